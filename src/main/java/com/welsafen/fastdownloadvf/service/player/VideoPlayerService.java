/*
 * Plays a video in a small window that floats over other apps, filled by a PlayerView with
 * download, share, full-screen and close buttons on top. A binder call to playMedia parses the
 * video, shows the window, creates the player on first use and asks ApiHelper for a playable link;
 * the answer is turned into a media source that starts playing. The binder's other calls steer
 * that single player and do nothing while it is absent. stopPlayer tears down the window, the
 * player and the service together, while release drops only the player and leaves the window up.
 */
package com.welsafen.fastdownloadvf.service.player;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.library.python_search_getlink.common.ApiHelper;
import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.model.Video;
import com.pridedex.source1.lib.model.stream.VideoStreamImpl;
import com.welsafen.fastdownloadvf.R;

import java.util.List;

import ads.AdsInitializer;
import app.analytics.FirebaseEvents;
import app.settings.StreamInfoMapper;
import playback.HttpDataSourceFactory;
import quality.StreamSelector;
import source.MediaSourceFactory;

/**
 * The video player of Android versions below O, where VideoPlayerPiP is not used: a small window
 * floating over the apps, with the player's controls and buttons to download, share, switch to
 * full screen and close. PlaybackServiceHelper binds it and drives it through
 * MediaPlaybackService. The window can be dragged around.
 */
public class VideoPlayerService extends Service {

    /**
     * Extra key whose presence in a start intent asks the service to stop when nothing is playing;
     * its value is never read.
     */
    private static final String STATE_STOP_SERVICE_NULL = "com.welsafen.fastdownloadvf.STATE_STOP_SERVICE_NULL";

    private WindowManager windowManager;
    /**
     * Non-null exactly while the window is attached to the window manager; isVisible reports this
     * and removeFloatingView clears it.
     */
    @Nullable
    private FrameLayout floatingView;
    private WindowManager.LayoutParams windowParams;
    private PlayerView playerView;
    private ImageView fullScreenButton;
    /**
     * Null until the first playVideo and again after release or stop, so every binder call checks
     * it before use.
     */
    @Nullable
    private ExoPlayer player;
    /**
     * Built together with the player in initializePlayer, so it is set whenever player is
     * non-null, which the link callback relies on.
     */
    private MediaSourceFactory mediaSourceFactory;
    /**
     * The video whose link is awaited or playing; it is replaced by the resolved video on success,
     * and download and share read it.
     */
    @Nullable
    private Video currentVideo;
    /**
     * True while the window fills the screen; removeFloatingView resets it, so a new window always
     * opens small.
     */
    private boolean fullScreen;
    // Whether playback goes on while the app is in the background.
    private boolean keepAlive = true;
    /**
     * Set only when onAppBackground itself paused a playing video, so onAppForeground never
     * resumes a video the user paused.
     */
    private boolean pausedInBackground;

