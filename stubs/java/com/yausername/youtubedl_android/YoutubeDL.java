// Stand-in for the youtubedl-android fork's YoutubeDL. The video site youtube-dl reaches can't be
// had, so search and get-link answer through the library's own archive.org source; there is no
// further page of results, and init has nothing to prepare.
package com.yausername.youtubedl_android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.library.python_search_getlink.archive.Archive;
import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.callback.SearchCallback;
import com.library.python_search_getlink.common.callback.SourceOnlineCallback;
import com.library.python_search_getlink.common.model.Video;

import java.util.ArrayList;
import java.util.List;

public class YoutubeDL {
    private static final YoutubeDL INSTANCE = new YoutubeDL();

    public static YoutubeDL getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SourceOnlineCallback callback) throws YoutubeDLException {
    }

    public boolean canSearchVideoMore() {
        return false;
    }

    // Results the caller's blacklist names (id, thumbnail, title, uploader, uploader id) are left out.
    public void searchVideo(Context context, String keyword, int timeoutInSeconds, SearchCallback callback) {
        long start = System.currentTimeMillis();
        Archive.search(keyword, true, timeoutInSeconds, new Archive.Callback<List<Video>>() {
            @Override
            public void onSuccess(@NonNull List<Video> videos) {
                List<Video> kept = new ArrayList<>();
                for (Video v : videos) {
                    if (!callback.isTYBlackList(context, v.id, v.thumbnail, v.name, v.uploaderName, v.uploaderId)) {
                        kept.add(v);
                    }
                }
                callback.onSuccess(kept, System.currentTimeMillis() - start);
            }

            @Override
            public void onError(@NonNull Exception e) {
                callback.onError(e);
            }
        });
    }

    public void searchVideoMore(Context context, int timeoutInSeconds, SearchCallback callback) {
        callback.onError(new Exception("There are no more results"));
    }

    // The video id is the last path segment of the URL.
    public void getVideo(Context context, String url, int timeoutInSeconds, GetLinkCallback callback) {
        long start = System.currentTimeMillis();
        Archive.getLink(url.substring(url.lastIndexOf('/') + 1), true, timeoutInSeconds, new Archive.Callback<Video>() {
            @Override
            public void onSuccess(@NonNull Video video) {
                callback.onSuccess(video, System.currentTimeMillis() - start);
            }

            @Override
            public void onError(@NonNull Exception e) {
                callback.onError(e);
            }
        });
    }
}
