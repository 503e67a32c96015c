/*
 * Builds the music player panel. setView inflates the layout, binds the views through the
 * generated binding and starts loading a native ad; after that, taps on the player buttons go to
 * clickMusicController and on to the static MusicRemote calls. setSlidingView fills in the title,
 * artist, art and icons for one playlist index, then hands off to setSeekBarProgress, which sets
 * the bar's range and restarts a one-second tick on the shared handler. The tick, seekPosition and
 * the seek bar listener all keep positions in milliseconds and bar progress in seconds. When an ad
 * loads, showAdContainer slides it in and fades the thumbnail out, and hideAdContainer reverses
 * both.
 */
package com.welsafen.fastdownloadvf.service.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.welsafen.fastdownloadvf.R;

import app.ads.AdConfig;
import app.ads.AdFactory;
import app.ads.AdNetworks;
import app.ads.NativeAdRenderer;
import app.ads.RemoteConfigLoader;
import app.analytics.FirebaseEvents;
import app.settings.LinkLogger;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import effects.ThumbnailEffect;
import events.DialogVisibilityEvent;

/**
 * A LinearLayout that inflates the player layout, binds its views and drives playback through the
 * static MusicRemote calls. When the remote config allows it, it also loads a native ad into
 * adContainer.
 */
@SuppressLint("NonConstantResourceId")
public class MusicController extends LinearLayout {
    /**
     * Last known playback position in milliseconds. The tick and user seeks write it, and it is
     * reset to 0 each time a track is shown.
     */
    public int seekPosition;
    /**
     * Every bound field stays null until ButterKnife.bind runs in setView, so no code that touches
     * views may run before that binding.
     */
    @BindView(2131362433)
    ImageView imMusicThumbnail;
    @BindView(2131363466)
    TextView tvMusicName;
    @BindView(2131363460)
    TextView tvMusicArtist;

    /**
     * Second title and artist pair, which setSlidingView fills with the same text as the first
     * pair.
     */
    @BindView(2131363467)
    TextView tvMusicName2;
    @BindView(2131363461)
    TextView tvMusicArtist2;
    @BindView(2131362990)
    RelativeLayout rlToolbar;
    @BindView(2131362429)
    ImageView imMusicPlay;
    @BindView(2131362424)
    ImageView imMusicAvatar;
    @BindView(R.id.seekbar)
    SeekBar seekBar;
    @BindView(2131363495)
    TextView tvStartTime;
    @BindView(2131363456)
    TextView tvEndTime;

    @BindView(2131362534)
    LinearLayout llMusicInfo;
    @BindView(2131363468)
    TextView tvMusicPlaynow;
    @BindView(2131362425)
    ImageView imMusicClose;
    @BindView(2131362430)
    ImageView imMusicPrev;
    @BindView(2131362428)
    ImageView imMusicPause;
    @BindView(2131362427)
    ImageView imMusicNext;
    @BindView(2131362431)
    ImageView imMusicRepeat;
    @BindView(2131362432)
    ImageView imMusicShuffle;
    @BindView(2131361879)
    LinearLayout adContainer;
    @BindView(2131362406)
    ImageView imgCloseAds;
    /**
     * Repeating tick built in setView. It reposts itself on handler every 1000 ms until its
     * callbacks are removed.
     */
    public Runnable progressRunnable;
    /**
     * Created in setView with the no-argument Handler constructor, so ticks run on the looper of
     * the thread that built this view.
     */
    public Handler handler;
    /**
     * Notified both by the close button and by onHide; it may be null, and both callers check for
     * that.
     */
    public MusicCloseListener closeListener;

    /**
     * Read once in setView; it decides whether an ad loads at all and which network serves it.
     */
    @Nullable
    public AdConfig adConfig;
    /**
     * Assigned only in loadTopOnNativeAd; the load callback returns early while it is still null.
     */
    @Nullable
    public ATNative topOnNative;
    /**
     * Receives the Google native ad and is moved into adContainer when one arrives.
     */
    @BindView(2131362838)
    TemplateView templateView;


