package com.pridedex.source1.lib.model.stream;

/**
 * Container formats of the streams.
 */
public enum MediaFormatImpl {
    WEBMA_OPUS,
    M4A,
    MPEG_4,
    WEBM
}
