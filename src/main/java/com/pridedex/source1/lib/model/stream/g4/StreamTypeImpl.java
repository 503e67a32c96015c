package com.pridedex.source1.lib.model.stream.g4;

/**
 * Kind of a stream item.
 */
public enum StreamTypeImpl {
    VIDEO_STREAM
}