    private final MediaPlaybackService.Stub binder = new MediaPlaybackService.Stub() {
        @Override
        public boolean isActive() {
            // Callers ask this to learn whether the floating player is active at all.
            return player != null;
        }

        @Override
        public void onAppForeground() {
            // The app came back to the foreground.
            if (pausedInBackground && player != null) {
                pausedInBackground = false;
                player.play();
            }
        }

        @Override
        public void playMedia(String videoJson, String relatedVideosJson) {
            Video video = StreamInfoMapper.parseVideo(videoJson);
            if (video != null) {
                playVideo(video);
            }
        }

        @Override
        public boolean isPlaying() {
            return player != null && player.isPlaying();
        }

        @Override
        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void play() {
            if (player != null) {
                player.play();
            }
        }

        @Override
        public void onAppBackground() {
            // The app went to the background: the window leaves full screen, and without
            // keep-alive playback pauses until the app returns.
            if (fullScreen) {
                toggleFullScreen();
            }
            if (!keepAlive && player != null && player.isPlaying()) {
                pausedInBackground = true;
                player.pause();
            }
        }

        @Override
        public void stop() {
            stopPlayer();
        }

        @Override
        public void setKeepAlive(boolean enabled) {
            keepAlive = enabled;
        }

        @Override
        public void setVolume(int volume) {
            if (player != null) {
                // Volume arrives as a percentage: 50 becomes 0.5 and 100 full volume; isMuted
                // counts only exactly 0 as muted.
                player.setVolume(volume / 100f);
            }
        }

        @Override
        public boolean isMuted() {
            return player != null && player.getVolume() == 0f;
        }

        @Override
        public boolean isVisible() {
            return floatingView != null;
        }

        @Override
        public void setSpeed(float speed) {
            if (player != null) {
                player.setPlaybackSpeed(speed);
            }
        }

        @Override
        public void setRepeatMode(int repeat) {
            if (player != null) {
                // The value is passed to ExoPlayer unchanged, so callers must use its
                // REPEAT_MODE_* constants.
                player.setRepeatMode(repeat);
            }
        }

        @Override
        public void setLooping(boolean looping) {
            if (player != null) {
                player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            }
        }

        @Override
        public void release() {
            // The window stays up: isActive turns false while isVisible stays true, and the next
            // playMedia builds a new player for the same view.
            releasePlayer();
        }

        @Override
        public void clearQueue() {
            if (player != null) {
                player.clearMediaItems();
            }
        }

        @Override
        public void setPlaybackOptions(boolean hasNextPrev, boolean hasSeek) {
            // playerView exists from the first shown window on, even after that window is removed.
            if (playerView != null) {
                playerView.setShowPreviousButton(hasNextPrev);
                playerView.setShowNextButton(hasNextPrev);
                playerView.setShowRewindButton(hasSeek);
                playerView.setShowFastForwardButton(hasSeek);
            }
        }

        @Override
        public void seek(long position) {
            if (player != null) {
                player.seekTo(position);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sent by PlaybackServiceHelper.setKeepAlive while nothing is bound: a service with
        // nothing playing stops.
        if (intent != null && intent.hasExtra(STATE_STOP_SERVICE_NULL) && (player == null || !player.isPlaying())) {
            stopPlayer();
        }
        // NOT_STICKY: if the system kills the service, it is not recreated on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Player first, then window, the same order stopPlayer uses.
        releasePlayer();
        removeFloatingView();
        super.onDestroy();
    }

    private void playVideo(@NonNull Video video) {
        currentVideo = video;
        // The window must come first: it creates playerView, which initializePlayer attaches the
        // new player to.
        showFloatingView();
        initializePlayer();
        // Halts the previous video at once, so it does not keep playing while the new link is
        // fetched.
        player.stop();
        String from = AdsInitializer.getSearchEngine(this);
        FirebaseEvents.getInstance().logPlayOnline(this, from, video);
        FirebaseEvents.getInstance().logGetLink(this, from, video);
        // ApiHelper answers on the main thread.
        ApiHelper.getLink(this, from, video.url, 30, new GetLinkCallback() {
            @Override
            public void onSuccess(@NonNull Video body, long time) {
                FirebaseEvents.getInstance().logGetLinkSuccess(VideoPlayerService.this, from, body, time);
                // A newer request or a stop wins over this answer.
                if (currentVideo != video || player == null) {
                    return;
                }
                // From here on, download and share use the resolved video, and any later answer
                // for the earlier request fails the identity check above.
                currentVideo = body;
                MediaSource mediaSource = mediaSourceFactory.createMediaSource(StreamInfoMapper.toStreamInfo(body));
                // Null when no playable stream could be built from the answer; the player then
                // stays stopped and only the error is shown.
                if (mediaSource == null) {
                    Toast.makeText(VideoPlayerService.this, R.string.general_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                player.setMediaSource(mediaSource);
                player.prepare();
                player.setPlayWhenReady(true);
            }

            @Override
            public void onError(Exception e) {
                FirebaseEvents.getInstance().logGetLinkUnsuccess(VideoPlayerService.this, from, video, e);
                Toast.makeText(VideoPlayerService.this, R.string.general_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRecordException(@NonNull Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }
        });
    }

    private void initializePlayer() {
        // The player and its media source factory are built once per player lifetime; they are
        // rebuilt only after releasePlayer has nulled the player.
        if (player != null) {
            return;
        }
        HttpDataSourceFactory dataSourceFactory = new HttpDataSourceFactory(this, "Mozilla/5.0 (Linux; U; Android 4.4.2; en-us; SCH-I535 Build/KOT49H) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30", new DefaultBandwidthMeter.Builder(this).build());
        // The factory asks StreamSelector which of the sorted streams to play, either by preferred
        // resolution or by its default rule.
        mediaSourceFactory = new MediaSourceFactory(this, dataSourceFactory, new MediaSourceFactory.StreamSelectionCallback() {
            @Override
            public int selectByQuality(@NonNull List<VideoStreamImpl> sortedVideos, @Nullable String preferredResolution) {
                return StreamSelector.selectByQuality(VideoPlayerService.this, sortedVideos, preferredResolution);
            }

            @Override
            public int selectDefault(@NonNull List<VideoStreamImpl> sortedVideos) {
                return StreamSelector.selectDefault(VideoPlayerService.this, sortedVideos);
            }
        });
        player = new ExoPlayer.Builder(this).build();
        // Playback pauses when audio output becomes noisy, for example when headphones are
        // unplugged.
        player.setHandleAudioBecomingNoisy(true);
        playerView.setPlayer(player);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // The view outlives the player and shows nothing until initializePlayer attaches a new
        // one.
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    /**
     * Reached from the close button, the binder's stop and the start-intent check; stopSelf ends
     * the service only once no client is still bound.
     */
    private void stopPlayer() {
        releasePlayer();
        removeFloatingView();
        currentVideo = null;
        stopSelf();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingView() {
        if (floatingView != null) {
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = new FrameLayout(this);
        floatingView.setBackgroundColor(Color.BLACK);
        playerView = new PlayerView(this);
        floatingView.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, R.drawable.ic_download, v -> showDownloadDialog());
        addButton(buttons, android.R.drawable.ic_menu_share, v -> shareVideo());
        fullScreenButton = addButton(buttons, R.drawable.ic_fullscreen, v -> toggleFullScreen());
        addButton(buttons, R.drawable.ic_close, v -> stopPlayer());
        floatingView.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // The same overlay types as DownloadDialog; both need the draw-over-apps permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The window is two thirds of the screen width at 16:9: a 1080 px wide screen gives 720 x
        // 405 px.
        int width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        // Not focusable, so key events and the keyboard stay with whatever app lies beneath the
        // window.
        windowParams = new WindowManager.LayoutParams(width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, so a
        // drag can add its delta to them directly.
        windowParams.gravity = Gravity.TOP | Gravity.START;
        playerView.setOnTouchListener(new View.OnTouchListener() {
            float downRawX, downRawY;
            int downX, downY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full screen the window is not dragged, and every touch goes to the player
                // view.
                if (fullScreen) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because view-relative ones would shift
                        // as the window moves under the finger.
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = windowParams.x;
                        downY = windowParams.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downRawX);
                        int dy = (int) (event.getRawY() - downRawY);
                        // Moves under 10 px in both directions count as a tap; past that, the
                        // window follows the finger for the rest of the gesture, even back inside
                        // 10 px.
                        if (moved || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            moved = true;
                            windowParams.x = downX + dx;
                            windowParams.y = downY + dy;
                            windowManager.updateViewLayout(floatingView, windowParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A drag does not also toggle the player's controls.
                        return moved;
                }
                // Returning false on down and move lets PlayerView see the whole gesture as well.
                return false;
            }
        });
        windowManager.addView(floatingView, windowParams);
    }

    private ImageView addButton(LinearLayout parent, int icon, View.OnClickListener onClick) {
        ImageView button = new ImageView(this);
        button.setImageResource(icon);
        // Buttons are 36 dp tall with a sixth of that as padding: at density 2 that gives 72 px
        // and 12 px.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int padding = size / 6;
        button.setPadding(padding, padding, padding, padding);
        // as wide as its image at the button's height, so the word on it reads
        button.setAdjustViewBounds(true);
        button.setOnClickListener(onClick);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        return button;
    }

    private void removeFloatingView() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
            fullScreen = false;
        }
    }

    private void showDownloadDialog() {
        if (currentVideo == null) {
            return;
        }
        // The video stays paused while the dialog is open; the callback below resumes it.
        if (player != null) {
            player.pause();
        }
        // The dialog's status messages reach the app's screens as STATE_DOWNLOAD broadcasts.
        DownloadDialog dialog = new DownloadDialog(this, currentVideo, message ->
                sendBroadcast(new Intent("com.welsafen.fastdownloadvf.STATE_DOWNLOAD")
                        .setPackage(getPackageName())
                        .putExtra("com.welsafen.fastdownloadvf.STATE_DOWNLOAD", message)));
        // Playback goes on once the download has started.
        dialog.setCallback(() -> {
            if (player != null) {
                player.play();
            }
        });
        dialog.show();
    }

    private void shareVideo() {
        if (currentVideo != null) {
            sendBroadcast(new Intent("com.welsafen.fastdownloadvf.SHARE_VIDEO")
                    .setPackage(getPackageName())
                    .putExtra("URL_SHARE", currentVideo.url));
        }
    }

    /**
     * Reached only while the window exists: from its button, or from onAppBackground when
     * fullScreen is true, a flag that removeFloatingView resets.
     */
    private void toggleFullScreen() {
        fullScreen = !fullScreen;
        int width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        windowParams.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        windowParams.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : width * 9 / 16;
        // Both sizes are anchored at the top-left corner, so any position the window was dragged
        // to is lost.
        windowParams.x = 0;
        windowParams.y = 0;
        windowManager.updateViewLayout(floatingView, windowParams);
        fullScreenButton.setImageResource(fullScreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen);
        // The app's screens turn to landscape with the window, or back to portrait.
        sendBroadcast(new Intent("com.welsafen.fastdownloadvf.STATE_SCREEN")
                .setPackage(getPackageName())
                .putExtra("com.welsafen.fastdownloadvf.STATE_SCREEN", fullScreen ? "full_screen" : "normal"));
    }
}
