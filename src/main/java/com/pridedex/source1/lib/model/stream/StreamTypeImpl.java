package com.pridedex.source1.lib.model.stream;

/**
 * Kind of a stream item.
 */
public enum StreamTypeImpl {
    VIDEO_STREAM
}
