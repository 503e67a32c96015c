/*
 * Builds the archive.org URLs that ArchiveService fetches or stores in Video objects, each
 * prefixed by the base address read from the archive.base.url system property on every call.
 */
package com.library.python_search_getlink.archive;

import java.net.URLEncoder;

class ArchiveConstant {
    // The archive.org address is a setting, so tests and the start command can point it at a stand-in.
    private static String base() {
        return System.getProperty("archive.base.url", "https://archive.org");
    }

    public ArchiveConstant() {
    }

    /**
     * With limit 30 and type movies this gives base +
     * /advancedsearch.php?&output=json&save=yes&rows=30&page=1&q=mediatype:(movies); only the
     * first page is requested.
     */
    public static String getCommonSearchUrl(int limit, String type) {
        return base() + "/advancedsearch.php?&output=json&save=yes&rows=" + limit + "&page=1&q=mediatype:(" + type + ")";
    }

    public static String getSearchVideoUrl(String keyword) {
        // The keyword is URL-encoded and joined with an encoded AND, so cat video appends
        // %20AND%20cat+video.
        return getCommonSearchUrl(30, "movies") + "%20AND%20" + URLEncoder.encode(keyword);
    }

    public static String getSearchAudioUrl(String keyword) {
        return getCommonSearchUrl(30, "audio") + "%20AND%20" + URLEncoder.encode(keyword);
    }

    /**
     * These three return the id itself when it is null or empty, instead of a URL.
     */
    public static String getThumbnailUrl(String videoId) {
        return (videoId != null && !videoId.isEmpty()) ? (base() + "/services/img/" + videoId) : videoId;
    }

    public static String getVideoUrl(String videoId) {
        return (videoId != null && !videoId.isEmpty()) ? (base() + "/details/" + videoId) : videoId;
    }

    public static String getVideoInfoUrl(String videoId) {
        return (videoId != null && !videoId.isEmpty()) ? (base() + "/metadata/" + videoId) : videoId;
    }

    /**
     * Spaces in the file name become %20, so id abc and name my clip.mp4 give
     * base/download/abc/my%20clip.mp4; an empty id or name is returned as is.
     */
    public static String getVideoDirectUrl( String videoId, String videoName) {
        return (videoId != null && !videoId.isEmpty())
                ? ((videoName != null && !videoName.isEmpty())
                ? (base() + "/download/" + videoId + "/" + videoName.replace(" ", "%20")) : videoName)
                : videoId;
    }
}
