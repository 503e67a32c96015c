package com.library.python_search_getlink.archive;

class ArchiveConstant {
    public ArchiveConstant() {
    }

    public static String getCommonSearchUrl(int limit, String type) {
        return "https://archive.org/advancedsearch.php?&output=json&save=yes&rows=" + limit + "&page=1&q=mediatype:(" + type + ")";
    }

    public static String getSearchVideoUrl(String keyword) {
        return getCommonSearchUrl(30, "movies") + keyword.replace(" ", "%20");
    }

    public static String getSearchAudioUrl(String keyword) {
        return getCommonSearchUrl(30, "audio") + keyword.replace(" ", "%20");
    }

    public static String getThumbnailUrl(String videoId) {
        return (videoId != null && !videoId.isEmpty()) ? ("https://archive.org/services/img/" + videoId) : videoId;
    }

    public static String getVideoUrl(String videoId) {
        return (videoId != null && !videoId.isEmpty()) ? ("https://archive.org/details/" + videoId) : videoId;
    }

    public static String getVideoInfoUrl(String videoId) {
        return (videoId != null && !videoId.isEmpty()) ? ("https://archive.org/metadata/" + videoId) : videoId;
    }

    public static String getVideoDirectUrl( String videoId, String videoName) {
        return (videoId != null && !videoId.isEmpty())
                ? ((videoName != null && !videoName.isEmpty())
                ? ("https://archive.org/download/" + videoId + "/" + videoName.replace(" ", "%20")) : videoName)
                : videoId;
    }
}
