/*
 * Shows the download manager's missions in a RecyclerView and turns taps and row menus into
 * manager calls. The list is a snapshot, re-read by refresh, which runs on every message the
 * manager sends through handleMessage. While updating, a self-reposting runnable on the
 * main-thread handler repaints the progress of every created holder each second. onPaused stops
 * it, and startUpdating restarts it only when loading is enabled. Deletions go through the
 * snackbar helper, which shares the handler, manager and iterator and must be re-pointed whenever
 * the manager changes.
 */
package downloads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.fastdownloadvf.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.download.DownloadSnackbarHelper;
import app.util.AppUtils;
import app.util.ImageLoader;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.get.Mission;
import us.shandian.giga.service.DownloadManager;

/**
 * The download list: one row per mission of the manager, unfinished ones with their progress.
 * A tap opens a finished file, or pauses or resumes a download; the row menu also changes a
 * download's location or deletes it behind an undo snackbar. It listens to the manager (as a
 * Handler.Callback) and repaints the progress every second while updating.
 */
public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.MissionViewHolder>
        implements Handler.Callback {

    public interface TabRefreshListener {
        void onVideoTabChanged();

        void onMusicTabChanged();
    }

    public interface OnChangeLocationListener {
        void onChangeLocation(DownloadMission mission);
    }

    private final Context context;
    private final View emptyView;
    /**
     * Main-looper handler: the progress updater runs on it, and it is passed to the snackbar
     * helper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadSnackbarHelper snackbarHelper;
    /**
     * Every holder ever created, so the updater can repaint rows without a rebind. A holder not
     * yet bound has a null mission and is skipped by the updater's instanceof test.
     */
    private final List<MissionViewHolder> holders = new ArrayList<>();
    private DownloadManager manager;
    private List<Mission> missions;
    private MediaClickListener mediaClickListener;
    private TabRefreshListener tabRefreshListener;
    private OnChangeLocationListener changeLocationListener;
    /**
     * loadingEnabled permits repainting; updating records that the updater is posted, so it is
     * never queued twice.
     */
    private boolean loadingEnabled;
    private boolean updating;

    /**
     * Repaints only unfinished missions and reposts itself after 1000 ms, so it keeps running
     * until removeCallbacks in onPaused.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            for (MissionViewHolder holder : holders) {
                if (holder.mission instanceof DownloadMission) holder.showProgress();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public DownloadListAdapter(Context context, DownloadManager manager, View emptyView, View root) {
        this.context = context;
        this.emptyView = emptyView;
        this.manager = manager;
        // A snapshot, replaced only by refresh.
        this.missions = manager.getIterator().list();
        snackbarHelper = new DownloadSnackbarHelper(root, context, this, manager, manager.getIterator(), handler, null);
    }

    public void setDownloadManager(DownloadManager manager) {
        this.manager = manager;
        // The helper holds its own manager and iterator, so it is re-pointed before the list is
        // re-read from the new manager.
        snackbarHelper.setCallbacks(manager, manager.getIterator());
        refresh();
    }

    public void setMediaClickListener(MediaClickListener listener) {
        mediaClickListener = listener;
    }

    public void setTabRefreshListener(TabRefreshListener listener) {
        tabRefreshListener = listener;
        snackbarHelper.tabRefreshListener = listener;
    }

    public void setOnChangeLocationListener(OnChangeLocationListener listener) {
        changeLocationListener = listener;
    }

    /**
     * Whether the rows of unfinished missions repaint their progress; turning it on starts the
     * repainting.
     */
    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
        if (enabled) startUpdating();
    }

    public void startUpdating() {
        // Without the updating guard, a second post would start a second chain of the updater and
        // double the repaint rate.
        if (!loadingEnabled || updating) return;
        updating = true;
        handler.post(updater);
    }

    public void onPaused() {
        // Clearing the flag lets a later startUpdating post the updater again; onResumed does not
        // do so itself.
        updating = false;
        handler.removeCallbacks(updater);
        snackbarHelper.hideSnackbar();
    }

    public void onResumed() {
        snackbarHelper.scheduleNext();
    }

    /**
     * Deletes for good the missions still waiting behind the undo snackbar.
     */
    public void destroy() {
        onPaused();
        snackbarHelper.clearQueue();
    }

    /**
     * The mission was given another file; it is downloaded there from the start.
     */
    public void onStorageChanged(DownloadMission mission) {
        manager.restartMission(mission);
    }

    public void refresh() {
        missions = manager.getIterator().list();
        notifyDataSetChanged();
        // The empty view shows exactly when the manager lists no missions.
        emptyView.setVisibility(missions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        refresh();
        // Any message refreshes the list. Only MSG_FINISHED also refreshes a file tab, with
        // msg.obj taken as the finished Mission: type "video" goes to the video tab, and any other
        // type goes to the music tab.
        if (msg.what == DownloadManager.MSG_FINISHED && tabRefreshListener != null) {
            if ("video".equals(((Mission) msg.obj).storage.getType())) {
                tabRefreshListener.onVideoTabChanged();
            } else {
                tabRefreshListener.onMusicTabChanged();
            }
        }
        // Returning true marks the message handled.
        return true;
    }

    @Override
    public int getItemCount() {
        return missions.size();
    }

    @NonNull
    @Override
    public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MissionViewHolder holder = new MissionViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_download_mission, parent, false));
        // Recorded here for the updater's repaint loop.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MissionViewHolder holder, int position) {
        // The holder's click listeners read this field when tapped, so rebinding points them at
        // the new mission.
        holder.mission = missions.get(position);
        holder.name.setText(holder.mission.storage.getName());
        // A file with no picture (audio, or a video not yet readable) shows the placeholder.
        ImageLoader.loadFileThumbnail(context, holder.mission.storage.getFile().getPath(), holder.thumb);
        holder.showProgress();
    }

    private void onItemClick(Mission mission) {
        // For an unfinished mission, a tap toggles between pause and resume. For a finished one,
        // the file is opened by the listener chosen by storage type, and nothing happens without a
        // listener.
        if (mission instanceof DownloadMission) {
            DownloadMission download = (DownloadMission) mission;
            if (download.isRunning()) {
                manager.pauseMission(download);
            } else {
                manager.resumeMission(download);
            }
        } else if (mediaClickListener != null) {
            String path = mission.storage.getFile().getPath();
            if ("video".equals(mission.storage.getType())) {
                mediaClickListener.onVideoClick(path);
            } else {
                mediaClickListener.onAudioClick(path);
            }
        }
    }

    private void showMenu(View anchor, Mission mission) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.menu_download_mission);
        Menu menu = popup.getMenu();
        boolean download = mission instanceof DownloadMission;
        boolean running = download && ((DownloadMission) mission).isRunning();
        // Pause shows only for a running download; resume and change location show only for a
        // download that is stopped. Finished missions get none of the three.
        menu.findItem(R.id.menu_mission_pause).setVisible(running);
        menu.findItem(R.id.menu_mission_resume).setVisible(download && !running);
        menu.findItem(R.id.menu_mission_change_location).setVisible(download && !running);
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_mission_pause) {
                manager.pauseMission((DownloadMission) mission);
            } else if (id == R.id.menu_mission_resume) {
                manager.resumeMission((DownloadMission) mission);
            } else if (id == R.id.menu_mission_change_location) {
                if (changeLocationListener != null) changeLocationListener.onChangeLocation((DownloadMission) mission);
            } else if (id == R.id.menu_mission_delete) {
                // Deletion is handed to the snackbar helper, and the list is re-read at once.
                snackbarHelper.enqueue(mission);
                refresh();
            }
            return true;
        });
        popup.show();
    }

    public class MissionViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView status;
        final ProgressBar progress;
        Mission mission;

        MissionViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.img_mission_thumb);
            name = view.findViewById(R.id.txt_mission_name);
            status = view.findViewById(R.id.txt_mission_status);
            progress = view.findViewById(R.id.pb_mission);
            // Both lambdas read mission when tapped, not when built.
            view.setOnClickListener(v -> onItemClick(mission));
            view.findViewById(R.id.img_mission_more).setOnClickListener(v -> showMenu(v, mission));
        }

        /**
         * Finished: the size. Unfinished: bytes so far of the total and a progress bar, or the
         * word for a paused or failed download.
         */
        void showProgress() {
            if (!(mission instanceof DownloadMission)) {
                progress.setVisibility(View.GONE);
                status.setText(AppUtils.formatBytes(mission.length));
                return;
            }
            DownloadMission download = (DownloadMission) mission;
            long done = download.done;
            long length = download.length;
            progress.setVisibility(View.VISIBLE);
            // The bar spins only while the download runs and its total length is still unknown
            // (zero or less).
            progress.setIndeterminate(download.isRunning() && length <= 0);
            // The product is computed in long before the int cast: 512 of 2048 bytes gives 51200 /
            // 2048 = 25. An unknown length shows 0 instead of dividing by zero.
            progress.setProgress(length > 0 ? (int) (done * 100 / length) : 0);
            // The total is appended only when known.
            String size = AppUtils.formatBytes(done) + (length > 0 ? " / " + AppUtils.formatBytes(length) : "");
            // Failure is checked first, so a failed download that is also stopped reads as failed,
            // not paused.
            if (download.failed) {
                status.setText(context.getString(R.string.mission_failed) + " · " + size);
            } else if (!download.isRunning()) {
                status.setText(context.getString(R.string.mission_paused) + " · " + size);
            } else {
                status.setText(size);
            }
        }
    }
}
