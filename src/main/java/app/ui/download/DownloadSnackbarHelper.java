/*
 * Delays deleting downloads behind an undo snackbar. enqueue hides a mission from the list and
 * puts it at the front of pendingItems. After 350 ms the snackbar names the newest pending item,
 * and 5 seconds after it shows, processQueue deletes one mission unless undo has taken it back
 * first. hideSnackbar cancels all three posted steps, so each reschedule starts both timers over.
 * Every delay except the tab refresh goes through the handler given to the constructor.
 */
package app.ui.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import downloads.DownloadListAdapter;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import us.shandian.giga.get.FinishedMission;
import us.shandian.giga.get.Mission;
import us.shandian.giga.service.DownloadManager;

import app.util.MediaFlags;

public class DownloadSnackbarHelper {
    public View anchorView;
    public Context context;
    public DownloadListAdapter adapter;

    public DownloadManager downloadQueue;
    public DownloadManager.MissionIterator missionIterator;

    /**
     * Cleared by hideSnackbar and set again by scheduleSnackbar; scheduleNext posts only while it
     * is false.
     */
    public boolean canShowSnackbar = true;
    public Snackbar snackbar;

    public Handler handler;
    public ArrayList<Mission> pendingItems;
    public DownloadListAdapter.TabRefreshListener tabRefreshListener;

    public DownloadSnackbarHelper(View anchorView, Context context, DownloadListAdapter adapter, DownloadManager downloadQueue,
                                  DownloadManager.MissionIterator missionIterator, Handler handler,
                                  DownloadListAdapter.TabRefreshListener tabRefreshListener) {
        this.anchorView = anchorView;
        this.context = context;
        this.adapter = adapter;
        this.setCallbacks(downloadQueue, missionIterator);
        this.handler = handler;

        // Index 0 always holds the newest item, the one the snackbar names.
        pendingItems = new ArrayList<>(2);
        this.tabRefreshListener = tabRefreshListener;
    }

    private void onUndoClick(View view) {
        removeCurrent();
    }

    public void enqueue(Mission item) {
        missionIterator.hide(item);
        // Adding at the front makes this item the one shown, and the first one removed by
        // processQueue or removeCurrent.
        pendingItems.add(0, item);
        scheduleSnackbar();
    }

    public final void processQueue() {
        if (pendingItems.size() < 1) {
            return;
        }

        // Deleted items are dropped silently until one not yet deleted is found. At most one
        // item is passed on per call.
        do {
            Mission item = pendingItems.remove(0);
            // A continue in a do-while jumps to the size check, so the loop ends once the list is
            // empty.
            if (item.deleted) continue;

            missionIterator.unHide(item);
            downloadQueue.deleteMission(item);

            if (item instanceof FinishedMission) {
                // let the media scanner pick up the file
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, item.storage.getUri()));
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(item.storage.getFile().getAbsoluteFile())));
                // Marks both media lists as needing a rescan so they pick up the deleted file.
                MediaFlags.audioRescanNeeded = true;
                MediaFlags.videoRescanNeeded = true;
            }
            break;
        } while (pendingItems.size() > 0);

        // When items remain, the next one gets its own snackbar and a new 5-second timer.
        if (pendingItems.size() < 1) {
            hideSnackbar();
        } else {
            scheduleSnackbar();
        }
        // A new Handler uses the calling thread's looper. The media refresh runs one second later,
        // only when a tab refresh listener is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaFlags.videoRescanNeeded = true;
                MediaFlags.audioRescanNeeded = true;
                if (getListener(DownloadSnackbarHelper.this) != null) {
                    getListener(DownloadSnackbarHelper.this).onMusicTabChanged();
                    getListener(DownloadSnackbarHelper.this).onVideoTabChanged();
                }
            }
        }, 1 * 1000);
    }

    /**
     * Hides the snackbar, then deletes every pending mission at once without unhiding any of them.
     */
    public void clearQueue() {
        if (pendingItems.size() < 1) return;

        hideSnackbar();
        for (Mission item : pendingItems) {
            downloadQueue.deleteMission(item);
        }
        pendingItems = null;
    }

    /**
     * Undo drops the newest item without calling downloadQueue.deleteMission, then shows the next pending one.
     */
    public final void removeCurrent() {
        // Undo removes the newest item, the one the snackbar names. adapter.refresh shows it in
        // the list again.
        if (pendingItems.size() > 0) {
            missionIterator.unHide(pendingItems.remove(0));
            adapter.refresh();
            scheduleSnackbar();
        }
    }

    public final void showSnackbar() {
        if (pendingItems.size() < 1) return;

        String msg;
        try {
            // The message is the string resource followed by the newest item's file name; if
            // reading the name throws, only the string is shown.
            msg = context.getString(2131886416).concat(":\n").concat(pendingItems.get(0).storage.getName());
        } catch (Exception e) {
            msg = context.getString(2131886416);
        }

        // LENGTH_INDEFINITE keeps the snackbar up until hideSnackbar dismisses it. The commit
        // comes from the 5-second post below, not from a timeout.
        snackbar = Snackbar.make(anchorView, msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(2131887104, (v) -> DownloadSnackbarHelper.this.onUndoClick(v));
        snackbar.setActionTextColor(Color.YELLOW);

        snackbar.show();
        handler.postDelayed(processQueueRunnable, 5000);
    }

    public void hideSnackbar() {
        canShowSnackbar = false;
        // Removing all three runnables stops a queued show, reschedule or commit. For example,
        // undo within 5 seconds cancels the pending deletion before scheduleSnackbar posts a new
        // show.
        handler.removeCallbacks(showSnackbarRunnable);
        handler.removeCallbacks(scheduleNextRunnable);
        handler.removeCallbacks(processQueueRunnable);
        if (snackbar != null) snackbar.dismiss();
    }

    public void scheduleNext() {
        // Posts a reschedule after 400 ms, only while showing is not allowed.
        if (canShowSnackbar) return;
        handler.postDelayed(scheduleNextRunnable, 400);
    }

    /**
     * These runnables are kept as fields so that removeCallbacks can cancel the same instances
     * that were posted.
     */
    public final Runnable scheduleNextRunnable = () -> DownloadSnackbarHelper.this.scheduleSnackbar();
    public final Runnable showSnackbarRunnable = () -> DownloadSnackbarHelper.this.showSnackbar();
    /**
     * Runs processQueue, the 5-second commit step.
     */
    public final Runnable processQueueRunnable = () -> DownloadSnackbarHelper.this.processQueue();

    public void setCallbacks(DownloadManager downloadQueue, DownloadManager.MissionIterator missionIterator) {
        this.downloadQueue = downloadQueue;
        this.missionIterator = missionIterator;
    }

    public final void scheduleSnackbar() {
        if (pendingItems.size() < 1) return;
        // Hiding first clears the old snackbar and its timers. Two enqueues within 350 ms
        // therefore give one snackbar, for the newest item.
        hideSnackbar();
        canShowSnackbar = true;
        handler.postDelayed(showSnackbarRunnable, 350);
    }

    /**
     * Used by the delayed runnable in processQueue to reach the listener.
     */
    public static DownloadListAdapter.TabRefreshListener getListener(DownloadSnackbarHelper helper) {
        return helper.tabRefreshListener;
    }
}
