/*
 * Shows an animated logo, initializes the SDKs and shows one full-screen interstitial before it
 * opens MainActivity. When the SDK init callback fires, runAdFlow loads a remote AdConfig and then
 * loads an AnyThink or AdMob interstitial, or goes straight on when full-screen ads are off.
 * openMainActivity sets navigated and finishes the splash. The navigated and adFinished flags are
 * shared with the ad callbacks and two delayed handlers, and most of these check navigated before
 * they navigate. A 12-second timer opens MainActivity if no ad has finished by then.
 */
package com.welsafen.fastdownloadvf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.AdConfig;
import app.ads.AdNetworks;
import app.ads.AdTimer;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;

import app.settings.LinkLogger;

import app.util.AppUtils;
import app.util.HomeScreenPreferences;

import app.config.InitConfig;

public class SplashActivity extends AppCompatActivity {
    public ImageView logoImage;
    public final String logTag = getClass().getSimpleName();

    public boolean navigated = false;    // to block a double navigation
    /**
     * Set true once an ad has shown, closed or failed, after which the 12-second timer no longer
     * navigates and the ad callbacks take over.
     */
    public boolean adFinished = false;   // to block the action handler
    /**
     * Null until runAdFlow runs inside the init callback; the delayed-ad arguments are read only
     * after runAdFlow in the same runnable.
     */
    public AdConfig appConfig;
    @Nullable
    public InterstitialAd adMobInterstitial;

    @Nullable
    public ATInterstitial atInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LinkLogger.log(logTag, "onCreate: " + (savedInstanceState == null));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        navigated = false;
        adFinished = false;
        // The delayed handler from scheduleDelayedAd reads this flag and skips navigation once the
        // home screen is marked as shown.
        HomeScreenPreferences.getInstance(this).setOnHomeScreen(false);

        // init view elements
        logoImage = findViewById(R.id.logoImage);

        startLogoAnimation();

