/*
 * Runs one listener call per list element in parallel behind a non-cancelable horizontal progress
 * dialog, then dismisses it and calls the finish listener on the UI thread. An outer HandlerThread
 * hands each element to a cached thread pool. Each pool task starts its own thread for the
 * listener, waits on a latch for it, then raises the shared counter and the dialog's progress. The
 * outer thread waits up to ten minutes for the pool before finishing, whether or not every item is
 * done.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.HandlerThread;

import app.analytics.FirebaseEvents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressLint("StaticFieldLeak")
public class BackgroundTaskRunner {

    public interface OnFinishListener {
        void onFinished();
    }

    public interface OnItemListener {
        void onItem(int i);
    }

    public static void runWithProgress(Activity activity, ArrayList<Integer> list, String message, OnItemListener itemListener, OnFinishListener finishListener) {
        // A one-element array, so the lambdas can update the shared count.
        int[] progressCounter = {0};

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        // Progress reaches this maximum once every element has finished; an empty list submits
        // nothing and finishes at once.
        progressDialog.setMax(list.size());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new HandlerThread("UIHandler") {

            // Runs the listener for one item on its own thread, waits for it and advances the progress.
            private void runItemTask(final OnItemListener listener, final Integer item, final ProgressDialog dialog, final int[] counter) {
                final CountDownLatch latch = new CountDownLatch(1);
                new HandlerThread("UIHandler") {
                    public void run() {
                        listener.onItem(item);
                        latch.countDown();
                    }
                }.start();
                try {
                    // If onItem throws, countDown is skipped and this wait does not end; the outer
                    // wait then stops after ten minutes.
                    latch.await();
                    // Items end on several pool threads, so the count is advanced under its lock.
                    synchronized (counter) {
                        dialog.setProgress(counter[0] + 1);
                        counter[0] = counter[0] + 1;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }

            public static void dismissAndComplete(ProgressDialog dialog, final OnFinishListener listener) {
                dialog.dismiss();
                listener.onFinished();
            }

            public void run() {
                ExecutorService executor = Executors.newCachedThreadPool();
                Iterator<Integer> it = list.iterator();
                while (it.hasNext()) {
                    final Integer item = it.next();
                    executor.execute(() -> runItemTask(itemListener, item, progressDialog, progressCounter));
                }
                executor.shutdown();
                try {
                    // Finishing still follows a timeout or an interruption, so the finish listener
                    // may run before all items complete.
                    executor.awaitTermination(10, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                }
                // The dismiss and onFinished calls are posted to the UI thread.
                activity.runOnUiThread(()->dismissAndComplete(progressDialog, finishListener));
            }
        }.start();
    }
}
