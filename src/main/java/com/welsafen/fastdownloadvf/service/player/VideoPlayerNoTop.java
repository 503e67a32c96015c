/*
 * Plays an online video in a draggable panel with ExoPlayer, adding its own control overlay,
 * gesture seeking, a full-screen mode, an end screen that offers a related video, and a
 * related-video list. playVideo saves the position of the video being replaced and hands off to
 * loadVideo. loadVideo shows the loading state, builds the player once through initPlayer, fills
 * the related list from JSON and asks ApiHelper.getLink for a playable link. A successful lookup
 * reaches preparePlayer, which sets a progressive media source and resumes from WatchHistory.
 * Player callbacks then drive the spinner, controls, progress ticker and end screen, all sharing
 * the player, currentVideo and two Handlers.
 */
package com.welsafen.fastdownloadvf.service.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import butterknife.ButterKnife;

import source.MediaSourceFactory;

import app.analytics.FirebaseEvents;
import app.settings.AppSettings;
import app.settings.LinkLogger;
import app.settings.StreamInfoMapper;
import app.settings.WatchHistory;
import app.util.AppUtils;
import app.util.BackgroundTask;
import app.util.ImageLoader;

import ads.AdsInitializer;
import quality.StreamSelector;
import draggable.DraggableListener;
import related.RelatedVideoListener;
import video.OnVideoClickListener;
import model.CachedProgress;
import progress.ProgressChangeListener;
import playback.HttpDataSourceFactory;

import com.welsafen.fastdownloadvf.AppApplication;
import com.welsafen.fastdownloadvf.base.BaseAddDownloadActivity;
import com.welsafen.fastdownloadvf.core.search.adapter.SearchAdapter;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.welsafen.fastdownloadvf.widget.draggable.DraggableView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.irozon.sneaker.Sneaker;
import com.library.python_search_getlink.common.ApiHelper;
import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.model.Video;
import com.pridedex.source1.lib.model.stream.VideoStreamImpl;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.welsafen.fastdownloadvf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint({"NonConstantResourceId", "StaticFieldLeak", "SetTextI18n", "SourceLockedOrientationActivity"})
public class VideoPlayerNoTop extends FrameLayout {


    @BindView(R.id.player_video_view)
    PlayerView playerVideoView;

    @BindView(R.id.img_full_screen)
    ImageView imgFullScreen;

    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    @BindView(R.id.total_time_tv)
    TextView totalTimeTv;

    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;

    @BindView(R.id.play_pause_btn)
    ImageView playPauseBtn;

    @BindView(R.id.pr_loading)
    ProgressBar prLoading;

    @BindView(R.id.pr_loading_info)
    ProgressBar prLoadingInfo;

    // Gesture surface over the video. Touches from the overlay and from itself are forwarded to
    // its onTouch, it reports drag-seek targets through onChangeProgress, and it receives the
    // player in initPlayer and the root view in playVideo.
    @BindView(R.id.bg_trans_video)
    TransView bgTransVideo;

    @BindView(R.id.txt_title_nextvideo)
    TextView txtTitleNextVideo;

    // Countdown indicator on the end screen. txtCancelNext hides it, and STATE_ENDED shows the end
    // screen with it already INVISIBLE.
    @BindView(R.id.pr_wait_next)
    CircularProgressBar prWaitNext;

    @BindView(R.id.rl_top_player)
    RelativeLayout rlTopPlayer;

    @BindView(R.id.ll_notify)
    LinearLayout llNotify;

    @BindView(R.id.hide_player_btn)
    ImageView hidePlayerBtn;


    @BindView(R.id.btn_retry)
    TextView btnRetry;

    @BindView(R.id.btn_download)
    ImageView btnDownload;

    @BindView(R.id.ll_error)
    LinearLayout llError;

    @BindView(R.id.player_control_view)
    RelativeLayout playerControlView;

    @BindView(R.id.btn_next)
    ImageView btnNext;

    @BindView(R.id.btn_prev)
    ImageView btnPrev;

    // Tapping this area plays a randomly chosen entry of relatedVideos. btnNext reuses the same
    // handler through performClick.
    @BindView(R.id.rl_waitnextvideo)
    RelativeLayout rlWaitNextVideo;

    // End screen shown when playback reaches STATE_ENDED. While it is visible, taps on the video
    // do not bring back the controls, and collapsing the panel hides it.
    @BindView(R.id.rl_nextvideo)
    RelativeLayout rlNextVideo;

    @BindView(R.id.img_repeat_video)
    ImageView imgRepeatVideo;

    @BindView(R.id.img_thumb_video)
    ImageView imgThumbVideo;

    @BindView(R.id.txt_cancel_next)
    TextView txtCancelNext;

    // Draggable container of the whole player. Its listener releases the player on dismiss and
    // close, and the layout code keeps its top-view height equal to the video area's height.
    @BindView(R.id.dr_main)
    DraggableView drMain;

    // True only between onStartTrackingTouch and onStopTrackingTouch. While it holds,
    // onProgressChanged updates the time label from the thumb, and the progress ticker is stopped
    // so it cannot pull the thumb back.
    public boolean isSeeking;


    // Recorded from the last onVideoSizeChanged that ran outside full screen. Both stay 0 until
    // then, and exitFullScreen falls back to a fixed height while either is 0.
    public int videoWidth, videoHeight;

