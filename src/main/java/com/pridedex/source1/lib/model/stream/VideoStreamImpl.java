package com.pridedex.source1.lib.model.stream;

import androidx.annotation.Nullable;

/**
 * One video stream of a video. A video-only stream carries the audio stream to play with it.
 */
public class VideoStreamImpl {
    private final String url;
    private final String resolution;
    private final boolean videoOnly;
    @Nullable
    private final AudioStreamImpl audioStream;

    public VideoStreamImpl(String id, String url, MediaFormatImpl format, long size, String resolution, boolean videoOnly, String codec, String quality, @Nullable AudioStreamImpl audioStream) {
        this.url = url;
        this.resolution = resolution;
        this.videoOnly = videoOnly;
        this.audioStream = audioStream;
    }

    public String getUrl() {
        return url;
    }

    /** E.g. "720p". */
    public String getResolution() {
        return resolution;
    }

    public boolean isVideoOnly() {
        return videoOnly;
    }

    @Nullable
    public AudioStreamImpl getAudioStream() {
        return audioStream;
    }
}
