/*
 * Adapts the two sources to the library's common callbacks. Archive requests go through Archive,
 * and the time elapsed since the call is added to the result. YouTube requests and search-more
 * paging are passed straight to the YoutubeDL singleton with the caller's own callback. Both
 * search methods reject a null or empty keyword with onError before any work starts.
 */
package com.library.python_search_getlink.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.library.python_search_getlink.archive.Archive;
import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.callback.SearchCallback;
import com.library.python_search_getlink.common.model.Video;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_common.utils.Security;

import java.util.List;

class ApiExecute {

    public ApiExecute() {
    }

    public boolean canSearchVideoMore() {
        return YoutubeDL.getInstance().canSearchVideoMore();
    }

    public void getLinkArchive(String videoId, int timeoutInSeconds, GetLinkCallback callback) {
        try {
            // A value starting with https is treated as a full URL and cut by the length of the
            // decrypted prefix to leave the id; any exception here, such as a null id, becomes an
            // Invalid videoIdOrUrl error.
            String vId = videoId.startsWith("https") ? videoId.substring(Security.decrypt("").length()) : videoId;
            // The duration passed to onSuccess runs from here to the moment Archive reports
            // success.
            long startTime = System.currentTimeMillis();
            Archive.getLink(vId, true, timeoutInSeconds, new Archive.Callback<Video>() {
                @Override
                public void onSuccess(@NonNull Video result) {
                    callback.onSuccess(result, System.currentTimeMillis() - startTime);
                }

                @Override
                public void onError(@NonNull Exception e) {
                    callback.onError(e);
                }
            });
        } catch (Exception e) {
            callback.onError(new Exception("Invalid videoIdOrUrl: " + videoId));
        }
    }

    public void getLinkYoutube(Context context, String videoId, int timeoutInSeconds, GetLinkCallback callback) {
        // The reverse of the archive path: a bare id gets the decrypted prefix put in front, while
        // a value starting with https is used unchanged.
        String vId = videoId.startsWith("https") ? videoId : Security.decrypt("") + videoId;
        YoutubeDL.getInstance().getVideo(context, vId, timeoutInSeconds, callback);
    }

    public void searchArchive(String keyword, int timeoutInSeconds, SearchCallback callback) {
        if (keyword != null && !keyword.isEmpty()) {
            long startTime = System.currentTimeMillis();
            // Passing true limits archive searches to the movies media type.
            Archive.search(keyword, true, timeoutInSeconds, new Archive.Callback<List<Video>>() {
                @Override
                public void onSuccess(@NonNull List<Video> result) {
                    callback.onSuccess(result, System.currentTimeMillis() - startTime);
                }

                @Override
                public void onError(@NonNull Exception e) {
                    callback.onError(e);
                }
            });
        } else {
            callback.onError(new Exception("keyword cannot be null or empty"));
        }
    }

    public void searchVideoMore(Context context, int timeoutInSeconds, SearchCallback callback) {
        YoutubeDL.getInstance().searchVideoMore(context, timeoutInSeconds, callback);
    }

    public void searchYoutube(Context context, String keyword, int timeoutInSeconds, SearchCallback callback) {
        if (keyword != null && !keyword.isEmpty()) {
            YoutubeDL.getInstance().searchVideo(context, keyword, timeoutInSeconds, callback);
        } else {
            callback.onError(new Exception("keyword cannot be null or empty"));
        }
    }
}
