/*
 * Holds the source names and keys the library matches against, each produced by Security.decrypt
 * when the class first loads and fixed for the rest of the process.
 */
package com.library.python_search_getlink.common;

import com.yausername.youtubedl_common.utils.Security;

public class ConstantString {
    public static final String usingY = Security.decrypt("");
    /**
     * ApiHelper compares its from argument with yt and archive using equals, so callers must pass
     * these fields rather than their own literals.
     */
    public static final String yt = Security.decrypt("");
    public static final String archive = Security.decrypt("");
    public static final String youtube_dl = Security.decrypt("");
    public static final String yt_search = Security.decrypt("");
    public static final String packages = Security.decrypt("");
    public static final String python = Security.decrypt("");
    public static final String ffmpeg = Security.decrypt("");
    public static final String KEY_YTDL_VERSION = Security.decrypt("");

    public static final String KEY_YTDL_SOURCE = Security.decrypt("");
    public static final String KEY_YTS_VERSION = Security.decrypt("");
    public static final String KEY_YTS_SOURCE = Security.decrypt("");
}
