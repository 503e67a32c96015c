/*
 * Shows a bottom sheet for one video: its thumbnail, duration, shortened title and uploader, and
 * two three-column grids that list its audio and video streams. The stream lists come from the
 * two-argument constructor or, when the framework recreates the sheet, from the video JSON saved
 * in the arguments and read back in onCreate. onCreate also starts and binds
 * DownloadManagerService, and on connection builds a DownloadStarter from the binder's manager and
 * storage directories. onViewCreated fills the views and grids; a tap on a grid item passes the
 * matching stream to that DownloadStarter and closes the sheet. Each dismissal posts a
 * DialogVisibilityEvent on the default EventBus.
 */
package com.welsafen.fastdownloadvf.core.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.core.download.adapter.ItemAudioDownloadAdapter;
import com.welsafen.fastdownloadvf.core.download.adapter.ItemVideoDownloadAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.welsafen.fastdownloadvf.R;
import com.library.python_search_getlink.common.model.Stream;
import com.library.python_search_getlink.common.model.Video;

import ads.AdsInitializer;
import app.analytics.FirebaseEvents;
import events.DialogVisibilityEvent;
import recycler.RecyclerClickHelper;
import app.settings.StreamInfoMapper;
import app.util.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import us.shandian.giga.service.DownloadManager;
import us.shandian.giga.service.DownloadManagerService;

@SuppressLint("NonConstantResourceId")
public class BottomSheetDownloadFragment extends BottomSheetDialogFragment {
    public final String tag = this.getClass().getSimpleName();