    /**
     * Tag passed to LinkLogger; getClass gives the runtime class, so a subclass logs under its own
     * name.
     */
    public final String className = this.getClass().getSimpleName();

    /**
     * Every constructor ends in setView, so inflation, binding and the ad request all happen
     * during construction.
     */
    public MusicController(Context context) {
        this(context, null);
    }

    public MusicController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setView();
    }

    public MusicController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setView();
    }

    /**
     * VISIBLE is set before the 2500 ms fade starts, since a GONE view is never drawn and its
     * animation would never run or end.
     */
    public final void fadeIn(final View view) {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(2500);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set again at the end; the view was already made visible before the animation
                // started.
                view.setVisibility(VISIBLE);
            }
        });

        view.setVisibility(VISIBLE);
        view.startAnimation(fadeIn);
    }

    /**
     * Fades a view from opaque to clear over 1000 ms. It is set GONE only in onAnimationEnd, so it
     * stays drawn for the whole fade; showAdContainer uses this on the thumbnail.
     */
    public final void fadeOut(final View view) {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(GONE);
            }
        });

        view.startAnimation(fadeOut);
    }

    /**
     * One handler serves all eight clickable views wired by the generated binding, and it branches
     * on the view id.
     */
    @OnClick({2131362429, 2131362425, 2131362430, 2131362428, 2131362427, 2131362431, 2131362432, 2131362406})
    public void clickMusicController(View view) {
        switch (view.getId()) {
            case 2131362429: // imMusicPlay
                // The play and pause buttons share this toggle. Their icons are not changed here
                // but in updatePlayPauseIcon.
                if (MusicRemote.isPlaying()) {
                    MusicRemote.pause();
                } else {
                    MusicRemote.play();
                }
                break;
            case 2131362430: // imMusicPrev
                // The previous index is worked out only to refresh the panel before playPrevious
                // runs. Example with 5 tracks at index 0: -1 becomes 4 when the repeat mode is not
                // 0, and stays 0 otherwise.
                int previousIndex = MusicRemote.getCurrentIndex() - 1;
                if (previousIndex < 0) {
                    previousIndex = MusicRemote.getRepeatMode() != 0 ? MusicRemote.getPlaylist().size() - 1 : 0;
                }

                // The panel is updated before the remote changes track, using this locally
                // computed index rather than one read back from MusicRemote.
                setSlidingView(previousIndex, 0);
                MusicRemote.playPrevious();
                break;
            case 2131362425: // imMusicClose
                // The host is told first; playback is then paused and stopped.
                if (closeListener != null) {
                    closeListener.onClose();
                }
                MusicRemote.pause();
                MusicRemote.stop();
                break;
            case 2131362428: // imMusicPause
                if (MusicRemote.isPlaying()) {
                    MusicRemote.pause();
                } else {
                    MusicRemote.play();
                }
                break;
            case 2131362427: // imMusicNext
                // Mirrors the previous case at the top end. With 5 tracks at index 4, the value 5
                // equals the size, so it becomes 0 when the repeat mode is not 0 and stays 4
                // otherwise.
                int nextIndex = MusicRemote.getCurrentIndex() + 1;
                if (nextIndex == MusicRemote.getPlaylist().size()) {
                    nextIndex = MusicRemote.getRepeatMode() != 0 ? 0 : MusicRemote.getPlaylist().size() - 1;
                }

                setSlidingView(nextIndex, 0);
                MusicRemote.playNext();
                break;
            case 2131362431: // imMusicRepeat
                // Only the mode changes here; the icon is refreshed by updateRepeatIcon or by the
                // next setSlidingView.
                MusicRemote.toggleRepeatMode();
                break;
            case 2131362432: // imMusicShuffle
                MusicRemote.toggleShuffleMode();
                break;
            case 2131362406: // imgCloseAds
                // Slides the ad out and fades the thumbnail back in.
                hideAdContainer(adContainer);
                break;
        }
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setCloseListener(MusicCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Host callback with no arguments, fired by the close button and by onHide.
     */
    public interface MusicCloseListener {
        void onClose();
    }

    /**
     * Expanded state: the toolbar, info, play and close views are shown and the play-now label is
     * hidden. The DialogVisibilityEvent(true) posted on the default EventBus tells subscribers the
     * panel opened.
     */
    public void showPlayer() {
        rlToolbar.setVisibility(View.VISIBLE);
        llMusicInfo.setVisibility(View.VISIBLE);
        tvMusicPlaynow.setVisibility(View.GONE);
        imMusicPlay.setVisibility(View.VISIBLE);
        imMusicClose.setVisibility(View.VISIBLE);
        // Selecting the title lets it scroll if the layout gives it marquee ellipsizing.
        tvMusicName.setSelected(true);
        EventBus.getDefault().post(new DialogVisibilityEvent(true));
    }

    /**
     * Exact inverse of showPlayer, posting false on the EventBus.
     */
    public void hidePlayer() {
        rlToolbar.setVisibility(View.GONE);
        llMusicInfo.setVisibility(View.GONE);
        tvMusicPlaynow.setVisibility(View.VISIBLE);
        imMusicPlay.setVisibility(View.GONE);
        imMusicClose.setVisibility(View.GONE);
        EventBus.getDefault().post(new DialogVisibilityEvent(false));
    }


    public void onShow() {

    }

    public void onHide() {
        // Sent when the music stops: the tick ends, and the host collapses the panel as on close.
        handler.removeCallbacks(progressRunnable);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void updatePlayPauseIcon() {
        // While music plays, the floating video player of PlaybackServiceHelper is paused, so the
        // two never play at once. The music itself is left playing.
        if(MusicRemote.isPlaying()){
            PlaybackServiceHelper.pausePlayback();
        }

        // Both buttons always get the same drawable: the first one while playing, the second while
        // paused. The two ternaries are written in opposite order but choose identically.
        imMusicPlay.setImageResource(MusicRemote.isPlaying() ? 2131231284 : 2131231285);
        imMusicPause.setImageResource(!MusicRemote.isPlaying() ? 2131231285 : 2131231284);
    }

    /**
     * A negative index means there is no current track, and the panel is left as it is; otherwise
     * the track is shown from position 0.
     */
    public void playCurrentIndex() {
        int currentIndex = MusicRemote.getCurrentIndex();
        if (currentIndex >= 0) {
            setSlidingView(currentIndex, 0);
        }

    }

    public void onPlaybackChanged() {
        // Default: no-op
    }


    // Indexed by the repeat mode
    public final int[] repeatIcons = {
            2131231341,
            2131231340,
            2131231342
    };

    // Indexed by the shuffle mode
    public final int[] shuffleIcons = {
            2131231361,
            2131231360
    };

    /**
     * getRepeatMode must return 0 to 2 to index the three icons. Any other value throws
     * ArrayIndexOutOfBoundsException, which this method does not catch.
     */
    public void updateRepeatIcon() {
        imMusicRepeat.setImageResource(repeatIcons[MusicRemote.getRepeatMode()]);
    }

    /**
     * getShuffleMode must return 0 or 1 to index the two icons; this method catches no
     * out-of-range error.
     */
    public void updateShuffleIcon() {
        imMusicShuffle.setImageResource(shuffleIcons[MusicRemote.getShuffleMode()]);
    }


    /**
     * Starts a 2000 ms slide of the container to the right by its own width, and sets the
     * container and the close-ads icon GONE. The thumbnail fades in only when it is GONE, the
     * state fadeOut leaves it in, so a second call does not restart its fade.
     */
    public void hideAdContainer(View adContainer) {
        Animation animation = new TranslateAnimation(
                0, adContainer.getWidth(), // Slide to the right
                0, 0); // Keep the same vertical position

        animation.setDuration(2000); // Animation duration
        animation.setFillAfter(false); // Don't keep the final position after animation

        adContainer.startAnimation(animation);
        adContainer.setVisibility(View.GONE);
        imgCloseAds.setVisibility(View.GONE);
        if(imMusicThumbnail.getVisibility() == View.GONE){
            fadeIn(imMusicThumbnail);
        }
    }


    /**
     * Counterpart of hideAdContainer. The container slides in from its own width to 0 over 2000 ms
     * and becomes VISIBLE along with the close-ads icon, while the thumbnail fades out over 1000
     * ms and ends GONE, so the ad takes its place.
     */
    public void showAdContainer(View adContainer) {
        Animation animation = new TranslateAnimation(
                adContainer.getWidth(), 0, // Slide from the right
                0, 0); // Keep the same vertical position
        animation.setDuration(2000); // Animation duration
        animation.setFillAfter(false); // Don't keep the final position after animation

        adContainer.startAnimation(animation);
        adContainer.setVisibility(View.VISIBLE);
        imgCloseAds.setVisibility(View.VISIBLE);
        fadeOut(imMusicThumbnail);
    }


    /**
     * Sets up the bar for a track and restarts the tick. The bar counts seconds while the label
     * and MusicRemote use milliseconds, so the listener multiplies by 1000: a drag to 75 calls
     * seekTo(75000) and shows 75000 ms formatted.
     */
    public void setSeekBarProgress(AudioEntity entity, int currentPosition) {
        try {
            this.seekPosition = 0;
            int duration = AppUtils.parseDuration(entity.getTimeSong());
            // The start label is reset to a fixed string resource, and the first tick overwrites
            // it a second later.
            tvStartTime.setText(2131887058);
            tvEndTime.setText(entity.getTimeSong());
            this.seekBar.setMax(duration);
            this.seekBar.setProgress(currentPosition);
            // Any pending tick is removed before a new one is posted, so repeated calls never
            // leave two ticks running at once.
            this.handler.removeCallbacks(this.progressRunnable);
            this.handler.postDelayed(this.progressRunnable, 1000);
            // Each call replaces the listener. Only user-driven changes seek, so the tick's own
            // setProgress calls never feed back into seekTo.
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        seekPosition = progress * 1000;
                        tvStartTime.setText(AppUtils.formatDuration(seekPosition));
                        seekBar.setProgress(progress);
                        MusicRemote.seekTo(seekPosition);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception exception) {
            // Any failure in this setup is printed and logged to Firebase rather than thrown.
            exception.printStackTrace();
            FirebaseEvents.getInstance().logException(exception);
        }
    }


    /**
     * index is a playlist index and currentPosition is the initial bar progress in seconds; every
     * call in this class passes 0. Each call logs a music-played analytics event, including those
     * from prev and next.
     */
    public void setSlidingView(int index, int currentPosition) {
        try {
            // The icons are refreshed from the current modes first. An out-of-range mode or index
            // throws and falls to the catch, leaving the rest of the panel as it was.
            imMusicRepeat.setImageResource(repeatIcons[MusicRemote.getRepeatMode()]);
            imMusicShuffle.setImageResource(shuffleIcons[MusicRemote.getShuffleMode()]);
            // get throws IndexOutOfBoundsException for an index outside the playlist, and the
            // catch below handles it.
            AudioEntity audioEntity = MusicRemote.getPlaylist().get(index);
            FirebaseEvents.getInstance().logPlayAudioOffline(getContext(), audioEntity.getPath(), audioEntity.getTitle());
            // When a track is shown, both play buttons get the same drawable before MusicRemote
            // reports its actual state.
            imMusicPlay.setImageResource(2131231284);
            imMusicPause.setImageResource(2131231284);
            tvMusicName.setText(audioEntity.getTitle());
            tvMusicArtist.setText(audioEntity.getArtistName());
            tvMusicName2.setText(audioEntity.getTitle());
            tvMusicArtist2.setText(audioEntity.getArtistName());

            // Entities with exactly this id load their imageThumb through loadImage. All others
            // use the album-art loaders, and the large thumbnail gets a fallback drawable.
            if (audioEntity.getId().equals("111111")) {
                ImageLoader.loadImage(getContext(), audioEntity.imageThumb, imMusicAvatar);
                ImageLoader.loadImage(getContext(), audioEntity.imageThumb, imMusicThumbnail);
            } else {
                ImageLoader.loadAlbumArt(getContext(), audioEntity.getImageThumb(), imMusicAvatar);
                ImageLoader.loadAlbumArtWithPlaceholder(getContext(), audioEntity.getImageThumb(), imMusicThumbnail, 2131231079);
            }

            // Applied after both image loads have been started.
            ThumbnailEffect.apply(imMusicThumbnail);

            tvMusicName2.setSelected(true);

            // Done last, so the labels and bar are set only after the texts and images.
            setSeekBarProgress(audioEntity, currentPosition);
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseEvents.getInstance().logException(exception);
        }
    }

    /**
     * Runs from every constructor. Inflating with attachToRoot false and then calling addView
     * places the layout root inside this LinearLayout.
     */
    public void setView() {
        try {
            View root = LayoutInflater.from(getContext()).inflate(2131558630, this, false);
            addView(root);
            this.handler = new Handler();
            // Each tick reads the position in ms, shows it, and sets the bar to whole seconds, so
            // 83500 ms gives bar 83. The repost is inside the try, so an IllegalStateException
            // from MusicRemote ends the loop until setSeekBarProgress posts it again.
            this.progressRunnable = new Runnable() {
                public void run() {
                    try {
                        seekPosition = MusicRemote.getCurrentPosition();
                        tvStartTime.setText(AppUtils.formatDuration(seekPosition));
                        seekBar.setProgress(seekPosition / 1000);
                        handler.postDelayed(this, 1000);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Binding must come before the ad code below, because both loaders touch bound views
            // such as imMusicThumbnail and adContainer.
            ButterKnife.bind(this, root);

            // An ad loads only when the banner flag is on; the test-mode flag then picks TopOn,
            // and otherwise Google is used.
            adConfig = RemoteConfigLoader.loadConfig(this.getContext());
            if (adConfig.isBannerEnabled()) {
                if (adConfig.isAdTestMode()) {
                    loadTopOnNativeAd();
                } else {
                    loadGoogleNativeAd();
                }
            }
        } catch (Exception exception) {
            // Failures here, binding included, are logged and swallowed, so the view can exist
            // with unbound fields.
            exception.printStackTrace();
            FirebaseEvents.getInstance().logException(exception);
        }
    }

    /**
     * Requests one Google native ad, showing the thumbnail while it loads. On success the template
     * is styled, moved into adContainer and slid in; on failure only the template is hidden.
     */
    public final void loadGoogleNativeAd() {
        imMusicThumbnail.setVisibility(View.VISIBLE);
        AdFactory.createAdUnitIds();
        AdLoader adLoader = new AdLoader.Builder(getContext(), "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        templateView.setVisibility(View.VISIBLE);
                        // White background, black primary text and light grey secondary text.
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().
                                withMainBackgroundColor(new ColorDrawable(Color.WHITE))
                                .withPrimaryTextTypefaceColor(Color.BLACK)
                                .withSecondaryTextTypefaceColor(Color.LTGRAY)
                                .build();

                        templateView.setStyles(styles);
                        templateView.setNativeAd(nativeAd);
                        ((ViewGroup) templateView.getParent()).removeAllViews();
                        // Just before this, the template was detached by clearing every child of
                        // its current parent, since a view that has a parent cannot be added
                        // elsewhere. adContainer is then emptied and given the template.
                        adContainer.removeAllViews();
                        adContainer.addView(templateView);
                        showAdContainer(adContainer);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Closing the ad takes the same hide path as the close-ads button.
                        hideAdContainer(adContainer);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Clicks are logged with a null ad info object, unlike on the TopOn path.
                        FirebaseEvents.getInstance().logClickAd(getContext(), null, AdNetworks.AppScreen.NATIVE_PLAYER_SCREEN);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        LinkLogger.log(className, "onAdFailedToLoad: " + adError);
                        // adContainer keeps whatever it held; only the template view is hidden.
                        templateView.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests a TopOn native ad. The listener is built first; ATNative is then created with it,
     * given the screen-size extras and asked for an ad. On success the ad is rendered into a new
     * ATNativeAdView and slid into adContainer, and on failure the container is hidden.
     */
    public final void loadTopOnNativeAd() {
        LinkLogger.log(this.className, "toponad native playerScreen init");
        imMusicThumbnail.setVisibility(View.VISIBLE);

        ATNativeNetworkListener networkListener = new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // Covers a callback that runs before topOnNative has been assigned.
                if (topOnNative == null) return;
                com.anythink.nativead.api.NativeAd nativeAd = topOnNative.getNativeAd();

                if (nativeAd != null) {
                    // The event listener is attached before rendering. It only logs, and clicks
                    // also go to Firebase with the ad info.
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            try {
                                // A failure while reading the network id is logged instead, and
                                // the Firebase click event is still sent.
                                LinkLogger.log(className, "onAdClicked: " + entity.getNetworkFirmId());
                            } catch (Exception exception) {
                                LinkLogger.log(className, "onAdClicked: " + exception);
                            }
                            FirebaseEvents.getInstance().logClickAd(getContext(), entity, AdNetworks.AppScreen.NATIVE_PLAYER_SCREEN);
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                            LinkLogger.log(className, "onAdVideoStart: ");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                            LinkLogger.log(className, "onAdVideoEnd: ");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                            LinkLogger.log(className, "onAdVideoProgress: " + progress);
                        }
                    });

                    LinkLogger.log(className, "toponad native playerScreen loaded: " + nativeAd.getAdInfo().getNetworkFirmId());
                    ATNativeAdView adView = new ATNativeAdView(getContext());
                    adView.removeAllViews();

                    // The renderer fills adView from the given layout resource at wrap-content
                    // height. adContainer is then cleared so that only this ad is shown.
                    NativeAdRenderer nativeAdRenderer = new NativeAdRenderer(getContext(), nativeAd, adView, 2131558612);
                    nativeAdRenderer.render(ViewGroup.LayoutParams.WRAP_CONTENT);
                    adContainer.removeAllViews();
                    if (adView.getParent() == null) {
                        adContainer.addView(adView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                    }

                    showAdContainer(adContainer);
                } else {
                    LinkLogger.log(className, "toponad native playerScreen loaded but native ad is null, reload again");
                    // A null ad triggers another request on the same ATNative, so this callback
                    // may run again.
                    topOnNative.makeAdRequest();
                }
            }


            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LinkLogger.log(className, "toponad native playerScreen load failed: " + adError.getFullErrorInfo());
                // A failed load takes the same hide path as the close-ads button, which brings the
                // thumbnail back if it had faded out.
                hideAdContainer(adContainer);
            }
        };

        AdFactory.createAdSlot();
        String placementId = "YOUR_TOPON_PLACEMENT_ID";

        topOnNative = new ATNative(getContext(), placementId, networkListener);

        // The screen-size extras are set before makeAdRequest so that they apply to this request.
        topOnNative.setLocalExtra(DisplayUtils.getScreenSizeMap(getContext()));
        topOnNative.makeAdRequest();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tick would otherwise hold this view, and its screen, for as long as it reposts.
        handler.removeCallbacks(progressRunnable);
    }
}