    // Switched by enterFullScreen and exitFullScreen. Touch handling, applyPortraitLayout and
    // onVideoSizeChanged branch on it.
    public boolean isFullScreen;

    // Assigned in initPlayer together with the player, with adaptive track selection.
    @NonNull
    public DefaultTrackSelector trackSelector;
    @NonNull
    public LoadControl loadControl;

    // Null before the first initPlayer and again after releasePlayer. initPlayer builds a new
    // player only while this is null, so one instance lasts until it is released.
    public ExoPlayer player;


    public Context context;
    public final int maxRetryCount = 5;

    // Source of the night-mode setting that picks black-on-white or white-on-black colours here
    // and in showSneakerMessage.
    public AppSettings themeHelper;



    // Main-looper handler that runs progressRunnable. stopProgressUpdates sets it to null, and the
    // runnable reposts itself only while it is non-null, so nulling it ends the ticking chain.
    public Handler mainHandler;

    // Created once in loadVideo and reused for later videos. Each run copies duration and position
    // into the seek bar and time label, then reposts itself.
    public Runnable progressRunnable;



    // Created lazily in preparePlayer on the main looper. Until a link has resolved it is null,
    // and the callers that touch it rely on their catch blocks.
    public Handler hideHandler;

    // Makes the control overlay INVISIBLE. It is posted 5000 ms after the controls are shown, and
    // each showControls cancels and reposts it.
    public Runnable hideControlsRunnable;

    // Also serves as a once-only flag: setupListeners registers the network callback only while
    // this is null.
    public ConnectivityManager connectivityManager;

    // Registered in setupListeners and unregistered when the view leaves its window.
    public ConnectivityManager.NetworkCallback networkCallback;

    // Receives download requests from the download button and from the related list. It is set
    // through setOnClickVideoNoTop and is null until then.
    public OnVideoClickListener listener;


    // Held as Object and cast to Video where an entry is played. loadVideo clears it and refills
    // it from relatedVideosJson for every new video.
    public ArrayList<Object> relatedVideos = new ArrayList<>();
    @NonNull
    public RenderersFactory renderersFactory;
    @NonNull
    public MediaSourceFactory streamSource;

    // Rebuilt by setupRelatedList on every loadVideo, always over the same relatedVideos list.
    public SearchAdapter relatedAdapter;

    // Set by playVideo and loadVideo to the requested video, then replaced in preparePlayer by the
    // video that getLink resolved. Retry, download, watch-history saving and error logging all
    // read it.
    @Nullable
    public Video currentVideo;

    @BindView(R.id.rc_relative_video)
    RecyclerView rcRelativeVideo;

    @BindView(R.id.ns_info)
    NestedScrollView nsInfo;



    // JSON of related videos, stored by playVideo and parsed in loadVideo against the current
    // video's url.
    @Nullable
    public String relatedVideosJson;

    // Wires every control, gesture and the network callback. It runs once from initView, after
    // binding, because each listener captures views that ButterKnife has to have filled in first.
    @SuppressLint("ClickableViewAccessibility")
    public final void setupListeners() {
        try {
            drMain.setDraggableListener(new DraggableListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the panel releases the player. releasePlayer also saves the watch
                    // position first.
                    releasePlayer();
                }

                @Override
                public void onClose() {
                    releasePlayer();
                }

                // Colours are reapplied on the UI thread whenever the panel opens, so a night-mode
                // change made while it was collapsed shows up.
                @Override
                public void onExpand() {
                    ((BaseAddDownloadActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyThemeColors();
                        }
                    });
                }

                // Collapsing tears down the end screen and the thumbnail, restores the portrait
                // layout, and then releases the player through onDismiss.
                @Override
                public void onCollapse() {
                    if (rlNextVideo.getVisibility() == View.VISIBLE) {
                        rlNextVideo.setVisibility(GONE);
                    }

                    if (imgThumbVideo.getVisibility() == View.VISIBLE) {
                        imgThumbVideo.setVisibility(GONE);
                    }

                    applyPortraitLayout();
                    onDismiss();
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (isSeeking) {
                            // The bar's values are milliseconds, because progressRunnable sets its
                            // max to the player's duration and its progress to the position.
                            currentTimeTv.setText(AppUtils.formatTimeHms(VideoPlayerNoTop.this.seekBar.getProgress()));
                            showControls();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    try {
                        // The ticker is stopped so it cannot overwrite the thumb while the user
                        // drags, and the auto-hide is cancelled so the controls stay on screen.
                        stopProgressUpdates();

                        hideHandler.removeCallbacks(hideControlsRunnable);

                        isSeeking = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // The seek happens only on release: the spinner shows, the controls hide,
                        // and the player jumps to the thumb's millisecond position in window 0.
                        // STATE_READY clears the spinner after the seek.
                        startProgressUpdates();

                        hideHandler.postDelayed(hideControlsRunnable, 5000);

                        isSeeking = false;
                        prLoading.setVisibility(View.VISIBLE);
                        playerControlView.setVisibility(GONE);
                        player.seekTo(0, seekBar.getProgress());

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }
                }
            });