    @BindView(R.id.rc_music_download)
    RecyclerView rcMusicDownload;
    @BindView(R.id.rc_video_download)
    RecyclerView rcVideoDownload;
    @BindView(R.id.img_video)
    ImageView imgVideo;
    @BindView(R.id.txt_time_video)
    TextView txtTimeVideo;
    @BindView(R.id.txt_video_name)
    TextView txtVideoName;
    @BindView(R.id.txt_video_channel)
    TextView txtVideoChannel;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.rl_audio)
    RelativeLayout rlAudio;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.pr_ads)
    RelativeLayout prAds;
    /**
     * Set to the host activity in onCreate and used for image loading, adapters, service start and
     * bind, and, through contextOf, by the DownloadStarter and its toasts.
     */
    public Context context;
    public Video video;
    /**
     * Index-aligned with the audio grid: adapter position n maps to audioStreams.get(n), so the
     * list must not be reordered after the adapter is built.
     */
    public List<Stream> audioStreams;
    /**
     * Index-aligned with the video grid in the same way as audioStreams.
     */
    public List<Stream> videoStreams;
    public ItemAudioDownloadAdapter audioAdapter;
    public ItemVideoDownloadAdapter videoAdapter;

    /**
     * Stays null until onServiceConnected runs, which is why both click handlers return early
     * while it is null.
     */
    public DownloadStarter downloadStarter;

    /**
     * This constructor leaves video, audioStreams and videoStreams null. When the framework
     * recreates the sheet through it, onCreate fills them again from the arguments that the
     * two-argument constructor saved.
     */
    public BottomSheetDownloadFragment() {
    }

    /**
     * Reads the field when called rather than capturing it, so the anonymous service connection
     * and the toast callback see the context that onCreate assigned.
     */
    public static Context contextOf(BottomSheetDownloadFragment fragment) {
        return fragment.context;
    }

    /**
     * position indexes audioStreams, the same list the audio adapter was built from, so grid order
     * and list order match. Any exception is logged and the sheet is dismissed anyway. A tap before
     * the service has connected finds no downloadStarter yet; the sheet stays open for another tap.
     */
    private void onAudioItemClick(RecyclerView view, int position, View children) {
        if (downloadStarter == null) {
            return;
        }
        try {
            downloadStarter.initStorages();
            downloadStarter.download(true, video.url, video.name, audioStreams.get(position));
            FirebaseEvents.getInstance().logDownloadFile(context, video, false, audioStreams.get(position).size);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
        dismiss();
    }

    /**
     * Same flow as onAudioItemClick for the video grid. The flags are inverted between the two
     * calls: download gets false (not audio) while logDownloadFile gets true (video), and the
     * reverse holds in the audio handler.
     */
    private void onVideoItemClick(RecyclerView view, int position, View children) {
        if (downloadStarter == null) {
            return;
        }
        try {
            downloadStarter.initStorages();
            downloadStarter.download(false, video.url, video.name, videoStreams.get(position));
            FirebaseEvents.getInstance().logDownloadFile(context, video, true, videoStreams.get(position).size);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
        dismiss();
    }

    /**
     * Runs as the dialog's show listener. Setting the peek height to the full screen height in
     * pixels means even the collapsed state shows the whole sheet, and the state is then forced to
     * expanded. If the dialog has no design_bottom_sheet view, nothing changes.
     */
    public static void expandSheet(DialogInterface dialog) {
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Bound to the cancel text through the generated view binding, which wraps it in a debouncing
     * listener.
     */
    @OnClick(R.id.txt_cancel)
    public void clickDialogDownload() {
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent of the fragment's view is the sheet container; clearing its background leaves
        // only the inflated layout's own background visible. Both null checks skip this when no
        // view exists.
        if (getView() != null) {
            View view = (View) getView().getParent();
            if (view != null) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field holds the host activity. The stream lists were already filled by the
        // constructor, which used its own context argument, unless the framework recreated the
        // sheet: then they are filled here from the saved video.
        context = getActivity();
        // video is null only when the no-argument constructor ran, so a sheet built with the
        // two-argument constructor keeps its lists rather than parsing them again.
        if (video == null && getArguments() != null) {
            video = StreamInfoMapper.parseVideo(getArguments().getString("KEY_STR_VIDEO"));
            audioStreams = StreamInfoMapper.getAudioStreams(video);
            // Uses the same "yt" search-engine test as the two-argument constructor, so a
            // recreated sheet gets the same video list.
            videoStreams = AdsInitializer.getSearchEngine(context).equals("yt") ? StreamInfoMapper.getVideoStreams(video) : video.videoStreams;
        }
        // Starting the service before binding keeps it running after the unbind in
        // onServiceConnected, so downloads begun later still have a live service.
        Intent i = new Intent(context, DownloadManagerService.class);
        context.startService(i);
        context.bindService(i, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                DownloadManagerService.DownloadBinder downloadBinder =
                        ((DownloadManagerService.DownloadBinder) binder);
                DownloadManager downloadManager = downloadBinder.getDownloadManager();

                // The manager and both storage directories come from the binder. The callback
                // turns each message from DownloadStarter into a short toast; onFinished does
                // nothing here.
                downloadStarter = new DownloadStarter(
                        contextOf(
                                BottomSheetDownloadFragment.this),
                        downloadBinder.getAudioStorage(),
                        downloadBinder.getVideoStorage(),
                        downloadManager, new DownloadStarter.DownloadCallback() {
                    @Override
                    public void onMessage(String msg) {
                        Toast.makeText(contextOf(BottomSheetDownloadFragment.this), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
                // The connection is released as soon as the starter is built; the starter keeps
                // the DownloadManager it was given.
                contextOf(BottomSheetDownloadFragment.this).unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Registered before the dialog is shown, so expandSheet runs on every show.
        dialog.setOnShowListener(BottomSheetDownloadFragment::expandSheet);
        return dialog;
    }

    public View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_download, container, false);
        // ButterKnife.bind runs the generated binding, which fills every @BindView field and wires
        // the cancel click. It throws if a required id is missing from dialog_download.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted after the superclass has handled the dismissal, whether it came from cancel, an
        // item tap or a swipe.
        EventBus.getDefault().post(new DialogVisibilityEvent(true));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception here is logged and the rest of the setup is skipped, so views filled
        // before the failure keep their values.
        try {
            ImageLoader.loadImage(context, video.thumbnail, imgVideo);
            txtTimeVideo.setText(video.durationText);
            // Titles longer than 20 characters are cut to 20 plus "...": a 25-character title
            // shows as 23 characters, and one of exactly 20 is shown unchanged.
            txtVideoName.setText(video.name.length() > 20 ? video.name.substring(0, 20) + "..." : video.name);
            // Same rule with a 15-character limit for the uploader name.
            txtVideoChannel.setText(video.uploaderName.length() > 15 ? video.uploaderName.substring(0, 15) + "..." : video.uploaderName);
            // An empty list hides its whole section, header included, instead of showing an empty
            // grid.
            rlAudio.setVisibility(audioStreams.isEmpty() ? View.GONE : View.VISIBLE);
            rlVideo.setVisibility(videoStreams.isEmpty() ? View.GONE : View.VISIBLE);
            // Both setup methods need context, video, the stream lists and the bound
            // RecyclerViews, so they must run after onCreate and onCreateView.
            setupVideoList();
            setupAudioList();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public final void setupAudioList() {
        // Three columns per row; the video grid below uses the same layout.
        GridLayoutManager mLayout = new GridLayoutManager(context, 3);
        rcMusicDownload.setLayoutManager(mLayout);
        audioAdapter = new ItemAudioDownloadAdapter(context, audioStreams, video.name);
        rcMusicDownload.setAdapter(audioAdapter);
        // The helper reports the tapped adapter position, which onAudioItemClick uses directly as
        // an index into audioStreams.
        RecyclerClickHelper.attach(rcMusicDownload).setOnItemClickListener((v, pos, view1) -> onAudioItemClick(v, pos, view1));
    }

    public final void setupVideoList() {
        GridLayoutManager mLayout = new GridLayoutManager(context, 3);
        rcVideoDownload.setLayoutManager(mLayout);
        videoAdapter = new ItemVideoDownloadAdapter(context, videoStreams, video.name);
        rcVideoDownload.setAdapter(videoAdapter);
        RecyclerClickHelper.attach(rcVideoDownload).setOnItemClickListener((v, pos, view1) -> onVideoItemClick(v, pos, view1));
    }

    /**
     * The video is stored as Gson JSON under "KEY_STR_VIDEO" so onCreate can rebuild it after
     * recreation. The lists are computed with the passed context because the fragment is not yet
     * attached, so getActivity would return null here.
     */
    public BottomSheetDownloadFragment(Context context, Video video) {
        this.video = video;
        Bundle arguments = new Bundle();
        arguments.putString("KEY_STR_VIDEO", new Gson().toJson(video));
        setArguments(arguments);
        audioStreams = StreamInfoMapper.getAudioStreams(video);
        if (AdsInitializer.getSearchEngine(context).equals("yt")) {
            videoStreams = StreamInfoMapper.getVideoStreams(video);
        } else {
            videoStreams = video.videoStreams;
        }
    }
}
