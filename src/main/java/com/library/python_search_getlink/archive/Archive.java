/*
 * Runs archive.org searches and link lookups through Executor with a timeout the caller gives, and
 * reports back through a small callback. Each public method rejects a null or empty string at once
 * with onError. Otherwise it hands Executor a task that builds a new ArchiveService and calls it.
 * Executor's success value goes to onSuccess, dropping the elapsed time Executor reports, and any
 * failure Executor reports goes to onError.
 */
package com.library.python_search_getlink.archive;

import androidx.annotation.NonNull;

import com.library.python_search_getlink.common.model.Video;
import com.library.python_search_getlink.common.util.Executor;

import java.util.List;

public class Archive {

    /**
     * isSearchVideo picks the movies query when true and the audio query when false; ApiExecute
     * always passes true.
     */
    public static void search(String keyword, boolean isSearchVideo, int timeoutInSeconds, @NonNull Callback<List<Video>> callback) {
        if (keyword != null && !keyword.isEmpty()) {
            Executor.execute(timeoutInSeconds, new Executor.Callback<List<Video>>() {
                @NonNull
                @Override
                public List<Video> doInBackground() throws Exception {
                    // A new ArchiveService per task means no state is carried from one request to
                    // the next.
                    ArchiveService archiveService = new ArchiveService();
                    return archiveService.search(keyword, isSearchVideo);
                }

                @Override
                public void runOnUIThread(@NonNull List<Video> videoList, long timeMs) {
                    callback.onSuccess(videoList);
                }

                @Override
                public void onFailed(@NonNull Exception e) {
                    callback.onError(e);
                }
            });
        } else {
            callback.onError(new Exception("videoId must be not empty"));
        }
    }

    public static void getLink(String videoId, boolean isGetVideoInfo, int timeoutInSeconds, @NonNull Callback<Video> callback) {
        if (videoId != null && !videoId.isEmpty()) {
            Executor.execute(timeoutInSeconds, new Executor.Callback<Video>() {
                @NonNull
                @Override
                public Video doInBackground() throws Exception {
                    ArchiveService archiveService = new ArchiveService();
                    return archiveService.getLink(videoId, isGetVideoInfo);
                }

                @Override
                public void runOnUIThread(@NonNull Video video, long timeMs) {
                    callback.onSuccess(video);
                }

                @Override
                public void onFailed(@NonNull Exception e) {
                    callback.onError(e);
                }
            });
        } else {
            callback.onError(new Exception("videoId must be not empty"));
        }
    }

    /**
     * ApiExecute implements this to forward results to its own callbacks together with a measured
     * duration.
     */
    public interface Callback<T> {
        void onSuccess(@NonNull T response);

        void onError(@NonNull Exception e);
    }
}
