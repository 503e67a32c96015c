/*
 * Hosts the app's main screen, which combines a three-page tab pager, a sliding music panel tied
 * to a bound music service, a floating video player, and an exit bottom sheet that can carry a
 * native ad. initViews runs startup in order: it loads the remote config first, binds the music
 * service two seconds later, builds the pager, may show an update dialog, and checks permissions.
 * Once the service connects, a broadcast receiver passes music events through musicControlListener
 * to the MusicController view, and onResume reattaches that listener and redraws the panel. Back
 * presses step back through the panel, the player and the tabs before the exit sheet is offered.
 */
package com.welsafen.fastdownloadvf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.welsafen.fastdownloadvf.base.BaseAddDownloadActivity;
import com.welsafen.fastdownloadvf.core.home.HomeFragment;
import com.welsafen.fastdownloadvf.core.myfile.MyFileFragment;
import com.welsafen.fastdownloadvf.core.setting.SettingFragment;
import com.welsafen.fastdownloadvf.service.ScreenStateReceiver;
import com.welsafen.fastdownloadvf.service.music.MusicController;
import com.welsafen.fastdownloadvf.service.music.MusicService;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerNoTop;
import com.welsafen.fastdownloadvf.widget.DisableViewPager;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.library.python_search_getlink.common.model.Video;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import navigation.NavigationListener;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.HomeScreenPreferences;

import app.ads.AdConfig;
import app.ads.AdFactory;
import app.ads.AdNetworks;
import app.ads.NativeAdRenderer;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;
import app.media.ActivitySource;

import startup.StartupGuard;

import org.greenrobot.eventbus.EventBus;

import events.DialogVisibilityEvent;

import music.MusicControlListener;

import video.OnVideoClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Implements Player.Listener. The sliding panel, the pager and the floating player are the bound
 * views below, and startup, permissions and teardown run through the activity lifecycle methods
 * further down.
 */
@SuppressLint({"NonConstantResourceId","ObsoleteSdkInt"})
public class MainActivity extends BaseAddDownloadActivity implements Player.Listener {

    //Fields
    public static MusicStateReceiver musicStateReceiver;
    // Created and registered in bindMusicService for screen on and off broadcasts. It is static,
    // so a later bind replaces the previous instance.
    public static ScreenStateReceiver screenStateReceiver;
    // Tab indices 0, 1 and 2 match the order in which setupViewPager adds the pages. Each click
    // logs an analytics event and then switches the pager. A search click does nothing here.
    public final NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onSearchClicked() {
        }

        @Override
        public void onFilesClicked() {
            FirebaseEvents.getInstance().logGotoFiles(context);
            selectTab(1);
        }

        @Override
        public void onSettingsClicked() {
            FirebaseEvents.getInstance().logGotoSetting(context);
            selectTab(2);
        }

