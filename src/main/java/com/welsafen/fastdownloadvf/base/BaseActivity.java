/*
 * Base screen that wires the shared fields, the layout, EventBus and interstitial ads together.
 * onCreate fills context, activity and appSettings, then inflates getLayoutId(), binds views with
 * ButterKnife and calls initViews. EventBus registration follows the resumed state, so the sticky
 * subscribers here run only on resumed screens. A MissionHolder event starts an AdMob or AnyThink
 * load, depending on the remote test-mode flag. A successful load posts an InterstitialAdWrapper,
 * which the same class receives and hands to showInterstitialAd. Showing an ad stamps AdTimer, and
 * the timer gates the next show. Picked or scanned video URIs go to UrlTaskBuilder, which reports
 * back through resultLauncher.
 */
package com.welsafen.fastdownloadvf.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.welsafen.fastdownloadvf.AppApplication;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEntity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import androidx.activity.result.contract.ActivityResultContracts;

import app.ads.AdConfig;
import app.ads.AdFactory;
import app.ads.AdLoadingDialog;
import app.ads.AdNetworks;
import app.ads.AdTimer;
import app.ads.InterstitialAdWrapper;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;

import app.download.MissionHolder;

import app.settings.AppSettings;
import app.settings.LinkLogger;

import app.util.AppUtils;

import java.io.File;
import java.util.Objects;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import config.ConfigEvent;

import cutter.TaskCallback;
import cutter.UriPathResolver;
import cutter.UrlTaskBuilder;