            // Touch handler for the visible control overlay. It records where a touch starts so
            // ACTION_UP can tell a tap from a drag.
            playerControlView.setOnTouchListener(new OnTouchListener() {
                float touchStartX, touchStartY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getX();
                            touchStartY = event.getY();

                            // ACTION_DOWN is forwarded here and again by the final return, so
                            // bgTransVideo sees it twice.
                            bgTransVideo.onTouch(v, event);

                            break;

                        case MotionEvent.ACTION_UP:
                            float touchX = event.getX();
                            float touchY = event.getY();
                            // A tap hides the controls unless a load is in progress, in which case
                            // the tap is consumed without effect. A drag is forwarded to the
                            // gesture view.
                            if (isTap(this.touchStartX, touchX, this.touchStartY, touchY)) {
                                if (prLoading.getVisibility() == VISIBLE) {
                                    return true;
                                }

                                if (playerControlView.getVisibility() == View.VISIBLE) {
                                    playerControlView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                bgTransVideo.onTouch(v, event);
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Outside full screen, move events are consumed here and never reach
                            // the gesture view, so drag-seeking works only in full screen.
                            if (isFullScreen) {

                                bgTransVideo.onTouch(v, event);

                            } else {
                                return true;
                            }
                            break;
                    }

                    // Events that were not returned early are handed to bgTransVideo once more,
                    // and its answer decides whether this listener consumes them.
                    return bgTransVideo.onTouch(v, event);
                }
            });

            bgTransVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps do nothing while loading or while the end screen is up. Otherwise an
                    // INVISIBLE overlay comes back with a fresh auto-hide timer.
                    if (prLoading.getVisibility() != VISIBLE && rlNextVideo.getVisibility() != View.VISIBLE) {
                        if (playerControlView.getVisibility() == View.INVISIBLE) {
                            showControls();
                        } else {
                            playerControlView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });

            // Drag-seek results from the gesture view land here as a millisecond position in
            // window 0. The spinner shows until the player reports READY again.
            bgTransVideo.setOnChangeProgress(new ProgressChangeListener() {
                @Override
                public void onChangeProgress(int position) {
                    if (player != null) {
                        prLoading.setVisibility(VISIBLE);
                        player.seekTo(0, position);
                    }
                }
            });

            bgTransVideo.setOnTouchListener(new OnTouchListener() {
                float touchStartX, touchStartY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false outside full screen lets the view's normal click handling,
                    // set above, deal with the touch.
                    if (!isFullScreen) {
                        return false;
                    }
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getX();
                            touchStartY = event.getY();

                            bgTransVideo.onTouch(v, event);

                            break;

                        case MotionEvent.ACTION_UP:
                            float touchX = event.getX();
                            float touchY = event.getY();
                            // Same tap test as the overlay, but here a tap brings the controls
                            // back. In full screen every event is consumed, which is why the
                            // return below is true.
                            if (isTap(this.touchStartX, touchX, this.touchStartY, touchY)) {
                                if (rlNextVideo.getVisibility() == View.VISIBLE || prLoading.getVisibility() == View.VISIBLE) {
                                    return true;
                                }

                                if (playerControlView.getVisibility() == View.INVISIBLE) {
                                    showControls();
                                } else {
                                    playerControlView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bgTransVideo.onTouch(v, event);
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:

                            bgTransVideo.onTouch(v, event);

                            break;
                    }

                    return true;
                }
            });

