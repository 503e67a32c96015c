/*
 * Runs the home screen: three menu taps (search, my files, settings) lead to navigation, an
 * interstitial ad may be shown before it, and the screen also holds a banner and a video player.
 * Each tap stores a NavTarget in pendingTarget and calls showInterstitialThenNavigate. That method
 * either navigates at once or shows a loaded AdMob or TopOn interstitial behind a one-second
 * loading overlay. The ad's dismiss, close or error callbacks then call navigateToTarget, which
 * uses up the target. onResume reloads the banner and interstitial from the network that adConfig
 * selects, and the show callbacks stamp AdTimer, which gates the next interstitial.
 */
package com.welsafen.fastdownloadvf.core.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.search.SearchResultActivity;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerNoTop;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import navigation.NavigationListener;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.util.ActivityTransitions;
import app.util.AppUtils;

import app.ads.AdConfig;
import app.ads.AdFactory;
import app.ads.AdNetworks;
import app.ads.AdTimer;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;

import events.DialogVisibilityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
public class HomeFragment extends BaseFragment {

    @BindView(R.id.vpNoTop)
    VideoPlayerNoTop vpNoTop;
    @BindView(R.id.adContainer)
    LinearLayout adContainer;
    // Hidden until a banner has been added to adContainer, and hidden again when a load fails or
    // the banner closes.
    @BindView(R.id.cvAds)
    CardView cvAds;
    // Loading overlay shown for the one-second delay before an interstitial is shown.
    @BindView(R.id.prAds)
    RelativeLayout prAds;

    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.llMyFiles)
    LinearLayout llMyFiles;
    @BindView(R.id.llSettings)
    LinearLayout llSettings;
    // Filled in setupViews; while null, onResume loads no ads and showInterstitialThenNavigate
    // always navigates directly.
    @Nullable
    public AdConfig adConfig;
    // Set only by a successful AdMob load and nulled by a failed one, so non-null means an ad is
    // ready to show.
    @Nullable
    public InterstitialAd adMobInterstitial;
    // Replaced by a new, still unloaded instance at each TopOn load, so non-null alone does not
    // mean ready; the show path also checks isAdReady().
    @Nullable
    public ATInterstitial topOnInterstitial;
    // Written by each open* method before any ad appears, read and then nulled by navigateToTarget
    // once the ad flow ends.
    public NavTarget pendingTarget;
    // Built only when openSearch finds a network, and started only for the SEARCH_ACTIVITY target.
    public Intent searchIntent;
    // Null after the no-argument constructor; MY_FILES then falls back to a MainActivity tab
    // switch and SETTINGS does nothing.
    @Nullable
    public NavigationListener navigator;

    public enum NavTarget {SEARCH_ACTIVITY, MY_FILES, SETTINGS}

    // ── Interstitial + navigation ─────────────────────────────────────────

    public final void showInterstitialThenNavigate() {
        // An ad is tried only when all three hold: config loaded, ads enabled, and AdTimer past
        // its wait since the last shown ad. AdMob wins when both networks have an ad. In every
        // other case the user navigates with no ad.
        if (adConfig != null && adConfig.isShowAdsEnabled() && AdTimer.isExpired()) {
            if (adMobInterstitial != null) {
                runWithLoadingOverlay(() -> {
                    // Checked again after the delay because a load-failure callback can null the
                    // field during that second; if so the user still navigates.
                    if (adMobInterstitial != null) {
                        adMobInterstitial.show((Activity) appContext);
                    } else {
                        navigateToTarget();
                    }
                });
            } else if (topOnInterstitial != null && topOnInterstitial.isAdReady()) {
                runWithLoadingOverlay(() -> {
                    // The same re-check for TopOn. A showing ad navigates later from
                    // onInterstitialAdClose or onInterstitialAdVideoError.
                    if (topOnInterstitial != null && topOnInterstitial.isAdReady()) {
                        topOnInterstitial.show(hostActivity);
                    } else {
                        navigateToTarget();
                    }
                });
            } else {
                navigateToTarget();
            }
        } else {
            navigateToTarget();
        }
    }

    public final void runWithLoadingOverlay(@NonNull Runnable action) {
        // The overlay stays up for 1000 ms, then the action runs and the overlay is hidden. The
        // Handler uses the calling thread's looper, which is the main thread when called from the
        // click listeners.
        prAds.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            action.run();
            prAds.setVisibility(View.GONE);
        }, 1000);
    }

    public final AdSize getAdaptiveBannerSize() {
        // Converts the screen width from pixels to dp for the adaptive banner. For example, 1080
        // px at density 2.75 gives 392.7, and the int cast truncates it to 392 dp.
        Display display = ((Activity) appContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth);
    }

    // ── Navigation actions ────────────────────────────────────────────────

    public final void openMyFiles() {
        pendingTarget = NavTarget.MY_FILES;
        showInterstitialThenNavigate();
    }

    public final void openSearch() {
        pendingTarget = NavTarget.SEARCH_ACTIVITY;
        // When offline, only the settings prompt is shown: no intent is built and no ad runs, but
        // pendingTarget stays SEARCH_ACTIVITY until the next tap overwrites it.
        if (!AppUtils.isNetworkAvailable(appContext)) {
            AppUtils.showSettingsPrompt(appContext);
        } else {
            searchIntent = new Intent(appContext, SearchResultActivity.class);
            showInterstitialThenNavigate();
        }
    }

    public final void openSettings() {
        pendingTarget = NavTarget.SETTINGS;
        showInterstitialThenNavigate();
    }

    // ── Ads loading ───────────────────────────────────────────────────────

    public final void loadAdMobBanner() {
        // The card stays hidden until onAdLoaded, so a failed load never shows an empty frame.
        cvAds.setVisibility(View.GONE);
        final AdView adView = new AdView(appContext);
        adView.setAdSize(getAdaptiveBannerSize());
        // The factory result is discarded; this line only throws if the factory returns null.
        Objects.requireNonNull(AdFactory.createAdUnitIds());
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Old views are cleared first, so each onResume reload replaces the banner instead
                // of stacking another one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                cvAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                cvAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() { /* no-op */ }

            @Override
            public void onAdClicked() {
                // AdMob gives no ad info object here, so null is logged in place of the TopOn
                // entity.
                FirebaseEvents.getInstance().logClickAd(appContext, null,
                        AdNetworks.AppScreen.BANNER_HOME);
            }

            @Override
            public void onAdClosed() {
                cvAds.setVisibility(View.GONE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public final void loadTopOnBanner() {
        LinkLogger.log(tag, "toponad banner home init");
        cvAds.setVisibility(View.GONE);
        ATBannerView bannerView = new ATBannerView(appContext);
        Objects.requireNonNull(AdFactory.createAdSlot());
        bannerView.setPlacementId("TOPON_BANNER_PLACEMENT_ID");
        // The banner fills the screen width at a 6.4:1 ratio. For example, 1080 px wide gives
        // 168.75, truncated to 168 px high.
        int width = getResources().getDisplayMetrics().widthPixels;
        // Banner height follows the width at a 6.4:1 ratio
        int height = (int) (width / 6.4f);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // The same width and height are passed to the SDK as local extras so the ad it serves
        // matches the view's layout size.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", width);
        localExtra.put("key_height", height);
        bannerView.setLocalExtra(localExtra);
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                LinkLogger.log(tag, "toponad banner home loaded");
                adContainer.removeAllViews();
                adContainer.addView(bannerView);
                cvAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // Each callback wraps its logging in try/catch. If adError or entity is null, the
                // getter throws, and the catch logs the exception instead, so the callback goes on
                // to its real work.
                try {
                    LinkLogger.log(tag, "toponad banner home load failed: " + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad banner home load failed: " + e);
                }
                cvAds.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner home clicked: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad banner home clicked: " + e);
                }
                FirebaseEvents.getInstance().logClickAd(appContext, entity,
                        AdNetworks.AppScreen.BANNER_HOME);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner home show: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad banner home show: " + e);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner home close: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad banner home close: " + e);
                }
                // A closed banner hides the whole card, and it stays hidden until the next
                // onResume loads another.
                cvAds.setVisibility(View.GONE);
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner home AutoRefreshed: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad banner home AutoRefreshed: " + e);
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                try {
                    LinkLogger.log(tag, "toponad banner home AutoRefreshFail: " + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad banner home AutoRefreshFail: " + e);
                }
            }
        });
        bannerView.loadAd();
    }

    // ── UI setup ──────────────────────────────────────────────────────────

    @Override
    public void setupViews() {
        // The config is read here, so onResume sees it only if setupViews has already run.
        adConfig = RemoteConfigLoader.loadConfig(appContext);

        // Video taps on the player are ignored on this screen.
        vpNoTop.setOnClickVideoNoTop(video -> { /* no-op */ });

        // Each button goes through an open* method, so every destination passes through the same
        // interstitial gate.
        llSearch.setOnClickListener(view -> openSearch());
        llMyFiles.setOnClickListener(view -> openMyFiles());
        llSettings.setOnClickListener(view -> openSettings());
    }

    public final void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Objects.requireNonNull(AdFactory.createAdUnitIds());
        InterstitialAd.load(appContext, "ca-app-pub-0000000000000000/2222222222", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Navigation after an AdMob ad comes only from the dismiss or show-failure
                        // callbacks below, never from show() itself.
                        adMobInterstitial = interstitialAd;

                        adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                LinkLogger.log(tag, "The ad was dismissed.");
                                navigateToTarget();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    @NonNull com.google.android.gms.ads.AdError adError) {
                                LinkLogger.log(tag, "The ad failed to show." + adError);
                                navigateToTarget();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                LinkLogger.log(tag, "The ad was shown.");
                                // Stamping the show time makes AdTimer.isExpired() false for the
                                // following taps, so those taps navigate with no ad.
                                AdTimer.markNow();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                FirebaseEvents.getInstance().logClickAd(appContext,
                                        null, AdNetworks.AppScreen.HOME_TO_OTHER_SCREEN);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        LinkLogger.log(tag, "The ad failed to loaded." + loadAdError);
                        // Clearing the field makes the next tap try TopOn or navigate directly.
                        adMobInterstitial = null;
                    }
                });
    }

    public final void loadTopOnInterstitial() {
        LinkLogger.log(tag, "toponad HomeToOtherScreen init");
        Objects.requireNonNull(AdFactory.createAdSlot());
        // A new instance replaces any earlier one, including an unshown ready ad, each time
        // onResume runs.
        topOnInterstitial = new ATInterstitial(appContext, "TOPON_INTERSTITIAL_PLACEMENT_ID");
        topOnInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen loaded: " +
                            topOnInterstitial.checkAdStatus().getATTopAdInfo().getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen loaded: " + e);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen load failed: " +
                            adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen load failed: " + e);
                }
                // Clearing the field makes the show path skip TopOn.
                topOnInterstitial = null;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen clicked: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen clicked: " + e);
                }
                FirebaseEvents.getInstance().logClickAd(appContext, entity,
                        AdNetworks.AppScreen.HOME_TO_OTHER_SCREEN);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen showed: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen showed: " + e);
                }
                // Marked on show, matching the AdMob path, so both networks share one cooldown.
                AdTimer.markNow();
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen closed: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen closed: " + e);
                }
                // Closing the ad completes the tap; if a video error already navigated,
                // pendingTarget is null and this returns at once.
                navigateToTarget();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen video start: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen video start: " + e);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen video end: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen video end: " + e);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                try {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen video error: " + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(tag, "toponad HomeToOtherScreen video error: " + e);
                }
                // A video error also navigates, so the user is not left on the home screen after
                // tapping; the close that follows then finds no target.
                navigateToTarget();
            }
        });
        topOnInterstitial.load();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    // ── Navigation ────────────────────────────────────────────────────────

    public final void navigateToTarget() {
        // Each tap's target is used once and then cleared, so a second ad callback for the same
        // tap (a TopOn video error, then the close) does not navigate again.
        if (pendingTarget == null) return;
        switch (pendingTarget) {
            case SEARCH_ACTIVITY:
                // The ad callback can arrive after the fragment is detached; then the activity is
                // not started, but the target is still cleared.
                if (isAdded()) {
                    appContext.startActivity(searchIntent);
                    ActivityTransitions.applyEnterTransition((Activity) appContext);
                }
                break;
            case MY_FILES:
                // With no navigator, tab index 1 of MainActivity is selected. The catch logs the
                // failure if appContext is not a MainActivity or selectTab throws.
                if (navigator != null) {
                    navigator.onFilesClicked();
                } else {
                    try { ((MainActivity) appContext).selectTab(1); } catch (Exception e) { LinkLogger.log(tag, "switchOtherActivityOrFragment: " + e); }
                }
                break;
            case SETTINGS:
                // SETTINGS has no fallback, so without a navigator this tap ends with no
                // navigation.
                if (navigator != null) navigator.onSettingsClicked();
                break;
        }
        // Cleared on every path, whether or not navigation happened, so the target is used only
        // once.
        pendingTarget = null;
    }

    // ── Event & lifecycle ─────────────────────────────────────────────────
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DialogVisibilityEvent event) {
        // The event is sticky, so it can be delivered when the views are already unbound and
        // adContainer is null. In that case it is ignored. Otherwise the container is shown
        // exactly when the event reports visible.
        if (event != null && adContainer != null) {
            adContainer.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the fragment leaves the foreground, and resumed at the end
        // of onResume.
        vpNoTop.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When isAdTestMode() is true, the TopOn loaders run; otherwise the AdMob ones do. The
        // banner is gated by isNativeEnabled() and the interstitial by isShowAdsEnabled().
        if (adConfig != null) {
            if (adConfig.isAdTestMode()) {
                if (adConfig.isNativeEnabled()) loadTopOnBanner();
                if (adConfig.isShowAdsEnabled()) loadTopOnInterstitial();
            } else {
                if (adConfig.isNativeEnabled()) loadAdMobBanner();
                if (adConfig.isShowAdsEnabled()) loadAdMobInterstitial();
            }
        } else {
            // With no config, the ad card stays hidden and no ad is requested.
            cvAds.setVisibility(View.GONE);
        }
        vpNoTop.resumePlayback();
    }

    // Android recreates fragments through the public no-argument constructor; an instance made
    // this way has no navigator.
    public HomeFragment() {}

    public HomeFragment(@Nullable NavigationListener navigator) {
        this.navigator = navigator;
    }
}
