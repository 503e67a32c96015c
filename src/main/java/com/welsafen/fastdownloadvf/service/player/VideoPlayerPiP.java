/*
 * Plays one online video at a time in an ExoPlayer drawn on a custom surface, with on-screen
 * controls, fullscreen, picture-in-picture and a list of related videos below. A video arrives as
 * JSON in the intent. loadVideo resets the screen, builds or reuses the static player and asks
 * ApiHelper for a playable link. On success the stream info becomes a MediaSource, the player
 * prepares, and any position saved in WatchHistory is restored. A Player.Listener drives the UI
 * from playback states, and lifecycle callbacks and hardware-key events decide when PiP is
 * requested, ordered by the resumed, openedPipSettings and stoppedInBackground flags.
 */
package com.welsafen.fastdownloadvf.service.player;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZUtils;

import com.welsafen.fastdownloadvf.AppApplication;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseAddDownloadActivity;
import com.welsafen.fastdownloadvf.core.search.adapter.SearchAdapter;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.welsafen.fastdownloadvf.service.player.listener.HardwareReceiver;
import com.welsafen.fastdownloadvf.service.player.newpipe.ExpandableSurfaceView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoSize;
import com.library.python_search_getlink.common.ApiHelper;
import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.model.Video;
import com.pridedex.source1.lib.model.stream.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.VideoStreamImpl;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import app.analytics.FirebaseEvents;
import app.settings.LinkLogger;
import app.settings.StreamInfoMapper;
import app.settings.WatchHistory;
import app.util.AppUtils;
import app.util.ImageLoader;

import callback.PlaybackEventListener;
import source.MediaSourceFactory;
import ads.AdsInitializer;
import quality.StreamSelector;
import related.RelatedVideoListener;
import model.CachedProgress;
import progress.ProgressChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import playback.HttpDataSourceFactory;
import playback.PlaybackNotifier;
import playback.PlayerBridge;
import playback.SeekParamsProvider;

/**
 * Activity built on BaseAddDownloadActivity, from which it uses appSettings, context and
 * resolveVideoLink. It also acts as the HardwareReceiver listener, so home-key, screen and refresh
 * events arrive through the callbacks at the end of the class.
 */
@SuppressLint({"NonConstantResourceId", "UseSwitchCompatOrMaterialCode", "NotifyDataSetChanged", "SetTextI18n", "StaticFieldLeak", "SourceLockedOrientationActivity"})
public class VideoPlayerPiP extends BaseAddDownloadActivity implements HardwareReceiver.HardwareListener {