        // The completion result is not used, and runAdFlow is triggered by initSdk instead of by
        // this listener.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus status) {

            }
        });

        HomeScreenPreferences.getInstance(SplashActivity.this).setInitedConfig(false);
        AppUtils.initSdk(SplashActivity.this.getApplication(), new InitConfig() {
            @Override
            public void onFinished() {
                // Runs on the UI thread because runAdFlow shows ads and starts an activity; it
                // must come before scheduleDelayedAd because it assigns appConfig, which the
                // arguments read.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runAdFlow();
                        scheduleDelayedAd(appConfig.isConsentRequired(), appConfig.getAdRefreshCount());
                    }
                });
            }
        });
        // Set as soon as initSdk returns, whether or not onFinished has run yet.
        HomeScreenPreferences.getInstance(SplashActivity.this).setInitedConfig(true);
        // The timer is scheduled only on first creation, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            scheduleFallback();
        }
    }

    /**
     * If an ad takes longer than 12 s to load, this opens MainActivity. If an ad starts showing at
     * 8 s, adFinished is already true, so this does nothing and the ad's close callback navigates
     * instead.
     */
    public final void scheduleFallback() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adFinished && !navigated) {
                    openMainActivity();
                }
            }
        }, 12_000);
    }

    /**
     * Does nothing unless testMode is true; the caller passes isConsentRequired. The delay is
     * adRefreshCount seconds, so 5 gives 5000 ms. If navigation has not happened when it fires, it
     * logs an event and navigates only when isAdTestMode is true and the home screen is not marked
     * as shown.
     */
    public final void scheduleDelayedAd(boolean testMode, int adRefreshCount) {
        if (testMode)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!navigated) {
                        FirebaseEvents.getInstance().logNotThroughSplash(SplashActivity.this);
                        // The event above is logged before either check, so it is recorded even
                        // when navigation is then skipped.
                        if (!appConfig.isAdTestMode()) return;
                        if (HomeScreenPreferences.getInstance(SplashActivity.this).isOnHomeScreen())
                            return;
                        openMainActivity();
                    }
                }
            }, adRefreshCount * 1000L);
    }

    /**
     * initApi runs before the config load, and the config decides which network's interstitial is
     * loaded, if any.
     */
    public final void runAdFlow() {
        AppUtils.initApi(this);
        appConfig = RemoteConfigLoader.loadConfig(this);

        // isAdTestMode selects the AnyThink loader when true and the AdMob loader when false.
        if (appConfig.isFullScreenEnabled()) {
            if (appConfig.isAdTestMode())
                loadAnyThinkInterstitial(this);
            else
                loadAdMobInterstitial(this);
        } else {
            LinkLogger.log(logTag, "nextActivity from handler 2_000");
            openMainActivity();
        }
    }

    /**
     * Loads one AdMob interstitial and shows it as soon as it arrives, unless navigation already
     * happened. Failures to load or to show set adFinished and open MainActivity.
     */
    public final void loadAdMobInterstitial(Activity adActivity) {
        LinkLogger.log(logTag, "loadAdAdMobWelcome: ");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                LinkLogger.log(logTag, "onAdFailedToLoad: " + loadAdError);
                adMobInterstitial = null;
                if (!navigated) {
                    adFinished = true;
                    openMainActivity();
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                LinkLogger.log(logTag, "onAdLoaded: ");
                adMobInterstitial = interstitialAd;
                // The callback is attached before show so dismissal and show failures reach it.
                adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        FirebaseEvents.getInstance().logClickAd(adActivity, null, AdNetworks.AppScreen.WELCOME);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        LinkLogger.log(logTag, "onAdDismissedFullScreenContent: ");
                        adFinished = true;
                        openMainActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        LinkLogger.log(logTag, "onAdFailedToShowFullScreenContent: " + adError);
                        if (!navigated) {
                            adFinished = true;
                            openMainActivity();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        LinkLogger.log(logTag, "onAdShowedFullScreenContent: ");
                        // Once the ad is on screen, this stops the 12-second timer, and navigation
                        // waits for dismissal.
                        adFinished = true;
                    }
                });
                if (!navigated) {
                    if (adMobInterstitial != null) {
                        AdTimer.markNow();
                        adMobInterstitial.show(SplashActivity.this);
                    } else {
                        adFinished = true;
                        openMainActivity();
                    }
                }
            }
        });
    }

    /**
     * Builds an AnyThink interstitial and attaches its listener before calling load at the end, so
     * the load events reach the listener.
     */
    public final void loadAnyThinkInterstitial(Activity adActivity) {
        atInterstitial = new ATInterstitial(this, "YOUR_ANYTHINK_PLACEMENT_ID");

        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                LinkLogger.log(logTag, "onInterstitialAdLoaded: ");
                if (!navigated) {
                    // Shows only when the ad reports ready; otherwise it marks the ad finished and
                    // goes straight on.
                    if (atInterstitial != null && atInterstitial.isAdReady()) {
                        AdTimer.markNow();
                        atInterstitial.show(SplashActivity.this);
                    } else {
                        adFinished = true;
                        openMainActivity();
                    }
                }
            }

            @Override
            public void onInterstitialAdLoadFail(com.anythink.core.api.AdError adError) {
                // Building the error text is guarded, so an exception here still reaches the
                // navigation below.
                try {
                    LinkLogger.log(logTag, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(logTag, "onInterstitialAdLoadFail " + e);
                }
                if (!navigated) {
                    adFinished = true;
                    openMainActivity();
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                LinkLogger.log(logTag, "onInterstitialAdClicked: ");
                FirebaseEvents.getInstance().logClickAd(adActivity, entity, AdNetworks.AppScreen.WELCOME);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                LinkLogger.log(logTag, "onInterstitialAdShow: ");
                // As with AdMob, a shown ad stops the 12-second timer from navigating.
                adFinished = true;
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                LinkLogger.log(logTag, "onInterstitialAdClose: ");
                if (!navigated) {
                    adFinished = true;
                    openMainActivity();
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoError(com.anythink.core.api.AdError adError) {
                try {
                    LinkLogger.log(logTag, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(logTag, "onInterstitialAdLoadFail " + e);
                }
                // Navigates without setting adFinished.
                if (!navigated) {
                    openMainActivity();
                }
            }
        });
        atInterstitial.load();

    }

    /**
     * The splash is finished after starting MainActivity, so back does not return here, and the ad
     * references are dropped. navigated is set after startActivity; callers that check it avoid
     * starting MainActivity a second time.
     */
    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        navigated = true;
        adMobInterstitial = null;
        atInterstitial = null;
        finish();
    }

    /**
     * Scales the logo from 0.3 to 1.0 over 5000 ms. A repeat count of 2 with REVERSE gives three
     * passes (grow, shrink, grow), 15 s in all, ending at full size.
     */
    public final void startLogoAnimation() {
        // growth anim
        ValueAnimator growth = ValueAnimator.ofFloat(0.3f, 1.0f);
        growth.setDuration(5000);
        growth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields Float values, so the cast is safe, and each value sets both axes
                // to keep the logo's proportions.
                float value = (float) animation.getAnimatedValue();

                logoImage.setScaleX(value);
                logoImage.setScaleY(value);
            }
        });

        growth.setRepeatCount(2);
        growth.setRepeatMode(ValueAnimator.REVERSE);
        growth.start();
    }
}