        @Override
        public void onHomeClicked() {
            FirebaseEvents.getInstance().logGotoHome(context);
            selectTab(0);
        }
    };
    // The handle returned by MusicRemote.bindToService. onDestroy passes it back to
    // MusicRemote.unbindService.
    public MusicRemote.MusicServiceBinding musicServiceBinding;
    // Set to true only in onServiceConnected, right after musicStateReceiver is registered. Both
    // unregister paths check it first, because unregistering a receiver that was never registered
    // throws IllegalArgumentException.
    public boolean serviceBound = false;
    // Filled in by onMusicServiceConnected from the binder, and used there to read the current
    // index and duration.
    public MusicService musicService;
    // Kept in a field so that onPause can dismiss it while it is showing.
    public AlertDialog permissionDialog;
    // Each callback turns one music event into one MusicController update. MusicStateReceiver
    // calls these by broadcast action, and bindMusicService calls onPlayStateChanged once on
    // connect so the play icon matches the service straight away.
    public MusicControlListener musicControlListener = new MusicControlListener() {
        @Override
        public void onMetaChanged() {
            musicController.playCurrentIndex();
        }

        @Override
        public void onRepeatChanged() {
            musicController.updateRepeatIcon();
        }

        @Override
        public void onShuffleChanged() {
            musicController.updateShuffleIcon();
        }

        @Override
        public void onPlayStateChanged() {
            musicController.updatePlayPauseIcon();
        }

        @Override
        public void onQueueChanged() {
            musicController.onPlaybackChanged();
        }

        @Override
        public void onMediaStoreChanged() {
            musicController.onHide();
        }
    };
    // Loaded at the start of initViews, because checkUpdateApp, setupExitSheet and the VPN and
    // emulator checks all read it.
    public AdConfig appConfig;
    public BottomSheetDialog exitDialog;
    // Kept in a field because the load callback reads the loaded ad back from this object and
    // issues a new request through it.
    public ATNative topOnNativeAd;

    //Views
    @BindView(R.id.vpMain)
    DisableViewPager vpMain;
    // The floating video player. onResume and onPause resume and pause it, and onKeyDown gives it
    // the back key while it is visible.
    @BindView(R.id.vpNoTop)
    VideoPlayerNoTop vpNoTop;
    @BindView(R.id.sliding)
    SlidingUpPanelLayout sliding;
    @BindView(R.id.musicController)
    MusicController musicController;
    @BindView(R.id.flRoot)
    FrameLayout flRoot;
    // A native ad template placed in the main layout. loadGoogleNativeAd moves it out of that
    // layout into the exit sheet's ad container once an ad loads.
    @BindView(R.id.tempViewList)
    TemplateView templateView;
    // The three fragments are built once. setupViewPager reuses any that are already non-null.
    public HomeFragment homeFragment;
    public MyFileFragment myFileFragment;
    public SettingFragment settingFragment;
    public TabPagerAdapter pagerAdapter;

    // Player.Listener callbacks, all delegating to the interface defaults
    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException e) {
        Player.Listener.super.onPlayerErrorChanged(e);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Player.Listener.super.onPlaybackStateChanged(state);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onCues(List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    // Both the older and the newer overloads of onCues and onPositionDiscontinuity are forwarded,
    // so the default behaviour holds whichever one the player calls.
    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    //Initializers methods
    public void initMusicPanel(int pos, int duration) {
        // The collapsed bar is 50 dp tall, converted to pixels so the bar keeps the same physical
        // size across screen densities.
        int barHeight = (int) AppUtils.dpToPx(this, 50f);
        sliding.setPanelHeight(barHeight);
        // Called from onResume with the current index and the position in seconds, and from
        // onMusicServiceConnected with the index and the duration in seconds.
        musicController.setSlidingView(pos, duration);
        // A new listener is added on each call to initMusicPanel.
        sliding.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // COLLAPSED shows the mini player, EXPANDED shows the full controller, and
                // DRAGGING hides the player while the panel is moving. HIDDEN, ANCHORED and any
                // other state change nothing.
                switch (newState) {
                    case COLLAPSED:
                        musicController.showPlayer();
                        break;
                    case EXPANDED:
                        musicController.onShow();
                        break;
                    case DRAGGING:
                        musicController.hidePlayer();
                        break;
                    default:
                        break;
                }
            }
        });
        // Closing from the controller only shrinks the bar height to 0. The panel state is left as
        // it is, and the next initMusicPanel call sets the 50 dp height again.
        musicController.setCloseListener(this::collapsePanelHeight);
    }

    private void collapsePanelHeight() {
        sliding.setPanelHeight(0);
    }

    // exitDialog is null when setupExitSheet could not find its views. In that case the back key
    // only logs the event and nothing is shown.
    public void showExitDialog() {
        if (exitDialog != null)
            exitDialog.show();
        FirebaseEvents.getInstance().logBackToShowExitApp(this);
    }

    @Override
    public void onReloadRequested() {
        // The panel is hidden and its height is set to 0, so no empty bar is left on screen after
        // the reload.
        sliding.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // Also collapse the height
        sliding.setPanelHeight(0);
    }

    public final void showOverlayPermissionDialog() {
        // Posting the work to the UI thread lets this be called from any thread, because dialogs
        // must be built and shown on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built as not cancelable, so the user has to choose one of the two buttons.
                    permissionDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AppTheme))
                            .setCancelable(false)
                            .setTitle(getString(R.string.on_draw_top_dialog_revise_title))
                            .setMessage(getString(R.string.on_draw_top_dialog_revise_message))
                            .setPositiveButton(getString(R.string.global_lets_go), (dialog, which) -> {
                                @SuppressLint("InlinedApi")
                                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                // Request code 666 is the value onActivityResult checks to re-read
                                // the overlay permission once the settings screen returns.
                                startActivityForResult(permissionIntent, 666);
                            })
                            .setNegativeButton(getString(R.string.global_not_now), (dialog, which) -> {
                                // Choosing "not now" records background play as disallowed right
                                // away, without opening settings.
                                FirebaseEvents.getInstance().logNotAllowDrawTop(context);
                                appSettings.setBackgroundAllowed(MainActivity.this, false);
                                dialog.dismiss();
                            })
                            .create();
                    permissionDialog.show();

                } catch (Exception e) {
                    FirebaseEvents.getInstance().logException(e);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    // Not cancelable, and its only button ends the process through quitApplication. The emulator
    // check in initViews shows it.
    public final void showQuitWarning(){
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("WARNING")
                .setMessage(R.string.quit)
                .setPositiveButton(R.string.quit_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        quitApplication();
                    }
                })
                .show();
    }

    // Not cancelable, and OK only dismisses it. The VPN check in initViews shows it.
    public final void showInfoWarning(){
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("WARNING")
                .setMessage(R.string.inform)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // Takes the page index in the order set in setupViewPager: 0, 1 or 2.
    public void selectTab(int positon) {
        vpMain.setCurrentItem(positon);
    }

    @Override
    public void initViews() {
        try {
            // Must come first. A failure here jumps to the catch block and skips every later step,
            // but setOnHomeScreen below still runs because it sits outside the try.
            appConfig = RemoteConfigLoader.loadConfig(this);
            // Binding is delayed by 2000 ms on the main looper. registerMusicReceiver and the
            // panel setup therefore run after initViews has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindMusicService();
                }
            }, 2000);

            createNotificationChannel();
            // Stores the screen size once in the application object.
            AppApplication.getInstance().setScreenHeight(AppUtils.getScreenHeight(this));
            AppApplication.getInstance().setScreenWidth(AppUtils.getScreenWidth(this));
            setupViewPager();
            // Builds the update dialog now and shows it only when the config asks for it.
            checkUpdateApp();

            // A tap on a video in the floating player passes that video to resolveVideoLink.
            vpNoTop.setOnClickVideoNoTop(new OnVideoClickListener() {
                @Override
                public void onVideoClick(Video video) {
                    resolveVideoLink(video);
                }
            });

            // StartupGuard.check runs only when no network is available.
            if (!AppUtils.isNetworkAvailable(this)){
                StartupGuard.check(this);
            }

            // With storage permission already granted, the overlay check runs now. Otherwise it
            // runs in onRequestPermissionsResult after the user answers request 2222.
            if (AppUtils.hasStoragePermissions(this)) {
                checkOverlayPermission();
            }
            else {
                requestPermissions(AppUtils.getStoragePermissions(), 2222);
            }

            setupExitSheet();

            // The interstitial visibility flag gates the VPN check. A device with an active VPN
            // logs an event and gets the info warning.
            if (appConfig.isInterstitialVisible()){
                if (AppUtils.isVpnActive()){
                    FirebaseEvents.getInstance().logUsingVpn(this);
                    showInfoWarning();
                }
            }

            // The native visibility flag gates the emulator check. A positive result in the
            // callback logs an event and shows the quit warning.
            if (appConfig.isNativeVisible()){
                AppUtils.checkEmulator(activity, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isEmulator) {
                        if (isEmulator){
                            FirebaseEvents.getInstance().logUsingVirtualDevice(context);
                            showQuitWarning();
                        }
                    }
                });
            }
        }
        catch (Exception e){
            FirebaseEvents.getInstance().logException(e);
        }

        HomeScreenPreferences.getInstance(this).setOnHomeScreen(true);
    }

    // Acts only below API 26. The dialog appears only when the permission is not granted and
    // canDrawOverlays is also false. On API 26 and up, onResume records background permission from
    // the picture-in-picture check instead.
    public void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int res = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (res != PackageManager.PERMISSION_GRANTED && !Settings.canDrawOverlays(getBaseContext())) {
                showOverlayPermissionDialog();
            }
        }
    }

    public final boolean isPictureInPictureAllowed() {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Returns false when the service cannot be obtained, so background play is then treated as
        // disallowed.
        if (appOpsManager == null) {
            return false;
        }
        int mode;
        // unsafeCheckOpNoThrow exists from API 29. It returns a mode instead of throwing, and only
        // MODE_ALLOWED counts as permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), context.getPackageName());
        }
        else {
            // Below API 29 the op is not queried and is taken as allowed.
            mode = AppOpsManager.MODE_ALLOWED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 666 is the return from the overlay settings screen. The result is read one second
        // later on the main looper, and whatever canDrawOverlays reports then is stored as the
        // background-allowed setting.
        if (requestCode == 666) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Settings.canDrawOverlays(context)) {
                        FirebaseEvents.getInstance().logNotAllowDrawTop(context);
                        appSettings.setBackgroundAllowed(context, false);
                    }
                    else {
                        FirebaseEvents.getInstance().logAllowDrawTop(context);
                        appSettings.setBackgroundAllowed(context, true);
                    }
                }
            }, 1000);
        }
        else if (requestCode == 1111) {
            // For codes 1111 and 2222 the permissions are requested again only if they are still
            // missing.
            if (!AppUtils.hasMediaPermissions(this)) {
                requestPermissions(AppUtils.getMediaPermissions(), 1111);
            }
        }
        else if (requestCode == 2222) {
            if (!AppUtils.hasStoragePermissions(this)) {
                requestPermissions(AppUtils.getStoragePermissions(), 2222);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Only the back key is handled here. Every other key goes straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Priority order: an expanded panel collapses first, then a visible video player
                // leaves full screen or minimizes, then a page other than 0 returns to page 0, and
                // only on page 0 is the exit sheet shown.
                if (sliding.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // If the sliding panel is expanded, collapse it
                    sliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true; // Returning true consumes the back press
                }

                // Handle other back press actions (e.g., exiting video player or switching tabs)
                if (vpNoTop != null && vpNoTop.getVisibility() == View.VISIBLE) {
                    if (vpNoTop.isFullScreen()) {
                        vpNoTop.exitFullScreen();
                    }
                    else {
                        // When the player is visible but not in full screen, back minimizes it
                        // instead of closing it.
                        vpNoTop.getDraggableMain().minimize();
                    }

                    return true;
                }
                else if (vpMain.getCurrentItem() != 0) {
                    // Any page other than home goes back to page 0 rather than leaving.
                    selectTab(0);
                    return true;
                }
                else {
                    // Consumes the key even when exitDialog is null, so the activity is not
                    // finished by back from the home page.
                    showExitDialog();
                    return true;
                }
            }
            catch (Exception exception) {
                // If any step throws, the key falls through to super.onKeyDown below.
                FirebaseEvents.getInstance().logException(exception);
            }
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes run the overlay check once the permission answer arrives, then show a
        // snackbar if the permissions are still missing. The snackbar carries the same request
        // code so it can ask again.
        if (requestCode == 1111) {
            checkOverlayPermission();
            if (!AppUtils.hasMediaPermissions(this)) {
                AppUtils.showStoragePermissionSnackbar(activity, flRoot, 1111);
            }
        }
        else if (requestCode == 2222) {
            checkOverlayPermission();
            if (!AppUtils.hasStoragePermissions(this)) {
                AppUtils.showPermissionSnackbar(activity, flRoot, 2222);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Refreshed on each resume, because the user may have changed the picture-in-picture
            // permission in system settings while away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appSettings.setBackgroundAllowed(this, isPictureInPictureAllowed());
            }
        }
        catch (Exception e) {
            FirebaseEvents.getInstance().logException(e);
        }

        try {
            // The receiver is static and may outlive this instance, so its listener is pointed
            // back at this activity's musicControlListener each time it resumes.
            if (musicStateReceiver != null) {
                musicStateReceiver.setListener(musicControlListener);
            }
            // A negative index means there is nothing to show, so the panel is left alone. The
            // position is passed in whole seconds.
            if (MusicRemote.getCurrentIndex() >= 0) {
                // getCurrentPosition is divided by 1000 with integer division, so 95,500 becomes
                // 95.
                initMusicPanel(MusicRemote.getCurrentIndex(), MusicRemote.getCurrentPosition() / 1000);
                musicController.updatePlayPauseIcon();
            }
        }
        catch (Exception e) {
            FirebaseEvents.getInstance().logException(e);
        }

        // Sits outside both try blocks, so the video resumes even if the music steps fail. onPause
        // makes the matching pausePlayback call.
        vpNoTop.resumePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A showing permission dialog is dismissed on pause. It is built again only when
        // showOverlayPermissionDialog runs again.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        vpNoTop.pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Unbinds the music service first, then unregisters musicStateReceiver only if
            // serviceBound shows it was registered.
            MusicRemote.unbindService(musicServiceBinding);
            if (serviceBound) {
                unregisterReceiver(musicStateReceiver);
                serviceBound = false;
            }

            PlaybackServiceHelper.unbind(playerServiceBinding);

            // The isReceiverRegistered flag guards this unregister in the same way serviceBound
            // guards the music receiver.
            if (isReceiverRegistered) {
                unregisterReceiver(receiver);
                isReceiverRegistered = false;
            }
            // Any exception in teardown is printed and logged, so onDestroy completes without
            // crashing.
            PlaybackServiceHelper.unbindAll();
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public final void checkUpdateApp() {
        // The view is inflated without a parent, and the title, message and button texts all come
        // from appConfig.
        View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131558625, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView btnUpdate = dialogView.findViewById(2131363543);
        TextView btnCancel = dialogView.findViewById(2131362191);
        TextView tvTitle = dialogView.findViewById(R.id.title);
        TextView tvMessage = dialogView.findViewById(2131363544);
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog updateDialog = builder.create();
        tvTitle.setText(appConfig.getUpdateTitle());
        tvMessage.setText(appConfig.getUpdateMessage());
        btnUpdate.setText(appConfig.getUpdateButtonText());
        btnCancel.setText(appConfig.getCancelButtonText());
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                String updateUrl = appConfig.getUpdateUrl();
                LinkLogger.log(tag, "checkUpdateApp: " + updateUrl);
                viewIntent.setData(Uri.parse(updateUrl));
                // The update URL is opened only when some activity can handle ACTION_VIEW for it,
                // which avoids ActivityNotFoundException. The dialog is cancelled either way.
                if (viewIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(viewIntent);
                }
                updateDialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.cancel();
                // A forced update closes the app when cancelled
                if (appConfig.getForceUpdate().equals("1")) {
                    // A forced update ends every activity in this task's affinity, so cancelling
                    // leaves the app.
                    finishAffinity();
                }
            }
        });
        // getShowUpdate must equal the string "1", and the activity must not be finishing, because
        // showing a dialog on a finishing activity can fail.
        if (appConfig.getShowUpdate().equals("1") && !isFinishing()) {
            updateDialog.show();
        }
    }

    public final void quitApplication() {
        // Moves the task to the back, then kills this process. System.exit runs only if the
        // process is still alive after killProcess.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public final void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        if (homeFragment == null) {
            homeFragment = new HomeFragment(navigationListener);
        }
        // The order of the addPage calls fixes the indices: home is 0, files is 1 and settings is
        // 2. navigationListener and onKeyDown rely on these.
        pagerAdapter.addPage(homeFragment, getString(2131886952));
        if (myFileFragment == null) {
            myFileFragment = new MyFileFragment(navigationListener, ActivitySource.MAIN_ACTIVITY);
        }
        pagerAdapter.addPage(myFileFragment, getString(2131887000));
        if (settingFragment == null) {
            settingFragment = new SettingFragment(navigationListener);
        }
        pagerAdapter.addPage(settingFragment, getString(2131887049));
        vpMain.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 covers every other page, so each page stays attached once
        // it is created and switching tabs does not rebuild it.
        vpMain.setOffscreenPageLimit(3);
        // Swiping is turned off, so pages change only through selectTab.
        vpMain.setPagingEnabled(false);
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs collapses an expanded music panel
                if (sliding.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    sliding.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
    }

    public void registerMusicReceiver() {
        // Called only from onServiceConnected while serviceBound is false, so a binding creates
        // and registers one receiver.
        musicStateReceiver = new MusicStateReceiver();
        musicStateReceiver.setListener(musicControlListener);

        IntentFilter iFilter = new IntentFilter();
        // Eight actions are registered, but MusicStateReceiver dispatches only six of them.
        iFilter.addAction("com.muiscdownloadv3.playstatechanged");
        iFilter.addAction("com.muiscdownloadv3.shufflemodechanged");
        iFilter.addAction("com.muiscdownloadv3.repeatmodechanged");
        iFilter.addAction("com.muiscdownloadv3.metachanged");
        iFilter.addAction("com.muiscdownloadv3.queuechanged");
        iFilter.addAction("com.muiscdownloadv3.mediastorechanged");
        iFilter.addAction("com.muiscdownloadv3.nointernet");
        iFilter.addAction("com.muiscdownloadv3.streamviawifi");
        // From API 33, registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(musicStateReceiver, iFilter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(musicStateReceiver, iFilter);
    }

    public final void setupExitSheet() {
        // Built once in initViews and reused by showExitDialog.
        exitDialog = new BottomSheetDialog(this);
        exitDialog.setContentView(R.layout.bottom_dialog_exit);

        Button btnExit = exitDialog.findViewById(R.id.btn_exit_app);
        LinearLayout adContainer = exitDialog.findViewById(R.id.ad_container);

        // Both views are required. If either is missing, exitDialog is set back to null so
        // showExitDialog skips it.
        if (btnExit != null && adContainer != null) {
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit does not finish the activity. It opens the home screen in a new task,
                    // so the app moves to the background.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    exitDialog.dismiss();
                    FirebaseEvents.getInstance().logClickExitApp(context);
                }
            });
        }
        else {
            LinkLogger.log(tag,"btn_exit_app or adContainer is null");
            exitDialog = null;
            return;
        }

        // The event carries true when the sheet is dismissed and false when it is shown.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                EventBus.getDefault().post(new DialogVisibilityEvent(true));
            }
        });

        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EventBus.getDefault().post(new DialogVisibilityEvent(false));
            }
        });

        // The ad is loaded only when appConfig exists and its banner flag is on. The test-mode
        // flag picks which ad SDK fills the container.
        if (appConfig != null && appConfig.isBannerVisible()) {
            LinkLogger.log(tag,"initDialogExit load banner exit");
            if (appConfig.isAdTestMode()){
                loadTopOnNativeAd(adContainer);
            }
            else {
                loadGoogleNativeAd(adContainer);
            }
        }
    }

    public final void loadGoogleNativeAd(LinearLayout adContainer) {
        // requireNonNull throws NullPointerException if createAdUnitIds returns null, and the ad
        // load then never starts.
        Objects.requireNonNull(AdFactory.createAdUnitIds());
        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        // templateView comes from the main layout, so it is made visible, styled
                        // and filled before it is moved into the sheet's container.
                        templateView.setVisibility(View.VISIBLE);

                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                .withMainBackgroundColor(new ColorDrawable(Color.WHITE))
                                .withPrimaryTextTypefaceColor(Color.WHITE)
                                .withSecondaryTextTypefaceColor(Color.LTGRAY)
                                .build();

                        templateView.setStyles(styles);
                        templateView.setNativeAd(ad);

                        // A view can have only one parent, and addView throws
                        // IllegalStateException otherwise. So templateView leaves its current
                        // parent before it moves into adContainer.
                        ViewGroup parentview = (ViewGroup) templateView.getParent();
                        parentview.removeView(templateView);
                        adContainer.removeAllViews();
                        adContainer.addView(templateView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Clicks are logged with a null ad info and the native-exit screen tag.
                        FirebaseEvents.getInstance().logClickAd(context, null, AdNetworks.AppScreen.NATIVE_EXIT);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        LinkLogger.log(tag, "onAdFailedToLoad: " + error);
                        // On failure the template is hidden and the container is left as it was.
                        templateView.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        // Loading is asynchronous, and the callbacks above fill the container later.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public final void loadTopOnNativeAd(LinearLayout adContainer) {
        LinkLogger.log(tag, "toponad native exit init");

        // Throws NullPointerException if createAdSlot returns null, before any ad object is
        // created.
        Objects.requireNonNull(AdFactory.createAdSlot());

        // Create the ATNative
        ATNativeNetworkListener adListener = new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LinkLogger.log(tag, "toponad native exit load failed: " + adError.getFullErrorInfo());
            }

            @Override
            public void onNativeAdLoaded() {
                // Returns early if the field is null.
                if (topOnNativeAd == null) return;

                // The loaded ad is read from the ATNative object held in topOnNativeAd, not passed
                // in as an argument.
                com.anythink.nativead.api.NativeAd nativeAd = topOnNativeAd.getNativeAd();
                if (nativeAd != null) {
                    // Set the listener for the native ad
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            try {
                                LinkLogger.log(tag, "onAdClicked: " + entity.getNetworkFirmId());
                            }
                            catch (Exception e) {
                                LinkLogger.log(tag, "onAdClicked: " + e);
                            }

                            FirebaseEvents.getInstance().logClickAd(MainActivity.this.context, entity, AdNetworks.AppScreen.NATIVE_EXIT);
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                            LinkLogger.log(tag, "onAdVideoStart: ");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                            LinkLogger.log(tag, "onAdVideoEnd: ");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                            LinkLogger.log(tag, "onAdVideoProgress: " + progress);
                        }
                    });

                    LinkLogger.log(tag, "toponad native exit loaded: " + nativeAd.getAdInfo().getNetworkFirmId());

                    // Create and set up the view for the native ad
                    ATNativeAdView atNativeAdView = new ATNativeAdView(MainActivity.this.context);
                    atNativeAdView.removeAllViews();

                    // The renderer draws nativeAd into atNativeAdView using the small native
                    // layout, at a height of WRAP_CONTENT.
                    NativeAdRenderer adRenderer = new NativeAdRenderer(MainActivity.this.context, nativeAd, atNativeAdView, R.layout.native_ad_layout_small);
                    adRenderer.render(ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Remove all views now in adContainer and add the new ad view
                    adContainer.removeAllViews();
                    // The view was created a few lines up and not yet added, so its parent is null
                    // here and it is added at full width.
                    if (atNativeAdView.getParent() == null) {
                        adContainer.addView(atNativeAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                else {
                    LinkLogger.log(tag, "toponad native exit loaded but native ad is null, reload again");
                    // A load callback with no ad starts another request on the same object, which
                    // calls back into this listener again.
                    topOnNativeAd.makeAdRequest();
                }
            }
        };

        // Assigned before makeAdRequest, so the field is already set when onNativeAdLoaded runs.
        topOnNativeAd = new ATNative(context, "YOUR_TOPON_PLACEMENT_ID", adListener);

        // Passes a map of the screen size to the ad SDK as local extras before the request.
        topOnNativeAd.setLocalExtra(DisplayUtils.getScreenSizeMap(this.context));

        // Load the ad
        topOnNativeAd.makeAdRequest();
    }

    public final void bindMusicService() {
        musicServiceBinding = MusicRemote.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Repeated connections do nothing while serviceBound is already true, so the
                // receiver is not registered twice.
                if (!serviceBound) {
                    registerMusicReceiver();
                    serviceBound = true;
                    musicControlListener.onPlayStateChanged();
                    onMusicServiceConnected(binder);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                try {
                    // Clears serviceBound after unregistering, so onDestroy does not unregister
                    // the same receiver again.
                    if (serviceBound) {
                        unregisterReceiver(musicStateReceiver);
                        serviceBound = false;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }
        });
        MusicRemote.init();
        // SCREEN_ON and SCREEN_OFF are delivered only to receivers registered in code, which is
        // why this receiver is registered here.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver = new ScreenStateReceiver(appSettings), screenFilter);
    }

    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Importance is high. Creating a channel that already exists with this ID leaves its
            // importance as it is, so this is safe to repeat on each launch.
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("channel_description");
            channel.setLightColor(Color.parseColor("#55FFA800"));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public final void onMusicServiceConnected(IBinder binder) {
        try {
            // The cast throws ClassCastException if the binder is not a MusicBinder. That is
            // caught below and logged.
            musicService = ((MusicService.MusicBinder) binder).getService();
            int position = musicService.getCurrentIndex();
            // The duration is converted from milliseconds to whole seconds. For example, 180,000
            // gives 180, and anything under 1000 gives 0.
            int duration = musicService.getDuration() / 1000;
            // The panel is set up only when the duration is at least one second. A duration of 0
            // or less, such as when nothing is loaded, leaves the panel untouched.
            if (duration > 0) {
                initMusicPanel(position, duration);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // The class is static, so it holds no reference to an activity. The activity is reached only
    // through the listener.
    public static final class MusicStateReceiver extends BroadcastReceiver {
        /**
         * Replaced on each setListener call. Broadcasts are ignored while it is null.
         */
        public MusicControlListener listener;

        public void setListener(MusicControlListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            // The action selects the callback in the switch below.
            String action = intent.getAction();

            // MyFileActivity and VaultActivity register this receiver with their own context, so
            // it serves whichever activity set the listener.
            if (listener != null) {
                // Only six actions are dispatched. The nointernet and streamviawifi actions are in
                // the filter but fall through to default and do nothing.
                switch (action) {
                    case "com.muiscdownloadv3.queuechanged":
                        listener.onQueueChanged();
                        break;
                    case "com.muiscdownloadv3.metachanged":
                        listener.onMetaChanged();
                        break;
                    case "com.muiscdownloadv3.playstatechanged":
                        listener.onPlayStateChanged();
                        break;
                    case "com.muiscdownloadv3.repeatmodechanged":
                        listener.onRepeatChanged();
                        break;
                    case "com.muiscdownloadv3.shufflemodechanged":
                        listener.onShuffleChanged();
                        break;
                    case "com.muiscdownloadv3.mediastorechanged":
                        listener.onMediaStoreChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * fragments and titles are parallel lists. addPage appends to both, so index i in each
         * refers to the same page.
         */
        public final ArrayList<BaseFragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            // Only the current page reaches the resumed state. The other attached pages stay
            // started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addPage(BaseFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            // The count equals the number of addPage calls. setupViewPager makes three.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null gives ViewPager no adapter state to save, so the fragment states that
            // FragmentStatePagerAdapter would normally keep are not kept for a restore.
            return null;
        }
    }

}