/**
 * Base for every screen. It sets context, activity and appSettings before the subclass layout is
 * built. It loads an interstitial after a download is queued, and shows it only once AdTimer has
 * expired.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the runtime subclass. Every LinkLogger call in this class uses it as the log
     * tag, so log lines name the concrete screen.
     */
    public final String tag = getClass().getSimpleName();
    public Context context;
    public Activity activity;
    public AppSettings appSettings;
    @Nullable
    public InterstitialAd interstitialAd;
    @Nullable
    public ATInterstitial atInterstitial;

    /**
     * Layout resource that onCreate inflates before ButterKnife binds. initViews runs after
     * binding, so subclasses can use bound views there.
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Registered during field initialization, before onCreate, because registerForActivityResult
     * must be called before the activity starts. processVideoUri passes it to
     * UrlTaskBuilder.execute. Results arrive in onResult, which ignores them.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), BaseActivity::onResult
    );

    public static void onResult(ActivityResult result) {
    }

    /**
     * Run when a sticky ConfigEvent arrives while the screen is resumed. The default does nothing,
     * and subclasses override it to reload.
     */
    public void onReloadRequested() {
    }

    /**
     * On success the ad is stored, given a content callback and posted as a wrapper. On failure
     * the field is cleared. requireNonNull only throws if AdFactory returns null; its result is
     * not otherwise used.
     */
    public final void loadAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Objects.requireNonNull(AdFactory.createAdUnitIds());
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                LinkLogger.log(tag, "onAdLoaded: ");
                interstitialAd = interAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        LinkLogger.log(tag, "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        LinkLogger.log(tag, "The ad failed to show." + adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        LinkLogger.log(tag, "The ad was shown.");
                        // Stamping the show time restarts the AdTimer interval, so
                        // showInterstitialAd skips ads until AdTimer.isExpired() is true again.
                        AdTimer.markNow();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        FirebaseEvents.getInstance().logClickAd(context, null, AdNetworks.AppScreen.DOWNLOAD);
                    }
                });

                // The ad is posted instead of shown here. Plain post reaches only subscribers
                // registered at that moment, which in this class means resumed screens, and they
                // show it through onEvent(InterstitialAdWrapper).
                EventBus.getDefault().post(new InterstitialAdWrapper(interstitialAd));

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                LinkLogger.log(tag, "onAdDisplayFailed: " + loadAdError);
                // Clearing the field makes showInterstitialAd skip the AdMob branch.
                interstitialAd = null;
            }


        });
    }

    /**
     * Builds a new ATInterstitial on every call and replaces any earlier one. The listener posts a
     * wrapper once loading succeeds, and load() at the end starts the request.
     */
    public final void loadAnythinkInterstitial() {
        Objects.requireNonNull(AdFactory.createAdSlot());
        atInterstitial = new ATInterstitial(context, "b0000000000000");
        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                LinkLogger.log(tag, "onInterstitialAdLoaded: ");
                EventBus.getDefault().post(new InterstitialAdWrapper(atInterstitial));

            }

            @Override
            public void onInterstitialAdLoadFail(com.anythink.core.api.AdError adError) {
                // The catch lets a failing or null adError still reach the line that clears
                // atInterstitial.
                try {
                    LinkLogger.log(tag, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(tag, "onInterstitialAdLoadFail " + e);
                }
                atInterstitial = null;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                LinkLogger.log(tag, "onInterstitialAdClicked: ");
                FirebaseEvents.getInstance().logClickAd(context, atAdInfo, AdNetworks.AppScreen.DOWNLOAD);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                LinkLogger.log(tag, "onInterstitialAdShow: ");
                AdTimer.markNow();
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                LinkLogger.log(tag, "onInterstitialAdClose: ");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(com.anythink.core.api.AdError adError) {
                try {
                    LinkLogger.log(tag, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(tag, "onInterstitialAdLoadFail adError is null");
                }


            }
        });
        atInterstitial.load();
    }

    /**
     * A null URI stops here with an error toast. Path resolution feeds only the analytics event;
     * if it throws, the error is logged and processing goes on with the URI string.
     */
    public void processVideoUri(Uri uri) {
        if (uri == null) {
            Toast.makeText(context, "Error when cut video, please try again later", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String absolutePath = UriPathResolver.getPath(context, uri);
            FirebaseEvents.getInstance().logClickCutVideo(this, absolutePath);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
        // The URI string is the task input, with a progress indicator shown. Completion comes back
        // through resultLauncher.
        UrlTaskBuilder.forUrl(String.valueOf(uri))
                .callback(new TaskCallback())
                .showProgress(true)
                .execute(this, resultLauncher);
    }

    /**
     * The path is scanned first and the resulting Uri is forwarded. If that Uri is null,
     * processVideoUri shows the error toast.
     */
    public void pickFileAndProcess(String path) {
        AppUtils.scanMediaFile(this, path, new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) {
                processVideoUri(uri);
            }
        });
    }


    /**
     * Two scan broadcasts are sent: one for the file as given and one for its absolute form. For a
     * relative path they differ; for an absolute path the second repeats the first.
     */
    public void scanMediaFile(File file) {
        try {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file.getAbsoluteFile())));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    public void showInterstitialAd() {
        // Showing needs both the remote flag and an expired AdTimer. The same flag also gates
        // loading in onEvent(MissionHolder).
        if (RemoteConfigLoader.loadConfig(this).isAppOpenEnabled() && AdTimer.isExpired()) {

            final AdLoadingDialog dialog = new AdLoadingDialog(this);
            dialog.show();
            // Keep the loading dialog up briefly before showing whichever ad is ready.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both networks are checked independently, so if both fields hold ads, both
                    // are shown. AdMob has no readiness check; AnyThink is shown only when
                    // isAdReady().
                    if (interstitialAd != null) {
                        interstitialAd.show(activity);
                    }
                    if (atInterstitial != null) {
                        if (atInterstitial.isAdReady()) {
                            atInterstitial.show(activity);
                        }
                    }

                    // The screen may have finished during the delay, and dismiss can then throw.
                    // The catch logs the error instead of crashing.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }
                }
            }, 1500);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Logs true for a fresh start and false when the activity is recreated from saved state.
        LinkLogger.log(tag, "onCreate: " + (savedInstanceState == null));
        // These fields are set before super.onCreate, so any code that runs during super.onCreate
        // or setContentView can already use them.
        context = this;
        activity = this;
        appSettings = new AppSettings(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MissionHolder holder) {
        // The queued mission's storage name is filled into the "added to queue" message.
        Toast.makeText(this, String.format(getString(R.string.msg_add_to_queue), holder.getMission().storage.getName()), Toast.LENGTH_SHORT).show();

        AdConfig adConfig = RemoteConfigLoader.loadConfig(this);
        if (adConfig.isAppOpenEnabled()) {
            // Test mode selects AnyThink; otherwise AdMob is loaded.
            if (adConfig.isAdTestMode()) {
                loadAnythinkInterstitial();
            } else {
                loadAdmobInterstitial();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with incrementActivityCount in onResume, so the application count follows the
            // number of resumed screens.
            AppApplication.getInstance().decrementActivityCount();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
        // Registration with EventBus follows the resumed state. It is removed here and added in
        // onResume, each step guarded by isRegistered() so it is never repeated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Resuming any screen also marks the app as being in the foreground.
            AppApplication.getInstance().incrementActivityCount();
            AppApplication.getInstance().setInBackground(false);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConvertEntity entity) {
        // taken once, so the next screen to resume does not scan the same file again
        EventBus.getDefault().removeStickyEvent(entity);
        // The converted output file is sent to the media scanner through scanMediaFile.
        scanMediaFile(entity.getNewFile());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigEvent entity) {
        onReloadRequested();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(InterstitialAdWrapper wrapper) {
        // Both ad fields are replaced by whatever the wrapper carries. An ad loaded by another
        // screen can therefore be shown by this one.
        interstitialAd = wrapper.getAdmobInterstitial();
        atInterstitial = wrapper.getAtInterstitial();
        showInterstitialAd();

    }
}
