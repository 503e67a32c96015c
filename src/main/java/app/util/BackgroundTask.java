package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTask {

    public interface BackgroundCallback<T> {
        T doInBackground();

        void onResult(T t);
    }

    /**
     * doInBackground runs on a new single-thread executor, shut down once its task is done.
     * onResult is always posted to the main thread with the returned value, which may be null.
     */
    public static <T> void executeInBackground(final BackgroundCallback<T> callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                final T result = callback.doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
        executor.shutdown();
    }
}
