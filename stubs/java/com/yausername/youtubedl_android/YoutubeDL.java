// Stand-in for the youtubedl-android fork's YoutubeDL. The video site youtube-dl reaches can't be
// had, so search and get-link answer through the library's own archive.org source; there is no
// further page of results, and init has nothing to prepare. As youtube-dl hands over sound apart
// from picture, an item's audio files become the Video's audio streams, and its video streams
// then come picture-only with that audio as their secondary.
package com.yausername.youtubedl_android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.library.python_search_getlink.archive.Archive;
import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.callback.SearchCallback;
import com.library.python_search_getlink.common.callback.SourceOnlineCallback;
import com.library.python_search_getlink.common.model.Stream;
import com.library.python_search_getlink.common.model.Video;
import com.library.python_search_getlink.common.util.Executor;
import com.library.python_search_getlink.common.util.JsoupExtension;

import org.json.JSONArray;
import org.json.JSONObject;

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
                Executor.execute(timeoutInSeconds, new Executor.Callback<Video>() {
                    @NonNull
                    @Override
                    public Video doInBackground() throws Exception {
                        addAudioStreams(video, url);
                        return video;
                    }

                    @Override
                    public void runOnUIThread(@NonNull Video result, long timeResponse) {
                        callback.onSuccess(result, System.currentTimeMillis() - start);
                    }

                    @Override
                    public void onFailed(@NonNull Exception e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(@NonNull Exception e) {
                callback.onError(e);
            }
        });
    }

    // The item's .m4a files, from its metadata beside the details URL, with their bitrate in
    // kbit/s (size over length) as the resolution.
    private static void addAudioStreams(Video video, String detailsUrl) throws Exception {
        JSONArray files = new JSONObject(JsoupExtension.getBody(detailsUrl.replace("/details/", "/metadata/"))).getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            String name = file.getString("name");
            if (name.endsWith(".m4a")) {
                long size = file.getLong("size");
                long kbps = Math.round(size * 8 / file.getDouble("length") / 1000);
                video.audioStreams.add(new Stream("m4a", detailsUrl.replace("/details/", "/download/") + "/" + name.replace(" ", "%20"),
                        String.valueOf(kbps), size, null));
            }
        }
        if (video.audioStreams.isEmpty()) return;
        for (int i = 0; i < video.videoStreams.size(); i++) {
            Stream picture = video.videoStreams.get(i);
            video.videoStreams.set(i, new Stream(picture.format, picture.url, picture.resolution, picture.size, video.audioStreams.get(0)));
        }
    }
}