            // showControls comes first so the auto-hide timer restarts on every press. The choice
            // between pause and resume follows the player's own isPlaying, not the button's
            // selected state.
            playPauseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showControls();
                    if (player.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
            });

            // One button does two jobs: in full screen it leaves full screen, and otherwise it
            // minimizes the draggable panel.
            hidePlayerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFullScreen) {
                        exitFullScreen();
                    } else {
                        drMain.minimize();
                    }
                }
            });


            btnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentVideo != null) {
                        // listener may still be null here if setOnClickVideoNoTop was never
                        // called.
                        listener.onVideoClick(currentVideo);
                    }
                }
            });

            btnRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentVideo != null) {
                        // Retry runs the whole loadVideo again, including a new link lookup, with
                        // whatever video is current.
                        loadVideo(currentVideo);
                    }
                }
            });

            txtCancelNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling hides only the countdown and its cancel label, and the end screen
                    // itself stays up.
                    txtCancelNext.setVisibility(GONE);
                    prWaitNext.setVisibility(INVISIBLE);
                }
            });

            imgRepeatVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlNextVideo.setVisibility(GONE);
                    // Replay seeks to 0 in the current item and sets play-when-ready. The end
                    // screen is hidden first so taps reach the video again.
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
            });

            rlWaitNextVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The pick is random. With an empty list, nextInt(0) throws
                        // IllegalArgumentException, which the catch logs, and nothing plays.
                        Video newVideo = (Video) relatedVideos.get(new Random().nextInt(relatedVideos.size()));
                        playVideo(newVideo, relatedVideosJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }

                }
            });

            btnNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Advances to a related video, as the end screen's next-video tap does.
                    rlWaitNextVideo.performClick();
                }
            });

            btnPrev.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous button only brings the controls back and restarts their hide
                    // timer.
                    showControls();
                }
            });

            imgFullScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFullScreen) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                }
            });


            // Registration happens once per view because the manager doubles as a flag. The
            // request has no capability filter, so callbacks arrive for every network.
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest request = new NetworkRequest.Builder().build();

                connectivityManager.registerNetworkCallback(request, networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onLost(@NonNull Network network) {
                        super.onLost(network);
                        // Losing one network shows the message only when no network at all remains
                        // available.
                        if (!AppUtils.isNetworkAvailable(context)) {
                            showSneakerMessage(context.getString(R.string.network_result_0));
                        }
                    }

                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        // Delivered off the main thread, where the player and views may not be
                        // used, so the check and the re-prepare are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The player is re-prepared only while the spinner shows, that is,
                                // while a load is stalled, and only once it holds a video: prepared
                                // empty while the link is found, it would end at once. A video that
                                // is already playing is left alone.
                                if (prLoading.getVisibility() == VISIBLE && player != null && player.getMediaItemCount() > 0) {
                                    player.prepare();
                                    player.setPlayWhenReady(true);
                                }
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // A touch counts as a tap when it moved no more than 5px on either axis
    public final boolean isTap(float touchStartX, float touchX, float touchStartY, float touchY) {
        float deltaX = Math.abs(touchStartX - touchX);
        float deltaY = Math.abs(touchStartY - touchY);
        // A touch moving from (10,10) to (14,16) gives deltas of 4 and 6; the Y delta exceeds 5,
        // so it counts as a drag. Exactly 5 on both axes is still a tap.
        return !(deltaX > 5) && !(deltaY > 5);
    }

    public final void setupRelatedList() {
        // A vertical list whose adapter wraps the shared relatedVideos list. loadVideo calls this
        // before it clears and refills that list.
        rcRelativeVideo.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        this.relatedAdapter = new SearchAdapter(context, this.relatedVideos, new RelatedVideoListener() {
            @Override
            public void onDownloadClick(@NonNull Video video) {
                try {
                    // Download taps in the list go to the same outer listener as the player's
                    // download button.
                    listener.onVideoClick(video);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }

            @Override
            public void onVideoClick(@NonNull Video video, @NonNull List<Video> playlist) {
                try {
                    // Playing from the list keeps the current relatedVideosJson, so the next
                    // video's related list is parsed from the same JSON.
                    playVideo(video, relatedVideosJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }
        });
        rcRelativeVideo.setAdapter(relatedAdapter);
    }

    public final void applyPortraitLayout() {
        // In full screen this only asks for portrait orientation and leaves the layout alone.
        // Outside full screen it resets the video area to screen width by the fixed height_search
        // dimension.
        if (isFullScreen) {
            ((BaseAddDownloadActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopPlayer.getLayoutParams();
            params.width = AppApplication.getInstance().getScreenWidth();
            params.height = (int) getResources().getDimension(R.dimen.height_search);
            rlTopPlayer.requestLayout();
            // The draggable view is given the same height so its top section matches the resized
            // video area.
            drMain.setTopViewHeight(params.height);
        }
    }

    public final void applyThemeColors() {
        // MODE_NIGHT_NO gets black text on white. Any other value gets white on black.
        if (this.themeHelper.getNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
            txtVideoName.setTextColor(Color.BLACK);
            drMain.findViewById(R.id.draggableView).setBackgroundColor(Color.WHITE);
            drMain.findViewById(R.id.top_view).setBackgroundColor(Color.WHITE);
        } else {
            txtVideoName.setTextColor(Color.WHITE);
            drMain.findViewById(R.id.draggableView).setBackgroundColor(Color.BLACK);
            drMain.findViewById(R.id.top_view).setBackgroundColor(Color.BLACK);
        }
    }

    public void stopProgressUpdates() {
        if (mainHandler != null) {
            // Removing the pending post and nulling the handler together stop the chain, even if a
            // run is already executing, because the runnable reposts only through a non-null
            // handler.
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler = null;
        }
    }

    public void startProgressUpdates() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null)
            return;
        if (mainHandler == null) {
            // A new handler is made after every stop, since stopProgressUpdates discards the old
            // one.
            mainHandler = new Handler(mainLooper);
        }
        // The first tick comes 1000 ms after start, and progressRunnable then repeats every 500
        // ms.
        mainHandler.postDelayed(progressRunnable, 1000);
    }

    public final void initPlayer() {
        // Everything below is built only while there is no player, so repeated loadVideo calls
        // reuse one player and its listener until releasePlayer clears it.
        if (player == null){


            // Adaptive selection that needs 1000 ms of buffer before switching up, can switch down
            // with up to 25000 ms buffered, keeps 25000 ms after discarding, and uses 70% of the
            // measured bandwidth.
            trackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory(
                    1000, 25000, 25000, 0.7f
            ));


            // The minimum buffer is 32*1024 = 32768 ms and the maximum is 64*1024 = 65536 ms.
            // Playback starts, and restarts after a rebuffer, with 1024 ms buffered.
            // setTargetBufferBytes(C.LENGTH_UNSET) leaves the byte target to be derived from the
            // selected tracks. Prioritizing time lets the duration thresholds win over that byte
            // target.
            loadControl = new DefaultLoadControl.Builder()

                    .setAllocator(new DefaultAllocator(true, 16))
                    .setBufferDurationsMs(
                            32 * 1024,
                            64 * 1024,
                            1024,
                            1024
                    )
                    .setTargetBufferBytes(C.LENGTH_UNSET)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build();



            // HTTP source with a fixed browser user-agent and its own bandwidth meter, used only
            // to build streamSource.
            HttpDataSourceFactory dataSourceFactory = new HttpDataSourceFactory(context, "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30", new DefaultBandwidthMeter.Builder(context).build());

            renderersFactory = new DefaultRenderersFactory(context);

            streamSource = new MediaSourceFactory(context, dataSourceFactory, getQualityResolver());

            // The player gets the renderers, track selector and load control built above, and the
            // view and gesture surface are bound to it at once.
            player = new ExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            playerVideoView.setPlayer(player);

            if (this.bgTransVideo != null) {
                this.bgTransVideo.setPlayerVideo(player);
            }
            // The player starts paused. STATE_READY and preparePlayer's resume step each set
            // play-when-ready later.
            player.setPlayWhenReady(false);
            // Handles video playback errors
            player.addListener(new Player.Listener() {
                @Override
                public void onSurfaceSizeChanged(int width, int height) {
                    // Surface size changes are only logged and do not affect the layout.
                    LinkLogger.log("onVideoSizeChanged", "onSurface " + width + " " + height);
                }

                @Override
                public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                    // Layout changes are posted to the main looper so they run on the UI thread
                    // whatever thread delivers the size.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // In full screen the layout is MATCH_PARENT and is left alone, and
                                // the size is not recorded either.
                                if (isFullScreen) {
                                    return;
                                }

                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopPlayer.getLayoutParams();
                                params.width = AppApplication.getInstance().getScreenWidth();


                                // Height follows the video's aspect at full width with integer
                                // division: a 1920x1080 video at 1080 px wide gives 1080*1080/1920
                                // = 607 px. A width of 0 throws ArithmeticException, which the
                                // catch logs.
                                params.height = params.width * videoSize.height / videoSize.width;

                                // Heights at or above getScreenHeight() lose 150 px, and the
                                // result is then capped at 70% of it. With getScreenHeight() of
                                // 1800, a 1080x1920 video at 1080 px wide goes 1920 -> 1770 ->
                                // capped to 1260.
                                if (params.height >= AppApplication.getInstance().getScreenHeight()) {
                                    params.height = params.height - 150;
                                }

                                if (params.height > (AppApplication.getInstance().getScreenHeight() * 7) / 10) {
                                    params.height = (AppApplication.getInstance().getScreenHeight() * 7) / 10;
                                }

                                rlTopPlayer.requestLayout();
                               drMain.setTopViewHeight(params.height);
                                // The size is stored only after a successful layout, so
                                // exitFullScreen can rebuild the same height later.
                                videoWidth = videoSize.width;
                                videoHeight = videoSize.height;
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseEvents.getInstance().logException(e);
                            }

                        }
                    });
                }

                @Override
                public void onPlaybackStateChanged(final int state) {
                    ((BaseAddDownloadActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (state == Player.STATE_IDLE) {


                                    // IDLE covers both before prepare and after an error, and in
                                    // each case the spinner shows.
                                    prLoading.setVisibility(View.VISIBLE);
                                } else if (state == Player.STATE_READY) {

                                    // READY ends loading: the thumbnail gives way to the video
                                    // view, playback is switched on, and the background takes the
                                    // theme colour.
                                    prLoading.setVisibility(View.GONE);
                                    imgThumbVideo.setVisibility(GONE);
                                    playerVideoView.setVisibility(VISIBLE);
                                    player.setPlayWhenReady(true);


                                    View view = drMain.findViewById(R.id.draggableView);
                                    view.setBackgroundColor(themeHelper.getNightMode() == AppCompatDelegate.MODE_NIGHT_NO ? Color.WHITE : Color.BLACK);



                                    // Stopping before starting means each READY, which also
                                    // follows every seek or rebuffer, leaves exactly one ticking
                                    // chain.
                                    stopProgressUpdates();
                                    startProgressUpdates();
                                    // The duration is read here because the player knows it once
                                    // READY.
                                    totalTimeTv.setText(AppUtils.formatTimeHms(player.getDuration()));
                                    playPauseBtn.setSelected(false);

                                    playerControlView.setVisibility(VISIBLE);
                                    // Controls appear on READY and hide after 5000 ms unless the
                                    // user touches them.
                                    hideHandler.postDelayed(hideControlsRunnable, 5000);

                                } else if (state == Player.STATE_ENDED) {

                                    if (currentVideo != null && currentVideo.url != null) {
                                        // A video that played to the end loses its saved position,
                                        // so opening it again starts from 0.
                                        WatchHistory.getInstance().remove(context, currentVideo.url);
                                    }

                                    // The end screen offers replay and a random next video, with
                                    // the countdown and its cancel label hidden.
                                    rlNextVideo.setVisibility(VISIBLE);
                                    txtCancelNext.setVisibility(GONE);
                                    prWaitNext.setVisibility(INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseEvents.getInstance().logException(e);
                            }
                        }
                    });
                }

                @Override
                public void onPlayerError(@NonNull PlaybackException error) {
                    // Posted, so it runs after the IDLE state that follows the error has shown the
                    // spinner: the spinner goes and the error panel offers Retry.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            prLoading.setVisibility(View.GONE);
                            llError.setVisibility(VISIBLE);
                        }
                    });

                    // Logged on the listener's thread, while the view changes wait for the posted
                    // runnable.
                    if (currentVideo != null) {
                        FirebaseEvents.getInstance().logPlayOnlineError(context, AdsInitializer.getSearchEngine(context), currentVideo, error);
                    }
                    FirebaseEvents.getInstance().logException(error);

                }
            });
        }
    }

    @NonNull
    private MediaSourceFactory.StreamSelectionCallback getQualityResolver() {
        return new MediaSourceFactory.StreamSelectionCallback() {
            @Override
            public int selectByQuality(@NonNull List<VideoStreamImpl> sortedVideos, @Nullable String preferredResolution) {
                return StreamSelector.selectByQuality(context, sortedVideos, preferredResolution);
            }

            @Override
            public int selectDefault(@NonNull List<VideoStreamImpl> sortedVideos) {
                return StreamSelector.selectDefault(context, sortedVideos);
            }
        };
    }

    /**
     * Initialises the video and shows it on the player
     *
     * @param video video link
     */
    public final void loadVideo(@NonNull Video video) {
        // The requested video becomes current at once so Retry and logging work even if the link
        // lookup fails.
        currentVideo = video;
        setVisibility(VISIBLE);
        // Loading the video
        prLoading.setVisibility(View.VISIBLE);
        prLoadingInfo.setVisibility(View.VISIBLE);
        llError.setVisibility(GONE);
        nsInfo.setVisibility(GONE);
        // The panel is maximized and the thumbnail shown, and the thumbnail stays until the player
        // reaches READY.
        this.drMain.maximize();

        imgThumbVideo.setVisibility(VISIBLE);
        ImageLoader.loadImage(context, video.thumbnail, imgThumbVideo);

        applyPortraitLayout();
        // The player must exist before the lookup's onSuccess calls preparePlayer, which uses it
        // without a null check.
        initPlayer();
        setupRelatedList();

        // The list is emptied in place rather than replaced, so the adapter made just above keeps
        // seeing the same list.
        if (relatedVideos == null) {
            relatedVideos = new ArrayList<>();
        } else {
            relatedVideos.clear();
        }

        // The current video's url is passed with the JSON so StreamInfoMapper can build the
        // related entries for this video.
        this.relatedVideos.addAll(StreamInfoMapper.parseVideoList(video.url, this.relatedVideosJson));

        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {

                    if (playerVideoView != null && player != null) {
                        if (seekBar != null) {
                            // Duration and position are cast from long milliseconds to int,
                            // matching the units the seek-bar listener sends back to seekTo.
                            seekBar.setMax((int) player.getDuration());
                            seekBar.setProgress((int) player.getCurrentPosition());
                        }
                        if (mainHandler != null) {
                            // The repost comes before the label update. Once stopProgressUpdates
                            // nulls mainHandler, this is the last run of the chain.
                            mainHandler.postDelayed(this, 500);
                        }


                        currentTimeTv.setText(AppUtils.formatTimeHms(player.getCurrentPosition()));
                    }
                }
            };
        }

        if (hideControlsRunnable == null) {
            hideControlsRunnable = new Runnable() {
                @Override
                public void run() {
                    playerControlView.setVisibility(INVISIBLE);
                }
            };
        }
        // The search engine name is read once and shared by the analytics calls and the link
        // request.
        String searchEngine = AdsInitializer.getSearchEngine(context);

        FirebaseEvents.getInstance().logPlayOnline(context, searchEngine, video);
        FirebaseEvents.getInstance().logGetLink(context, searchEngine, video);
        // The link lookup reports back through three callbacks. Only onSuccess leads to playback,
        // and onError shows the error panel with Retry.
        ApiHelper.getLink(context, searchEngine, video.url, 30, new GetLinkCallback() {
            @Override
            public void onError(Exception e) {
                try {
                    // Views change only inside the posted runnable, so onError may be called from
                    // any thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                prLoading.setVisibility(View.GONE);
                                llError.setVisibility(VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseEvents.getInstance().logException(e);
                            }
                        }
                    });
                    FirebaseEvents.getInstance().logGetLinkUnsuccess(context, searchEngine, video, e);
                    // InterruptedException is still counted as an unsuccessful lookup, but it is
                    // not logged as an exception.
                    if (!(e instanceof InterruptedException)) {
                        FirebaseEvents.getInstance().logException(e);
                    }
                } catch (Exception otherException) {

                    // If reporting itself fails, the original lookup error is printed and, unless
                    // it is an interruption, logged.
                    e.printStackTrace();
                    if (!(e instanceof InterruptedException)) {
                        FirebaseEvents.getInstance().logException(e);
                    }
                }
            }

            @Override
            public void onRecordException(@NonNull Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }

            @Override
            public void onSuccess(@NonNull Video body, long requestTimeMs) {
                // The resolved video, not the requested one, is what preparePlayer plays and
                // stores as current.
                preparePlayer(body);
                FirebaseEvents.getInstance().logGetLinkSuccess(context, searchEngine, body, requestTimeMs);
            }
        });
    }

    /**
     * Initialises the video player and starts playing the video
     */
    public final void preparePlayer(@NonNull Video video) {
        try {
            // From here on currentVideo is the resolved video, and its url is the key for the
            // watch-history lookup below.
            currentVideo = video;
            llError.setVisibility(View.GONE);
            nsInfo.setVisibility(VISIBLE);
            txtVideoName.setText(currentVideo.name);
            prLoadingInfo.setVisibility(GONE);
            // Configures the DataSourceFactory
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

            // This source uses an app-name user-agent and a new bandwidth meter, separate from the
            // factories built in initPlayer.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)), bandwidthMeter);
            // MediaSource from stream
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(StreamInfoMapper.getPreferredStreamUrl(currentVideo))));
            // Preparing the media source
            player.setMediaSource(mediaSource);
            // prepare starts buffering right away, while the history lookup runs in the
            // background. The seek to the saved position may land after the first frames have
            // loaded.
            player.prepare();

            BackgroundTask.executeInBackground(new BackgroundTask.BackgroundCallback<CachedProgress>() {
                @Override
                public CachedProgress doInBackground() {
                    CachedProgress progress = null;
                    try {
                        // The watch-history map is read off the main thread, and a missing key
                        // leaves progress null, which means start from 0.
                        if (currentVideo != null && WatchHistory.getInstance().history.containsKey(currentVideo.url)) {
                            progress = WatchHistory.getInstance().history.get(currentVideo.url);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }
                    return progress;
                }

                @Override
                public void onResult(CachedProgress progress) {
                    try {

                        if (progress != null) {
                            // Resume only from a position saved less than 14 days ago
                            if (System.currentTimeMillis() - progress.getSavedAt() < 1209600000L) {
                                // Playback resumes 3000 ms before the saved point: a position of
                                // 65000 ms seeks to 62000 ms, and the bar's max uses the saved
                                // duration until the ticker takes over.
                                long position = progress.getPosition() - 3000L;
                                seekBar.setMax((int) progress.getDuration());
                                seekBar.setProgress((int) position);
                                currentTimeTv.setText(AppUtils.formatTimeHms(position));
                                if (player != null) {
                                    player.seekTo(position);
                                }
                            } else {
                                seekBar.setProgress(0);
                                currentTimeTv.setText("00:00");
                                // A stale entry is dropped so later plays of this video start from
                                // 0 without checking again.
                                WatchHistory.getInstance().remove(context, currentVideo.url);
                            }

                        } else {
                            seekBar.setProgress(0);
                            currentTimeTv.setText("00:00");
                        }


                        if (player != null) {
                            // Play-when-ready is set in every branch, so playback starts once the
                            // player is READY whether or not a position was restored.
                            player.setPlayWhenReady(true);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }
                }
            });

            if (hideHandler == null) {
                // Created on the main looper the first time a link resolves, and reused for later
                // videos.
                hideHandler = new Handler(Looper.getMainLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            LinkLogger.log("Errrrr", e.getMessage());
        }
    }

    public final void enterFullScreen() {
        try {
            // The flag and button state change first, so touch handlers switch to full-screen
            // behaviour even if a later layout step throws.
            isFullScreen = true;
            imgFullScreen.setSelected(true);
            ((BaseAddDownloadActivity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopPlayer.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The video area fills its parent, and the draggable view is told it is in landscape.
            rlTopPlayer.requestLayout();
            // In full screen the top view takes getScreenHeight() as its height.
            drMain.setTopViewHeight(AppApplication.getInstance().getScreenHeight());
            drMain.setLandscape(true);
            // Only on API levels above Q does the full-screen button get an end margin of
            // padding45.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                RelativeLayout.LayoutParams fullScreenButtonParams = (RelativeLayout.LayoutParams) imgFullScreen.getLayoutParams();
                fullScreenButtonParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.padding45), 0);
                imgFullScreen.setLayoutParams(fullScreenButtonParams);
                imgFullScreen.requestLayout();
            }

            RelativeLayout.LayoutParams nextButtonParams = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
            // The next button's start margin widens to padding60 in full screen, and
            // exitFullScreen puts a different dimension back.
            nextButtonParams.setMarginStart((int) getResources().getDimension(R.dimen.padding60));
            btnNext.setLayoutParams(nextButtonParams);
            ((BaseAddDownloadActivity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    public void exitFullScreen() {
        // Portrait orientation is requested before the layout is rebuilt to screen width.
        isFullScreen = false;
        imgFullScreen.setSelected(false);
        ((BaseAddDownloadActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopPlayer.getLayoutParams();
        params.width = AppApplication.getInstance().getScreenWidth();
        int topHeight;
        // Keep the video's aspect ratio once its size is known
        if (videoHeight > 0 && videoWidth > 0) {
            // With a 1080 px screen width and a 1280x720 video, the height is 1080*720/1280 = 607,
            // below both limits, so it stays 607.
            topHeight = params.width * videoHeight / videoWidth;
            if (topHeight >= AppApplication.getInstance().getScreenHeight()) {
                topHeight -= 150;
            }
            if (topHeight > AppApplication.getInstance().getScreenHeight() * 7 / 10) {
                topHeight = AppApplication.getInstance().getScreenHeight() * 7 / 10;
            }
        } else {
            // Before any size is known, the height is the same height_search dimension that
            // applyPortraitLayout uses.
            topHeight = (int) getResources().getDimension(R.dimen.height_search);
        }
        params.height = topHeight;
        rlTopPlayer.requestLayout();
        drMain.setTopViewHeight(topHeight);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            RelativeLayout.LayoutParams fullScreenButtonParams = (RelativeLayout.LayoutParams) imgFullScreen.getLayoutParams();
            // The margin given to the full-screen button on newer API levels is cleared under the
            // same SDK check.
            fullScreenButtonParams.setMargins(0, 0, 0, 0);
            imgFullScreen.setLayoutParams(fullScreenButtonParams);
        }
        RelativeLayout.LayoutParams nextButtonParams = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();
        nextButtonParams.setMarginStart((int) getResources().getDimension(2131165923));
        btnNext.setLayoutParams(nextButtonParams);
        ((BaseAddDownloadActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The draggable view leaves landscape last, after the window flag has been cleared.
        drMain.setLandscape(false);
    }

    public void releasePlayer() {
        try {
            if (currentVideo != null && currentVideo.url != null) {
                // The position is saved before stop and release, because WatchHistory reads it
                // from the live player. This runs even if the player is already null.
                WatchHistory.getInstance().save(context, currentVideo.url, player);
            }

            if (player != null) {
                stopProgressUpdates();

                // The view is hidden, the ticker stopped and the player released, and nulling the
                // player makes the next loadVideo build a new one through initPlayer.
                setVisibility(GONE);
                player.stop();
                player.release();
                player = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public final void showControls() {
        try {
            // The overlay shows at once, and any pending hide is cancelled before a new one is
            // posted, so the 5000 ms count starts over on each call.
            playerControlView.setVisibility(View.VISIBLE);
            hideHandler.removeCallbacks(hideControlsRunnable);
            hideHandler.postDelayed(hideControlsRunnable, 5000);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public final void showSneakerMessage(String message) {
        try {
            ((BaseAddDownloadActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // The message colours follow the theme, dark text on light in MODE_NIGHT_NO
                    // and light on dark otherwise. It runs on the UI thread, so callers such as
                    // the network callback may use any thread.
                    if (themeHelper.getNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                        Sneaker.with(llNotify).setHeight(50).setMessage(message, R.color.black).sneak(R.color.white);
                    } else {
                        Sneaker.with(llNotify).setHeight(50).setMessage(message, R.color.white).sneak(R.color.black);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }


    public void playVideo(@NonNull Video video, String relatedVideosJson) {
        try {
            // The outgoing video is kept so its position can be saved under its own url after
            // currentVideo has moved on.
            Video previousVideo = currentVideo;
            currentVideo = video;
            this.relatedVideosJson = relatedVideosJson;

            // The gesture view gets the root view before any touch on the new video.
            bgTransVideo.setPlayerVideoView(getRootView());



            // With no network, a settings prompt appears, but loading still goes ahead, and Retry
            // or the network callback can recover.
            if (!AppUtils.isNetworkAvailable(context)) {
                AppUtils.showSettingsPrompt(context);

            }

            // Background music is paused so the two do not play at once.
            if (MusicRemote.isPlaying()) {
                MusicRemote.pause();
            }


            // Save the position of the video that is being replaced
            if (player != null && player.isPlaying()) {
                if (previousVideo != null && previousVideo.url != null) {
                    WatchHistory.getInstance().save(context, previousVideo.url, player);
                }
            }

            // The old video is paused and its controls hidden, while the player itself is kept for
            // reuse by loadVideo.
            if (player != null && player.isPlaying()) {
                player.pause();
                playerControlView.setVisibility(GONE);
            }
            loadVideo(video);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            LinkLogger.log("TAG", e.toString());
        }
    }


    // This constructor does not call initView, so views, listeners and themeHelper stay unset.
    public VideoPlayerNoTop(@NonNull Context context) {
        super(context);
        this.context = context;

    }

    // Constructor used for XML inflation. It inflates, binds and wires listeners through initView.
    public VideoPlayerNoTop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoPlayerNoTop(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public void pausePlayback() {
        if (player != null) {
            // The selected state marks the paused look of the button. Pausing shows the controls,
            // and the hide timer keeps running.
            setPlayPauseSelected(true);
            showControls();
            player.pause();
        }
    }

    public void resumePlayback() {
        if (player != null) {
            setPlayPauseSelected(false);
            // Resuming clears the selected state and plays, without restarting the controls timer.
            player.play();
        }
    }

    public void setPlayPauseSelected(boolean selected) {
        // The button's selected state is what switches its play and pause look, so other callers
        // can keep it in step with the player.
        playPauseBtn.setSelected(selected);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public DraggableView getDraggableMain() {
        return drMain;
    }

    public void setOnClickVideoNoTop(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initView() {
        try {
            // The layout is inflated with attachToRoot false and added by hand, so the whole tree
            // sits inside this FrameLayout.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_video_player_no_top, this, false);
            addView(view);

            // Binding goes against the inflated child, so every @BindView id is looked up in that
            // tree.
            ButterKnife.bind(this, view);

            this.themeHelper = new AppSettings(getContext());
            this.relatedVideos = new ArrayList<>();

            // Listeners are wired last, after the views and themeHelper they use have been set.
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Title label, filled in preparePlayer from the resolved video's name and recoloured by
    // applyThemeColors.
    @BindView(R.id.txt_video_name)
    TextView txtVideoName;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback would otherwise keep this view and its screen alive after they are gone.
        if (networkCallback != null) {
            // The callback is only ever set together with connectivityManager, so the manager is
            // non-null whenever this runs.
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }


}
