/*
 * Shows a dialog with a video's thumbnail, duration and name above two three-column grids, one of
 * audio streams and one of video streams, and starts a download when a grid item is tapped. The
 * constructor picks the stream lists, sets up the window and calls initViews, which fills the
 * views, builds both grids and starts and binds the download service. When the binding connects, a
 * DownloadStarter is built from the binder's storages and manager. A grid tap hands the chosen
 * stream to that starter, logs the event and closes the dialog. The starter's callbacks pass
 * messages to the Listener, run the ActionCallback when ready and dismiss the dialog when
 * finished.
 */
package com.welsafen.fastdownloadvf.service.player;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FirebaseEvents;
import app.settings.StreamInfoMapper;
import app.util.ImageLoader;
import ads.AdsInitializer;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.download.DownloadStarter;
import com.welsafen.fastdownloadvf.core.download.adapter.ItemAudioDownloadAdapter;
import com.welsafen.fastdownloadvf.core.download.adapter.ItemVideoDownloadAdapter;
import com.library.python_search_getlink.common.model.Stream;
import com.library.python_search_getlink.common.model.Video;

import recycler.RecyclerClickHelper;
import callbacks.ActionCallback;

import java.util.List;

import us.shandian.giga.service.DownloadManager;
import us.shandian.giga.service.DownloadManagerService;

public class DownloadDialog extends Dialog {
    /**
     * Null until the service connection in initViews delivers its binder; both grid click handlers
     * ignore taps while it is null.
     */
    public DownloadStarter downloadStarter;
    /**
     * The audio grid's adapter receives this same list, and tap positions are used directly as
     * indexes into it.
     */
    public List<Stream> audioStreams;

    public ImageView thumbnailView;
    public TextView durationView;
    public TextView nameView;
    public RecyclerView audioGrid;
    public RecyclerView videoGrid;

    /**
     * Action run from the starter's onReady; it is assigned only through setCallback.
     */
    public ActionCallback callback;

    public TextView closeButton;
    public ItemAudioDownloadAdapter audioAdapter;
    public ItemVideoDownloadAdapter videoAdapter;
    public Context context;
    public final Listener listener;

    public Video video;
    /**
     * Chosen in the constructor by search engine; shared with the video adapter the same way
     * audioStreams is shared with the audio one.
     */
    public List<Stream> videoStreams;

