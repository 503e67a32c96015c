package com.pridedex.source1.lib.model.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The streams of a video, as the player plays them.
 */
public class StreamInfoImpl {
    private List<VideoStreamImpl> videoStreams = new ArrayList<>();
    private List<VideoStreamImpl> videoOnlyStreams = new ArrayList<>();

    public StreamInfoImpl(int serviceId, String id, String url, String originalUrl, String name,
                          StreamTypeImpl streamType, String thumbnailUrl, String uploadDate,
                          int duration, long ageLimit, String description,
                          long viewCount, long likeCount, long dislikeCount,
                          String uploaderName, String uploaderUrl, String uploaderAvatarUrl,
                          String subChannelName, String subChannelUrl, String subChannelAvatarUrl,
                          String dashUrl, String hlsUrl, long startPosition, String host,
                          PrivacyImpl privacy, String category, String licence, String supportInfo,
                          Locale language) {
    }

    /** Not kept: the player plays the audio a video-only stream carries. */
    public void setAudioStreams(List<AudioStreamImpl> audioStreams) {
    }

    /** Streams that hold both picture and sound. */
    public List<VideoStreamImpl> getVideoStreams() {
        return videoStreams;
    }

    public void setVideoStreams(List<VideoStreamImpl> videoStreams) {
        this.videoStreams = videoStreams;
    }

    /** Picture-only streams, each with the audio stream to merge. */
    public List<VideoStreamImpl> getVideoOnlyStreams() {
        return videoOnlyStreams;
    }

    public void setVideoOnlyStreams(List<VideoStreamImpl> videoOnlyStreams) {
        this.videoOnlyStreams = videoOnlyStreams;
    }
}