    // Set in initViews to the newest activity. finishIfPlaying reaches the activity through it,
    // and a newer instance uses it to find and release the older one's player.
    public static VideoPlayerPiP instance;
    // Toggled only by enterFullScreen and exitFullScreen. It gates the fullscreen touch handling,
    // the first step of onBackPressed and the close button, and it stops layout refreshes when the
    // video size changes.
    public boolean fullScreen;
    // Static fields are shared by every instance of this activity. The player belongs to the
    // latest instance: a new one has the earlier one release it (initViews) and builds its own.
    public static ExoPlayer player;
    // This field and the next two are built together with the player in initializePlayer, and only
    // when the static player is null.
    private LoadControl loadControl;
    private RenderersFactory renderersFactory;
    private MediaSourceFactory mediaSourceFactory;
    // Shows the playback notification on every READY state and is cancelled in releasePlayer.
    private PlaybackNotifier playerNotifier;
    private PlayerBridge playerBridge;
    // Runs on the main looper. showPlayerControls and the seek bar post hideControlsRunnable on it
    // with a 5000 ms delay.
    private Handler hideHandler;
    // Created in loadVideo after the first initializePlayer call and kept for later loads.
    private Runnable hideControlsRunnable;
    private AudioManager audioManager;
    // Records whether the user wants playback, not what the player is doing. playWithAudioFocus
    // sets it and pausePlayback clears it. prepareAndPlay copies it into setPlayWhenReady, and
    // onResume lowers it when the player turns out not to be playing.
    public static boolean playing;
    // Set by onStop and cleared by onResume and onUserPresent. When PiP closes while it is set,
    // the activity finishes instead of redrawing its layout.
    private boolean stoppedInBackground;
    // Mirrors the last onPictureInPictureModeChanged value, so size changes, refresh events and
    // home presses skip work while in PiP.
    private boolean inPictureInPicture;
    // onPause requests PiP only when exiting and onHold are both false, and onResume clears both.
    // openedPipSettings marks a trip to the system PiP settings screen.
    public boolean exiting, openedPipSettings, onHold;
    // Created in initViews, set to null by removeProgressCallbacks and recreated on the main
    // looper by postProgressCallbacks. The progress runnable reposts itself only while this field
    // is non-null.
    private Handler progressHandler;
    private Runnable progressRunnable;
    // Replaced by a new dialog on every showPipPermissionDialog call. Its button listeners read it
    // back through getPipSettingsDialog.
    private Dialog pipSettingsDialog;
    // Set true on STATE_ENDED and false on every READY. While true, repeated ENDED events are
    // ignored and neither playVideo nor releasePlayer saves the position.
    private boolean playbackEnded;
    // This field and the next hold the decoded video size in pixels from onVideoSizeChanged. Both
    // stay 0 until the first report, and layout code and PiP fall back to other sizes until then.
    private int videoWidth;
    private int videoHeight;
    // True while the user drags the seek bar. Only then do progress changes update the time label
    // and keep the controls shown.
    private boolean seeking;
    // True from the start of onResume until the end of onPause.
    private boolean resumed;
    // Holds the listener currently attached to the player, so the next initializePlayer call can
    // detach it before adding a new one.
    private Player.Listener playerListener;
    // Static, so only the first initViews with no receiver registers one. Any instance's onDestroy
    // unregisters it and sets it back to null.
    public static HardwareReceiver hardwareReceiver;
    // Overlay above the video. It takes forwarded touches for drag gestures, reports seeks through
    // ProgressChangeListener, and is given the player and, in fullscreen, the root view.
    @BindView(R.id.bg_trans_video)
    public TransView bgTransVideo;
    @BindView(R.id.ll_error)
    LinearLayout llError;
    @BindView(R.id.frame_player)
    LinearLayout mFramePlayer;
    @BindView(R.id.player_video_view)
    ExpandableSurfaceView playerVideoView;
    @BindView(R.id.play_pause_btn)
    ImageView playPauseBtn;
    @BindView(R.id.img_full_screen)
    ImageView imgFullScreen;
    @BindView(R.id.hide_player_btn)
    ImageView hidePlayerBtn;
    @BindView(R.id.img_repeat_video)
    ImageView imgRepeatVideo;
    @BindView(R.id.img_thumb_video)
    ImageView imgThumbVideo;
    @BindView(R.id.txt_video_name)
    TextView txtVideoName;
    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;
    @BindView(R.id.total_time_tv)
    TextView totalTimeTv;
    @BindView(R.id.txt_cancel_next)
    TextView txtCancelNext;
    @BindView(R.id.btn_retry)
    TextView btnRetry;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.pr_loading)
    ProgressBar prLoading;
    @BindView(R.id.pr_loading_info)
    ProgressBar prLoadingInfo;
    @BindView(R.id.player_control_view)
    RelativeLayout playerControlView;
    @BindView(R.id.rl_nextvideo)
    RelativeLayout rlNextVideo;
    @BindView(R.id.rl_waitnextvideo)
    RelativeLayout rlWaitNextVideo;
    @BindView(R.id.btn_next)
    ImageView btnNext;
    @BindView(R.id.btn_prev)
    ImageView btnPrev;
    @BindView(R.id.rc_relative_video)
    RecyclerView rcRelativeVideo;
    @BindView(R.id.ns_info)
    NestedScrollView nsInfo;
    @BindView(R.id.pr_wait_next)
    CircularProgressBar prWaitNext;
    @BindView(R.id.bg_nextview)
    View bgNextView;
    @BindView(R.id.txt_title_nextvideo)
    TextView txtTitleNextVideo;
    // The video on screen. It comes from the intent JSON at start and is replaced in loadVideo
    // before its link is known. onStreamInfoLoaded replaces it again with the resolved video.
    // initViews allows it to be null.
    @Nullable
    private Video currentVideo;
    @Nullable
    private String videoJson;
    // Kept as raw JSON and parsed again by every playVideo call, with that call's video url passed
    // alongside.
    @Nullable
    private String relatedVideosJson;
    // Adapter for rcRelativeVideo, built over relatedVideos. playVideo refills that list and then
    // notifies the adapter.
    private SearchAdapter relatedAdapter;
    private final int relatedLimit = 5;
    // Typed as Object, yet the next-video tap casts each item to Video.
    public ArrayList<Object> relatedVideos = new ArrayList<>();
    private long loadStartMillis = 0;

    @NonNull private DefaultTrackSelector trackSelector;

    // Uses INVISIBLE rather than GONE because both tap handlers test for INVISIBLE to decide
    // whether to show the controls again with a new auto-hide timer.
    private void hidePlayerControls() {
        playerControlView.setVisibility(View.INVISIBLE);
    }

    // Static entry point for code outside the activity. It does nothing unless a player exists and
    // the playing flag is set. Any exception, including one from a null instance, is logged
    // instead of thrown.
    public static void finishIfPlaying(){
        try{
            if (getPlayer()!=null && playing){
                instance.finishActivity();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    // Returns null before the first initializePlayer call and after releasePlayer.
    public static ExoPlayer getPlayer() {
        return player;
    }

    // Butter Knife routes clicks on every listed view here. Each case below compares the clicked
    // view's id with one of those resource values.
    @OnClick({R.id.bg_trans_video, R.id.hide_player_btn, R.id.play_pause_btn, R.id.btn_next, R.id.img_full_screen, R.id.rl_nextvideo, R.id.img_repeat_video, R.id.txt_cancel_next, R.id.btn_download})
    public void clickPlayer(View view){
        switch (view.getId()){
            // Controls appear with the 5 s auto-hide only when they were INVISIBLE. Controls that
            // are visible or GONE are set to VISIBLE without a timer. A tap while the spinner or
            // the end screen is showing is ignored.
            case 2131362135:
                if (prLoading.getVisibility()!=View.VISIBLE && rlNextVideo.getVisibility()!=View.VISIBLE){
                    if (playerControlView.getVisibility()==View.INVISIBLE){
                        showPlayerControls();
                    }
                    else {
                        playerControlView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2131362384:
                if (fullScreen)
                {
                    exitFullScreen();
                }
                else {
                    enterFullScreen();
                }
                break;
            // Outside fullscreen, a playing video with background play allowed moves to PiP or
            // first asks for the PiP permission. Otherwise the activity finishes.
            case 2131362399:
                if (fullScreen){
                    exitFullScreen();
                }
                else {
                    if (playing){
                        if (appSettings.isBackgroundAllowed()){
                            if (isPipPermissionGranted()) {
                                enterPipMode();
                            } else {
                                showPipPermissionDialog();
                            }
                        }else {
                            finishActivity();
                        }
                    }
                    else {
                        finishActivity();
                    }
                }
                break;
            case 2131362455:
                // Sends the current video to the same resolveVideoLink call that the related
                // list's download action uses.
                if (currentVideo!=null){
                    resolveVideoLink(currentVideo);
                }
                break;
            case 2131362465:
                replayVideo();
                break;
            case 2131362857:
                // Advances to a related video, as the end screen's next-video tap does.
                rlWaitNextVideo.performClick();
                break;
            case 2131362914:
                // Decides from the playing flag, not from the player's state, so the button always
                // undoes the user's last choice.
                if (playing){
                    pausePlayback();
                }
                else {
                    playWithAudioFocus();
                }
                break;
            case 2131362982:
                // Hides the end screen and runs the current video through playVideo, which fetches
                // a new link. STATE_ENDED already removed the saved position, so playback restarts
                // from the beginning.
                rlNextVideo.setVisibility(View.GONE);
                if (currentVideo!=null){
                    playVideo(currentVideo);
                }
                break;
            case 2131363511:
                // Stops only the countdown elements. The end screen stays up until the user picks
                // an action.
                txtCancelNext.setVisibility(View.GONE);
                prWaitNext.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // Returns to portrait and rebuilds the inline layout from the stored video size. It then
    // restores the next button's inline margin and shows the system bars and status bar again.
    public void exitFullScreen(){
        fullScreen = false;
        imgFullScreen.setSelected(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updatePlayerLayout();

        RelativeLayout.LayoutParams nextButtonParams = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
        nextButtonParams.setMarginStart((int) getResources().getDimension(2131165923));
        btnNext.setLayoutParams(nextButtonParams);


        JZUtils.showSystemUI(context);
        JZUtils.showStatusBar(context);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    // Hands the root view to the overlay, turns to landscape and stretches the frame to its
    // parent. The video view is then sized from the video ratio, and the system UI is hidden. An
    // exception is logged and stops the remaining steps.
    private void enterFullScreen(){
        try{
            fullScreen = true;
            imgFullScreen.setSelected(true);
            bgTransVideo.setPlayerVideoView(mFramePlayer.getRootView());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mFramePlayer.setLayoutParams(params);

            RelativeLayout.LayoutParams nextButtonParams = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
            nextButtonParams.setMarginStart((int) getResources().getDimension(2131165996));
            btnNext.setLayoutParams(nextButtonParams);

            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) playerVideoView.getLayoutParams();
            // Integer division. A 1920x1080 video gives 1 and takes the else branch, while a
            // 2400x1080 video gives 2 and takes this branch, which fits its width to
            // getScreenHeight().
            if (videoWidth / videoHeight == 2){
                videoParams.width = AppApplication.getInstance().getScreenHeight();
                // The other side is derived from the video ratio. For example, with getScreenWidth()
                // 1080 and a 1920x1080 video, the else branch gives a width of 1080*1920/1080 =
                // 1920.
                videoParams.height = videoParams.width * (videoHeight) / videoWidth;
            }else {
                videoParams.height = AppApplication.getInstance().getScreenWidth();
                videoParams.width = videoParams.height * videoWidth / videoHeight;
            }

            playerVideoView.setLayoutParams(videoParams);

            JZUtils.hideSystemUI(context);
            JZUtils.hideStatusBar(context);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        nsInfo.setBackgroundColor(appSettings.getNightMode()==AppCompatDelegate.MODE_NIGHT_YES ? Color.BLACK : Color.WHITE);
        bgTransVideo.setOnChangeProgress(new ProgressChangeListener() {
            @Override
            public void onChangeProgress(int position) {
                if (getPlayer()!=null){
                    prLoading.setVisibility(View.VISIBLE);
                    getPlayer().seekTo(0, position);
                }
            }
        });
        bgTransVideo.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!fullScreen){
                    return false;
                }
                switch (event.getAction()){
                    // Down and move are passed to bgTransVideo for its drag gestures. An up that
                    // stays within the tap slop counts as a tap instead.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        bgTransVideo.onTouch(view, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        if (isTapInPlace(VideoPlayerPiP.this, downX, upX, downY, upY)) {
                            if (rlNextVideo.getVisibility() == View.VISIBLE || prLoading.getVisibility() == View.VISIBLE) {
                                return true;
                            }
                            if (playerControlView.getVisibility() == View.INVISIBLE) {
                                showPlayerControls();
                            } else {
                                playerControlView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            bgTransVideo.onTouch(view, event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        bgTransVideo.onTouch(view, event);
                        break;
                }
                return true;
            }
        });
        playerControlView.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        bgTransVideo.onTouch(view, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        if (isTapInPlace(VideoPlayerPiP.this, downX, upX, downY, upY)) {
                            if (prLoading.getVisibility() == View.VISIBLE) {
                                return true;
                            }
                            if (playerControlView.getVisibility() == View.VISIBLE) {
                                playerControlView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            bgTransVideo.onTouch(view, event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!fullScreen){
                            return true;
                        }
                        bgTransVideo.onTouch(view, event);
                        break;
                }

                return bgTransVideo.onTouch(view, event);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (seeking) {
                                currentTimeTv.setText(AppUtils.formatTimeHms(VideoPlayerPiP.this.seekBar.getProgress()));
                                showPlayerControls();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                try {
                    stopProgress(VideoPlayerPiP.this);
                    hideHandler.removeCallbacks(hideControlsRunnable);
                    seeking = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startProgress(VideoPlayerPiP.this);
                            hideHandler.postDelayed(hideControlsRunnable, 5000);
                            seeking = false;
                            prLoading.setVisibility(View.VISIBLE);
                            playerControlView.setVisibility(View.GONE);
                            getPlayer().seekTo(seekBar.getProgress());
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseEvents.getInstance().logException(e);
                        }

                    }
                });

            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentVideo(VideoPlayerPiP.this) != null) {
                    retryLoadVideo(VideoPlayerPiP.this, getCurrentVideo(VideoPlayerPiP.this));
                }
            }
        });
        // Setting even an empty listener makes the panel clickable, so taps on it are consumed and
        // do not reach the views beneath.
        llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bgNextView.setOnClickListener(new View.OnClickListener() {
            // Only writes a log line. Like the error panel, having a listener makes the view
            // clickable and keeps taps on it.
            @Override
            public void onClick(View v) {
                LinkLogger.log("GGG", "GGG");
            }
        });
        rlWaitNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Video video = (Video) relatedVideos.get(new Random().nextInt(relatedVideos.size()));
                    playVideo(video);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }
        });
    }

    // This helper and the ones down to getCurrentVideo each read, write or call a single member of
    // the given activity. The anonymous classes use them instead of the members. The two setters
    // return the value they store.
    private static void startProgress(VideoPlayerPiP playerActivity) {
        playerActivity.postProgressCallbacks();
    }

    private static void stopProgress(VideoPlayerPiP playerActivity) {
        playerActivity.removeProgressCallbacks();
    }

    private static void retryLoadVideo(VideoPlayerPiP playerActivity, Video video) {
        playerActivity.loadVideo(video);
    }

    private static Handler getProgressHandler(VideoPlayerPiP playerActivity) {
        return playerActivity.progressHandler;
    }

    private static boolean isPlaybackEnded(VideoPlayerPiP playerActivity) {
        return playerActivity.playbackEnded;
    }

    private static void refreshPlayerLayout(VideoPlayerPiP playerActivity) {
        playerActivity.updatePlayerLayout();
    }

    private static int getVideoHeight(VideoPlayerPiP playerActivity) {
        return playerActivity.videoHeight;
    }

    private static int setVideoHeight(VideoPlayerPiP playerActivity, int height) {
        playerActivity.videoHeight = height;
        return height;
    }

    private static int getVideoWidth(VideoPlayerPiP playerActivity) {
        return playerActivity.videoWidth;
    }

    private static int setVideoWidth(VideoPlayerPiP playerActivity, int width) {
        playerActivity.videoWidth = width;
        return width;
    }

    private static void retryPlayback(VideoPlayerPiP playerActivity) {
        playerActivity.prepareAndPlay();
    }

    private static void resumeAfterReady(VideoPlayerPiP playerActivity) {
        playerActivity.playWithAudioFocus();
    }

    private static boolean setPlaybackEnded(VideoPlayerPiP playerActivity, boolean ended) {
        playerActivity.playbackEnded = ended;
        return ended;
    }

    private static PlaybackNotifier getPlayerNotifier(VideoPlayerPiP playerActivity) {
        return playerActivity.playerNotifier;
    }

    private static boolean isTapInPlace(VideoPlayerPiP playerActivity, float downX, float upX, float downY, float upY) {
        return playerActivity.isWithinTapSlop(downX, upX, downY, upY);
    }

    private static Dialog getPipSettingsDialog(VideoPlayerPiP playerActivity) {
        return playerActivity.pipSettingsDialog;
    }

    private static Video getCurrentVideo(VideoPlayerPiP playerActivity) {
        return playerActivity.currentVideo;
    }

    // Counts a touch as a tap when it moved at most 5 px on each axis. Down at (100,100) and up at
    // (104,97) is a tap, while up at (100,106) is a drag.
    private boolean isWithinTapSlop(float downX, float upX, float downY, float upY) {
        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(downY - upY);
        return deltaX <= 5f && deltaY <= 5f;
    }

    @SuppressLint("StaticFieldLeak")
    private void onStreamInfoLoaded(@NonNull Video video, @NonNull StreamInfoImpl streamInfo) {
        try {
            this.currentVideo = video;
            loadStreamInfo(streamInfo);
            nsInfo.setVisibility(View.VISIBLE);
            txtVideoName.setText(currentVideo.name);
            prLoadingInfo.setVisibility(View.GONE);

        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            LinkLogger.log("Errrrr", e.getMessage());
        }
    }

    private static boolean isResumed(VideoPlayerPiP playerActivity) {
        return playerActivity.resumed;
    }

    // Records when loading started. If MediaSourceFactory gives no source, the spinner gives way
    // to the error panel. Otherwise the source is set and prepared, and the saved-position lookup
    // starts. playWhenReady was left false, so playback begins only from the READY handler.
    private void loadStreamInfo(StreamInfoImpl streamInfo){
        try {
            loadStartMillis = System.currentTimeMillis();
            MediaSource mediaSource = mediaSourceFactory.createMediaSource(streamInfo);
            if (mediaSource == null){
                if (prLoading.getVisibility()==View.VISIBLE){
                    prLoading.setVisibility(View.GONE);
                }
                llError.setVisibility(View.VISIBLE);
            }
            else {
                player.setMediaSource(mediaSource);
                player.prepare();
                fetchCachedProgress();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }
    // Vertical list of related videos. Tapping an item plays it through playVideo, and its
    // download action resolves the link. Exceptions from either are logged.
    private void setupRelatedList() {

        rcRelativeVideo.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        relatedAdapter = new SearchAdapter(context, relatedVideos, new RelatedVideoListener() {
            @Override
            public void onDownloadClick(Video video) {
                try {
                    resolveVideoLink(video);
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }

            }

            @Override
            public void onVideoClick(Video video, List<Video> videoList) {
                try {
                    playVideo(video);
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }

            }

        });
        rcRelativeVideo.setAdapter(relatedAdapter);
    }

    // Reached on every BUFFERING state through retryPlayback. Besides the spinner it hides visible
    // controls, so they never cover a stalled picture.
    private void prepareAndPlay(){
        player.prepare();
        player.setPlayWhenReady(playing);
        prLoading.setVisibility(View.VISIBLE);
        if (playerControlView.getVisibility()==View.VISIBLE){
            playerControlView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public int getLayoutId() {
        return 2131558434;
    }

    @Override
    public void initViews() {
        // The static instance lets finishIfPlaying close the latest activity from outside. An
        // earlier instance that is finishing but not yet destroyed still holds the player: it
        // releases it here, saving its position, so this one builds its own player.
        if (instance != null && instance != this && player != null) {
            instance.releasePlayer();
        }
        instance = this;
        openedPipSettings = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoJson = getIntent().getStringExtra("KEY_STR_VIDEO");
        relatedVideosJson = getIntent().getStringExtra("KEY_STR_RELATIVE_VIDEOS");
        currentVideo = StreamInfoMapper.parseVideo(videoJson);
        if (hideHandler==null){
            hideHandler = new Handler(Looper.getMainLooper());
        }
        updatePlayerLayout();
        // Created on the thread running initViews, the main thread, so the runnable touches views
        // on the UI thread.
        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (seekBar!=null){
                        seekBar.setMax((int) getPlayer().getDuration());
                        seekBar.setProgress((int) getPlayer().getCurrentPosition());
                    }
                    if (getProgressHandler(VideoPlayerPiP.this) !=null){
                        getProgressHandler(VideoPlayerPiP.this).postDelayed(this, 500);
                    }
                    currentTimeTv.setText(AppUtils.formatTimeHms(getPlayer().getCurrentPosition()));
                } catch (Exception e) {
                    LinkLogger.log("TAG", e.toString());
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }

            }
        };
        setupListeners();
        setupRelatedList();
        if (currentVideo != null){
            playVideo(currentVideo);
        }
        isPipPermissionGranted();
        // Registered with the base context, and only when no instance has one registered already.
        if (hardwareReceiver==null){
            hardwareReceiver = new HardwareReceiver(getBaseContext());
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
    }

    // Plays only when audio focus is granted. Otherwise the flag, the player and the button all
    // stay as they were. The button is selected while paused, because it takes !playing.
    private void playWithAudioFocus() {
        try{
            if (requestAudioFocus()) {
                playing = true;
                if (getPlayer() != null) {
                    getPlayer().play();
                }
                playPauseBtn.setSelected(!playing);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    // Pauses without giving up audio focus. The flag changes even when no player exists yet.
    private void pausePlayback() {
        try {
            playing = false;
            if (getPlayer() != null) {
                getPlayer().pause();
            }
            playPauseBtn.setSelected(!playing);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    // Refills the related list from the stored JSON, keyed by the new video's url. Without a
    // network it only shows the settings prompt and still goes on. Other music playback is paused,
    // and the outgoing video's position may be saved. The player is then paused before the new
    // load.
    public void playVideo(@NonNull Video video) {
        try {
            if (relatedVideos == null){
                relatedVideos = new ArrayList<>();
            }
            else {
                this.relatedVideos.clear();
            }
            this.relatedVideos.addAll(StreamInfoMapper.parseVideoList(video.url, this.relatedVideosJson));
            this.relatedAdapter.notifyDataSetChanged();
            if (!AppUtils.isNetworkAvailable(context)){
                AppUtils.showSettingsPrompt(context);
            }
            if (MusicRemote.isPlaying()){
                MusicRemote.pause();
            }
            if (getPlayer() !=null && playing && !playbackEnded){
                // History is saved only past 45 000 ms of a video that is playing and not ended,
                // under the url of the video being replaced. Shorter views leave any earlier
                // entry as it was.
                if (getPlayer().getCurrentPosition()>45*1000){
                    WatchHistory.getInstance().save(context, currentVideo.url, player);
                }
            }
            pausePlayback();
            loadVideo(video);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    // Hides the end screen and seeks to the start. The READY after the seek clears the ended flag
    // and restarts the progress ticks.
    private void replayVideo(){
        if (rlNextVideo != null){
            rlNextVideo.setVisibility(View.GONE);
        }
        if (getPlayer() != null){
            getPlayer().seekTo(0L);
        }
    }

    // Asks for permanent focus on the music stream. The listener below ignores later focus
    // changes.
    private boolean requestAudioFocus() {
        return getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // Removing the pending hide before posting a new one keeps a single timer, so the 5 s always
    // count from the latest call.
    private void showPlayerControls() {
        try {
            playerControlView.setVisibility(View.VISIBLE);
            hideHandler.removeCallbacks(hideControlsRunnable);
            hideHandler.postDelayed(hideControlsRunnable, 5000);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    @Override
    public void onBackPressed() {
        if (fullScreen){
            exitFullScreen();
            return;
        }
        boolean backgroundAllowed = appSettings.isBackgroundAllowed();
        if (!backgroundAllowed){
            finishActivity();
            return;
        }
        boolean newApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        if (!newApi){
            super.onBackPressed();
            return;
        }
        if (!playing){
            finishActivity();
            return;
        }
        boolean inPipMode = isInPictureInPictureMode();
        if (inPipMode){
            return;
        }
        boolean hasPipPermission = isPipPermissionGranted();
        if (hasPipPermission){
            enterPipMode();
        }
        else {
            finishActivity();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hardwareReceiver!=null){
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Once a later instance has started, this one's player is already released and the
        // static one is the later instance's.
        if (instance == this) {
            releasePlayer();
        }
    }

    @Override
    public void onPause() {
        // exiting and onHold, both cleared in onResume, also hold back the PiP request here.
        super.onPause();
        // Leaving for the PiP settings screen requests no PiP here; onResume requests it on the
        // way back and clears that flag.
        if (!openedPipSettings){
            if (playing && !exiting && !onHold){
                enterPipMode();
            }
        }
        // Cleared after the request above, which enterPipMode makes only while it is set.
        resumed = false;
    }

    @Override
    public void onResume() {
        // Set before super.onResume and the PiP request at the end, since enterPipMode acts only
        // while this flag is set.
        resumed = true;
        try {
            super.onResume();
            // Only lowers the flag. A player that is playing leaves it as it was, and a paused one
            // turns it false so the button shows play.
            if (getPlayer() !=null && !getPlayer().isPlaying()){
                playing = getPlayer().isPlaying();
                playPauseBtn.setSelected(!playing);
            }
            stoppedInBackground = false;
            exiting = false;
            onHold = false;
            // Returning from the PiP settings screen goes straight into PiP, once.
            if (openedPipSettings){
                openedPipSettings = false;
                enterPipMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        try {
            inPictureInPicture = isInPictureInPictureMode;
            if (!isInPictureInPictureMode) {
                if (stoppedInBackground) {
                    finishActivity();
                } else {
                    updatePlayerLayout();
                }
            } else {
                playerControlView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stoppedInBackground = true;
    }
    // The player and its helpers are built only while the static player is null. Every call, on
    // each load, reattaches the surface and the overlay and swaps in a fresh listener. The
    // adaptive factory waits 1000 ms of good bandwidth before raising quality and 25 000 ms before
    // lowering it. It retains 25 000 ms of buffer after a discard and uses 70% of the measured
    // bandwidth.
    private void initializePlayer() {
        if (player == null) {
            trackSelector = new DefaultTrackSelector(context,new AdaptiveTrackSelection.Factory(1000, 25_000, 25_000, 0.7f));
            // The buffer durations are 32768 ms minimum, 65536 ms maximum, and 1024 ms both to
            // start and to resume after a rebuffer. A target of C.LENGTH_UNSET lets ExoPlayer size
            // the byte target from the selected tracks, and time thresholds take priority over
            // size.
            loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 16)).setBufferDurationsMs(32 * 1024, 64 * 1024, 1024, 1024).setTargetBufferBytes(C.LENGTH_UNSET).setPrioritizeTimeOverSizeThresholds(true).build();
            // Every request goes out with this fixed user-agent string, and a bandwidth meter
            // feeds the adaptive track selection.
            HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory(context, "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30", new DefaultBandwidthMeter.Builder(context).build());
            this.renderersFactory = new DefaultRenderersFactory(this.context);
            mediaSourceFactory = new MediaSourceFactory(context, httpDataSourceFactory, createStreamSourceSelector());
            player = new ExoPlayer.Builder(context,renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            // Playback never starts on its own. The first READY after a load calls
            // playWithAudioFocus.
            player.setPlayWhenReady(false);
            player.setSeekParameters(SeekParamsProvider.create(context));
            // Keeps the CPU and Wi-Fi awake while playing, and pauses when audio output becomes
            // noisy, as when headphones are unplugged.
            player.setWakeMode(C.WAKE_MODE_NETWORK);
            player.setHandleAudioBecomingNoisy(true);
            playerBridge = new PlayerBridge(context, player);
            playerNotifier = new PlaybackNotifier(context, player, new PlaybackEventListener( this));

        }
        player.setVideoSurfaceView(playerVideoView);
        // Applies parameters built from the current ones with nothing changed.
        trackSelector.setParameters(trackSelector.buildUponParameters());
        if (bgTransVideo!=null){
            bgTransVideo.setPlayerVideo(player);
        }
        // One listener per screen: a later load replaces the one an earlier load added, so each
        // state change is handled once.
        if (playerListener != null) {
            player.removeListener(playerListener);
        }
        player.addListener(playerListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                try {
                    // Idle follows an error: the spinner gives way to the error panel, whose Retry
                    // loads the video again. Buffering shows the spinner and keeps the user's play
                    // or pause.
                    switch (playbackState){
                        case Player.STATE_IDLE:
                            prLoading.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_BUFFERING:
                            retryPlayback(VideoPlayerPiP.this);
                            break;
                        case Player.STATE_READY:
                            // Ready is reached after every prepare and every seek. Each time, it
                            // clears the ended flag and restarts the progress ticks. Only the first
                            // one after a load, while the thumbnail still shows, asks for audio
                            // focus and plays, so a seek leaves a paused video paused.
                            setPlaybackEnded(VideoPlayerPiP.this, false);
                            if (imgThumbVideo.getVisibility() == View.VISIBLE) {
                                resumeAfterReady(VideoPlayerPiP.this);
                            }
                            if (prLoading.getVisibility()==View.VISIBLE){
                                prLoading.setVisibility(View.GONE);
                            }
                            imgThumbVideo.setVisibility(View.GONE);
                            // The total time and the notification with the video's name and
                            // uploader are refreshed on every READY. stopProgress before
                            // startProgress keeps a single tick chain running.
                            totalTimeTv.setText(AppUtils.formatTimeHms(getPlayer().getDuration()));
                            stopProgress(VideoPlayerPiP.this);
                            startProgress(VideoPlayerPiP.this);
                            if (currentVideo!=null){
                                getPlayerNotifier(VideoPlayerPiP.this).showNotification(currentVideo.name, currentVideo.uploaderName, null, 0);
                            }
                            break;
                        case Player.STATE_ENDED:
                            // The ended flag blocks repeat handling. The saved position is removed
                            // so that reopening starts from the beginning. The end screen appears
                            // with its countdown elements hidden.
                            if (isPlaybackEnded(VideoPlayerPiP.this)) return;
                            if (getCurrentVideo(VideoPlayerPiP.this) != null){
                                if (getCurrentVideo(VideoPlayerPiP.this).url != null){
                                    WatchHistory.getInstance().remove(context,getCurrentVideo(VideoPlayerPiP.this).url);
                                }

                            }
                            setPlaybackEnded(VideoPlayerPiP.this, true);
                            rlNextVideo.setVisibility(View.VISIBLE);

                            txtCancelNext.setVisibility(View.GONE);
                            prWaitNext.setVisibility(View.INVISIBLE);
                            break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                if (getCurrentVideo(VideoPlayerPiP.this) != null){
                    FirebaseEvents.getInstance().logPlayOnlineError(context,AdsInitializer.getSearchEngine(context), getCurrentVideo(VideoPlayerPiP.this), error);
                }
                FirebaseEvents.getInstance().logException(error);
            }

            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                setVideoWidth(VideoPlayerPiP.this, videoSize.width);
                setVideoHeight(VideoPlayerPiP.this, videoSize.height);
                if (!fullScreen){
                    if (!inPictureInPicture){
                        refreshPlayerLayout(VideoPlayerPiP.this);
                    }
                }
            }
        });
    }

    // Called from a newer instance's initViews and from onDestroy of the current instance. It
    // saves the position unless playback ended, releases the player and sets the static field to
    // null. It stops the progress ticks, releases the bridge and cancels the notification.
    private void releasePlayer(){
        if (player != null) {
            // The position of the video being closed is kept too, under WatchHistory's 45 s rule.
            if (currentVideo != null && !playbackEnded) {
                WatchHistory.getInstance().save(context, currentVideo.url, player);
            }
            player.removeListener(new Player.Listener() {
            });
            player.release();
            player.stop();
            player = null;
        }
        removeProgressCallbacks();
        if (playerBridge != null) {
            playerBridge.release();
        }
        if (playerNotifier != null) {
            playerNotifier.cancel();
        }
    }
    private void loadVideo(@NonNull Video video) {
        // Resets the whole screen for the new video: spinners, error panel, info panel, end
        // screen, time labels, seek bar, scroll position and thumbnail. Only then is the player
        // prepared or reused, so the listener's thumbnail check sees a fresh load.
        currentVideo = video;
        try {
            prLoading.setVisibility(View.VISIBLE);
            prLoadingInfo.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
            nsInfo.setVisibility(View.GONE);
            rlNextVideo.setVisibility(View.GONE);
            currentTimeTv.setText("00:00");
            totalTimeTv.setText("00:00");
            seekBar.setProgress(0);
            nsInfo.scrollTo(0,0);
            imgThumbVideo.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context,currentVideo.thumbnail,imgThumbVideo);
            initializePlayer();

            if (hideControlsRunnable == null){
                hideControlsRunnable = this::hidePlayerControls;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
        String searchEngine = AdsInitializer.getSearchEngine(context);
        FirebaseEvents.getInstance().logPlayOnline(context,searchEngine,video);
        FirebaseEvents.getInstance().logGetLink(context,searchEngine,video);
        // The link request runs with 30 passed through to ApiHelper. Its callback decides between
        // onStreamInfoLoaded and the logging paths below.
        ApiHelper.getLink(context, searchEngine, video.url, 30, new GetLinkCallback() {

            @Override
            public void onError(Exception e) {
                try {
                    prLoading.setVisibility(View.GONE);
                }catch (Exception ex){
                    e.printStackTrace();
                    if (!(e instanceof InterruptedException)){
                        FirebaseEvents.getInstance().logException(e);
                    }
                }
                FirebaseEvents.getInstance().logGetLinkUnsuccess(context,searchEngine,video,e);
                if (e instanceof InterruptedException){
                    return;
                }
                FirebaseEvents.getInstance().logException(e);
            }

            @Override
            public void onRecordException(@NonNull Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }

            @Override
            public void onSuccess(@NonNull Video video, long timeTaken) {

                StreamInfoImpl streamInfo = StreamInfoMapper.toStreamInfo(video);
                onStreamInfoLoaded(video,streamInfo);
                FirebaseEvents.getInstance().logGetLinkSuccess(context,searchEngine,video,timeTaken);
            }

        });
    }
    // Sizes the video view and its frame for inline mode. It runs from initViews, exitFullScreen,
    // when PiP is left, on size changes and on refresh events.
    private void updatePlayerLayout() {
        LinearLayout.LayoutParams playerLayoutParams = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) playerVideoView.getLayoutParams();
        playerParams.width = AppApplication.getInstance().getScreenWidth();
        // The height follows the video's ratio with the width fixed at getScreenWidth(). For
        // example, 1080 with a 1920x1080 video gives 1080*1080/1920 = 607. Until a size is known,
        // the 16:9 fallback below gives the same 607.
        if (videoHeight > 0 && videoWidth > 0){
            playerParams.height = AppApplication.getInstance().getScreenWidth() * videoHeight / videoWidth;
        }
        else {
            playerParams.height = AppApplication.getInstance().getScreenWidth() * 9 / 16;
        }
        // Shrinks both sides to three quarters once the height reaches three quarters of
        // getScreenHeight(), all in integer math. For example, a height of 607 becomes 455 and a
        // width of 1080 becomes 810. The frame keeps the full getScreenWidth() width, so the view
        // sits inside a wider frame.
        if (playerParams.height >= AppApplication.getInstance().getScreenHeight()*3/4){
            playerParams.height = playerParams.height * 3/4;
            playerParams.width = (AppApplication.getInstance().getScreenWidth() * 3/4);
        }
        playerLayoutParams.width = AppApplication.getInstance().getScreenWidth();
        playerLayoutParams.height = playerParams.height;
        mFramePlayer.setLayoutParams(playerLayoutParams);
        playerVideoView.setLayoutParams(playerParams);
    }
    // Needs the main looper and recreates the handler if removeProgressCallbacks set it to null.
    // The first tick comes after 1000 ms.
    private void postProgressCallbacks() {
        Looper looper = Looper.getMainLooper();
        if (looper == null)  return;
        if (progressHandler == null) {
            progressHandler = new Handler(looper);
        }
        progressHandler.postDelayed(this.progressRunnable, 1000);
    }
    // Setting the handler to null also stops a tick that is already running from reposting itself.
    private void removeProgressCallbacks() {
        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacks(this.progressRunnable);
            this.progressHandler = null;
        }
    }
    @SuppressLint("StaticFieldLeak")
    private void fetchCachedProgress() {
        new AsyncTask<Void, Void, CachedProgress>() {
            @Override
            protected CachedProgress doInBackground(Void... voids) {
                CachedProgress cachedProgress = null;
                try {
                    if (getCurrentVideo(VideoPlayerPiP.this) != null) {
                        boolean hasUrl = WatchHistory.getInstance().history.containsKey(getCurrentVideo(VideoPlayerPiP.this).url);
                        if (hasUrl) {
                            cachedProgress = WatchHistory.getInstance().history.get(getCurrentVideo(VideoPlayerPiP.this).url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
                return cachedProgress;
            }

            @Override
            protected void onPostExecute(CachedProgress cachedProgress) {
                super.onPostExecute(cachedProgress);
                try {
                    if (cachedProgress != null) {
                        long currentTime = System.currentTimeMillis();
                        long lastTime = cachedProgress.getSavedAt();
                        // saved positions are kept for 14 days
                        if (currentTime - lastTime < 1209600000L) {
                            // Resumes 5 s before the saved point. For example, a saved 125 000 ms
                            // seeks to 120 000. The bar's max comes from the cached duration until
                            // the first tick replaces it.
                            long newPosition = cachedProgress.getPosition() - 5000;
                            VideoPlayerPiP.this.seekBar.setMax((int) cachedProgress.getDuration());
                            VideoPlayerPiP.this.seekBar.setProgress((int) newPosition);
                            VideoPlayerPiP.this.currentTimeTv.setText(AppUtils.formatTimeHms(newPosition));
                            getPlayer().seekTo(newPosition);
                        } else {
                            VideoPlayerPiP.this.seekBar.setProgress(0);
                            VideoPlayerPiP.this.currentTimeTv.setText("00:00");
                            if (getCurrentVideo(VideoPlayerPiP.this) != null){
                                WatchHistory.getInstance().remove(context,getCurrentVideo(VideoPlayerPiP.this).url);
                            }

                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayerPiP.this.seekBar.setProgress(0);
                                VideoPlayerPiP.this.currentTimeTv.setText("00:00");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }
        }.execute();
    }

    // MediaSourceFactory calls back with the list of video streams and gets an index into it,
    // either for a target quality or by default. StreamSelector makes both choices.
    private MediaSourceFactory.StreamSelectionCallback createStreamSourceSelector() {
        return new MediaSourceFactory.StreamSelectionCallback() {
            @Override
            public int selectByQuality(List<VideoStreamImpl> list, String targetQuality) {
                return StreamSelector.selectByQuality(VideoPlayerPiP.this.context, list, targetQuality);
            }

            @Override
            public int selectDefault(List<VideoStreamImpl> list) {
                return StreamSelector.selectDefault(VideoPlayerPiP.this.context, list);
            }
        };
    }
    // finishAndRemoveTask also removes the task from recents, and finishAffinity finishes the
    // activities below this one with the same affinity.
    private void finishActivity() {
        finishAndRemoveTask();
        finishAffinity();
    }
    // Shows a new dialog on each call. One button only dismisses it. The other sets
    // openedPipSettings and dismisses the dialog, then opens the system PiP settings for this
    // package, so the next onPause skips PiP and onResume enters it.
    private void showPipPermissionDialog() {
        pipSettingsDialog = new Dialog(context);
        pipSettingsDialog.setContentView(2131558557);
        pipSettingsDialog.findViewById(2131363444).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPipSettingsDialog(VideoPlayerPiP.this) != null && getPipSettingsDialog(VideoPlayerPiP.this).isShowing()) {
                    getPipSettingsDialog(VideoPlayerPiP.this).dismiss();
                }
            }
        });
        pipSettingsDialog.findViewById(2131363441).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openedPipSettings = true;
                if (getPipSettingsDialog(VideoPlayerPiP.this) != null && getPipSettingsDialog(VideoPlayerPiP.this).isShowing()) {
                    getPipSettingsDialog(VideoPlayerPiP.this).dismiss();
                }
                VideoPlayerPiP.this.startActivity(new Intent(Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS, Uri.fromParts("package", VideoPlayerPiP.this.getPackageName(), null)));
            }
        });
        pipSettingsDialog.show();
    }
    // From Android Q the picture-in-picture app op is checked for this uid and package, and below
    // Q it is taken as allowed. Without an AppOpsManager the answer is false.
    private boolean isPipPermissionGranted() {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        if (appOpsManager == null) return false;
        int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName()) : AppOpsManager.MODE_ALLOWED;
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private void enterPipMode() {
        // Posted to the UI thread so that callers on other threads can use it. The frame fills its
        // parent first. Below Android O only that layout change happens. The ratio comes from the
        // video size, 1920x1080 giving 1920/1080, or else from the frame's current size. The
        // platform rejects a ratio outside its allowed range with IllegalArgumentException, which
        // is logged.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFramePlayer.getLayoutParams();
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    mFramePlayer.setLayoutParams(layoutParams);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            Rational aspectRatio ;
                            if (getVideoWidth(VideoPlayerPiP.this) > 0 && getVideoHeight(VideoPlayerPiP.this) > 0) {
                                aspectRatio = new Rational(getVideoWidth(VideoPlayerPiP.this), getVideoHeight(VideoPlayerPiP.this));
                            } else {
                                aspectRatio = new Rational(mFramePlayer.getWidth(), mFramePlayer.getHeight());
                            }
                            PictureInPictureParams pipParams = new PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build();
                            // PiP is requested only while the resumed flag is set. onPause clears
                            // that flag after its own request.
                            if (isResumed(VideoPlayerPiP.this)) {
                                enterPictureInPictureMode(pipParams);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            FirebaseEvents.getInstance().logException(e);
                        }
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    @Override
    public void onRefreshPlayer() {
        if (!inPictureInPicture){
            updatePlayerLayout();
        }
    }

    @Override
    public void onRecentAppsPressed() {
    }

    @Override
    public void onHomePressed() {
        if (!inPictureInPicture){
            enterPipMode();
        }
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onUserPresent() {
        stoppedInBackground = false;
    }
    // Fetches the audio service on first use and keeps it for later focus requests.
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

}
