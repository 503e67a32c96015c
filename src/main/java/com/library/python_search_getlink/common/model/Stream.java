/*
 * Holds one stream's format, URL, resolution and byte size, with sizeText formatted once at
 * construction by formatBytes; secondary holds another Stream passed in by the caller.
 */
package com.library.python_search_getlink.common.model;

import com.library.python_search_getlink.common.util.Utils;

public class Stream {
    public final String format;
    public final String url;
    public final String resolution;
    public final long size;
    public final String sizeText;
    public final Stream secondary;

    public Stream(String format, String url, String resolution, long size, Stream secondary) {
        this.format = format;
        this.url = url;
        this.resolution = resolution;
        this.size = size;
        this.sizeText = Utils.formatBytes(size);
        this.secondary = secondary;
    }
}