    public DownloadDialog(@NonNull Context context, Video video, Listener listener) {
        super(context);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.video = video;
        // Both stream lists are resolved before initViews runs, because the grid setup reads them.
        this.audioStreams = StreamInfoMapper.getAudioStreams(video);
        // Only the "yt" search engine maps video streams through StreamInfoMapper; every other
        // source uses the list carried on the video as is. Audio always goes through the mapper.
        if (AdsInitializer.getSearchEngine(context).equals("yt")) {
            this.videoStreams = StreamInfoMapper.getVideoStreams(video);
        } else {
            this.videoStreams = video.videoStreams;
        }
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.dialog_custom_download);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // An overlay window type lets the dialog show without an activity window, such as
                // from a service context; it needs the draw-over-other-apps permission, and from
                // API 26 it replaces TYPE_SYSTEM_ALERT.
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                //noinspection deprecation
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // Full screen width, with the height following the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initViews(context);
    }

    private void onCloseClicked(View v) {
        this.dismiss();
    }

    /* ----------- Initialization ------------- */
    public void initViews(final Context context) {
        this.thumbnailView = findViewById(R.id.img_thumb_download);
        this.durationView = findViewById(R.id.txt_duration);
        this.nameView = findViewById(R.id.txt_video_name);
        this.audioGrid = findViewById(R.id.rc_audio_download);
        this.videoGrid = findViewById(R.id.rc_video_download);
        this.closeButton = findViewById(R.id.txt_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        ImageLoader.loadImage(context, video.thumbnail, thumbnailView);
        this.durationView.setText(video.durationText);
        this.nameView.setText(video.name);

        setupAudioGrid();
        setupVideoGrid();

        // Starting the service before binding keeps it alive after the unbind in
        // onServiceConnected; a service that is only bound is destroyed once its last client
        // unbinds.
        Intent i = new Intent(context, DownloadManagerService.class);
        context.startService(i);
        context.bindService(i, new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName cname, IBinder service) {
                // The cast relies on the binder coming from DownloadManagerService in this
                // process, which is the component this intent targets.
                DownloadManagerService.DownloadBinder localBinder = (DownloadManagerService.DownloadBinder) service;
                DownloadManager manager = localBinder.getDownloadManager();

                // Service connection callbacks arrive on the main thread, as do the grid taps that
                // read this field, so no locking is needed.
                DownloadDialog.this.downloadStarter = new DownloadStarter(DownloadDialog.this.context, localBinder.getAudioStorage(), localBinder.getVideoStorage(), manager, new DownloadStarter.StartCallback() {

                    @Override
                    public void onMessage(String message) {
                        listener.onMessage(message);
                    }

                    @Override
                    public void onReady() {
                        callback.onAction();
                    }

                    @Override
                    public void onFinished() {
                        DownloadDialog.this.dismiss();
                    }
                });
                // Unbinds as soon as the starter is built; nothing else here uses the binder.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName cname) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the starter's message text unchanged.
     */
    public interface Listener {
        void onMessage(String message);
    }

    public final void setupAudioGrid() {
        // Three columns; the video grid uses the same span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        this.audioGrid.setLayoutManager(gridLayoutManager);
        this.audioAdapter = new ItemAudioDownloadAdapter(context, audioStreams, this.video.name);
        this.audioGrid.setAdapter(this.audioAdapter);

        // The helper delivers each tap with an item position, which the handler uses as a list
        // index.
        RecyclerClickHelper.attach(this.audioGrid).setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // position indexes audioStreams because the adapter was given that same list, so
                // the list must not change while the grid is shown. A tap before the service has
                // connected finds no starter yet; the dialog stays open for another tap.
                if (downloadStarter == null) {
                    return;
                }
                // Storages are prepared on every tap, just before each download, rather than once
                // when the starter is built.
                downloadStarter.initStorages();
                // true here for the audio grid; the video handler passes false in the same place.
                downloadStarter.download(true, video.url, video.name, audioStreams.get(position));
                FirebaseEvents firebaseEvents = FirebaseEvents.getInstance();
                // The flag here is false for audio, the opposite of the true passed to download
                // above; the stream's size is logged with the event.
                firebaseEvents.logDownloadFile(context, video, false, audioStreams.get(position).size);

                // Closes right after queuing; the starter's onFinished also calls dismiss, which
                // does nothing on a dialog that is already dismissed.
                dismiss();
            }
        });
    }

    public final void setupVideoGrid() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        this.videoGrid.setLayoutManager(gridLayoutManager);
        this.videoAdapter = new ItemVideoDownloadAdapter(context, videoStreams, this.video.name);
        this.videoGrid.setAdapter(this.videoAdapter);

        RecyclerClickHelper.attach(this.videoGrid).setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // Same index rule as the audio grid: position maps into videoStreams, the list
                // handed to the adapter, and the same wait for the starter.
                if (downloadStarter == null) {
                    return;
                }
                downloadStarter.initStorages();
                // false here for the video grid, mirroring the true passed by the audio handler.
                downloadStarter.download(false, video.url, video.name, videoStreams.get(position));

                FirebaseEvents firebaseEvents = FirebaseEvents.getInstance();
                // true here for video, again opposite to the flag passed to download on the line
                // above.
                firebaseEvents.logDownloadFile(context, video, true, videoStreams.get(position).size);

                dismiss();
            }
        });
    }

    /**
     * Call this before the service connects, because the starter's onReady invokes the callback
     * without a null check.
     */
    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
}
