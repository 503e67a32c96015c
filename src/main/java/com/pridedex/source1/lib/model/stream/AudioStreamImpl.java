/*
 * Stores only the stream URL; the constructor takes the other stream details but keeps none of
 * them.
 */
package com.pridedex.source1.lib.model.stream;

/**
 * One audio stream of a video.
 */
public class AudioStreamImpl {
    private final String url;

    public AudioStreamImpl(String id, String url, MediaFormatImpl format, long size, int bitrate, String codec, String quality) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
