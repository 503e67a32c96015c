/*
 * Runs one background task on a new thread and delivers its result or its exception on the main
 * thread, with the milliseconds elapsed since execute was called. A delayed check interrupts the
 * thread if it is still running after timeout seconds. Interruption only ends the task if
 * doInBackground responds to it, in which case the exception goes to onFailed.
 */
package com.library.python_search_getlink.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class Executor {
    public static <T> void execute (final int timeout, final @NonNull Callback<T> callback ){
        final long startTime = System.currentTimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        final Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    final T t = callback.doInBackground();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.runOnUIThread(t, System.currentTimeMillis() - startTime);
                        }
                    });
                }catch (Exception e){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        };
        // new Handler() binds to the calling thread's Looper, so execute must be called from a
        // thread that has one; timeout 5 gives a 5000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thread.isAlive()){
                    thread.interrupt();
                }
            }
        }, timeout * 1000L);
        thread.start();
    }

    public interface Callback<T> extends Response<T> {
        @NonNull T doInBackground() throws Exception;
    }

    public interface Response<T>{
        void runOnUIThread(@NonNull T t, long timeResponse);
        void onFailed(@NonNull Exception e);
    }
}
