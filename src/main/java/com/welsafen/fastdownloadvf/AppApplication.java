package com.welsafen.fastdownloadvf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.onesignal.OneSignal;

import app.ads.AdFactory;

import app.settings.AppSettings;
import app.settings.LinkLogger;
import app.settings.WatchHistory;

import app.util.AppUtils;
import app.util.HomeScreenPreferences;

import app.config.InitConfig;

import app.library.LibraryBootstrap;

public class AppApplication extends MultiDexApplication {
    /**
     * Application instance.
     */
    public static AppApplication instance;

    /**
     * Audio manager.
     */
    public static AudioManager audioManager;

    /**
     * Incremented and decremented by incrementActivityCount and decrementActivityCount. Reaching
     * zero is what marks the app as being in the background.
     */
    public int activityCount = 0;
    public int screenHeight = 0;
    public int screenWidth = 0;
    public boolean inBackground;
    /**
     * Set at the very start of onCreate. The network callback compares against it to ignore
     * availability events in the first 7 seconds.
     */
    public long startTime;
    public boolean launchedFlag = false;

    /**
     * A method to retrieve the application instance.
     */
    public static AppApplication getInstance() {
        return instance;
    }


    /**
     * Starts MainActivity in a new task, clearing activities above it.
     *
     * @param context Object of Context.
     */
    public static void startMainActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, for example the
        // application context. CLEAR_TOP reuses an existing MainActivity and removes the
        // activities above it.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Counts one more active activity.
     */
    public void incrementActivityCount() {
        activityCount++;
    }

    /**
     * Counts one active activity less; when none is left the app is marked as in background.
     */
    public void decrementActivityCount() {
        activityCount--;
        // Only the exact drop to zero triggers this, so the background step and onAppBackground run
        // once per transition.
        if (activityCount == 0) {
            inBackground = true;
            PlaybackServiceHelper.onAppBackground();
        }
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        // Only the change from background to foreground calls onAppForeground. The field is updated
        // first, so isInBackground() already returns false while onAppForeground runs.
        if (this.inBackground && !inBackground) {
            this.inBackground = inBackground;
            PlaybackServiceHelper.onAppForeground();
        }
        this.inBackground = inBackground;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    @Override
    public synchronized void onCreate() {
        // Taken before super.onCreate, so the 7 s window below counts from the earliest point of
        // startup.
        startTime = System.currentTimeMillis();
        super.onCreate();
        // The stored mode is 1 (MODE_NIGHT_NO) or 2 (MODE_NIGHT_YES).
        AppCompatDelegate.setDefaultNightMode(new AppSettings(this).getNightMode());
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Re-initialize the config when the network comes back, but not right after startup.
        cm.registerNetworkCallback(
                new NetworkRequest.Builder().build(),
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        long endTime = System.currentTimeMillis();

                        long elapsedTime = (endTime - startTime); //Time difference in milliseconds
                        // onAvailable also fires for a network that is already up when the
                        // callback is registered. This guard skips that early call and leaves the
                        // first initialisation to SplashActivity. For example, an event 3000 ms
                        // after start is ignored, while one at 9000 ms runs initSdk again.
                        if (elapsedTime < 7000) return;
                        InitConfig initConfig = new InitConfig() {
                            @Override
                            public void onFinished() {
                                AppUtils.initApi(AppApplication.this);
                            }
                        };
                        AppUtils.initSdk(AppApplication.this, initConfig);
                        // The flag is set as soon as initSdk is called, not in onFinished, so it
                        // is true before initialisation has completed.
                        HomeScreenPreferences.getInstance(AppApplication.this).setInitedConfig(true);
                    }
                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        LinkLogger.log("TAG", "onLost");
                    }
                }
        );


        // From Android P, processes cannot share one WebView data directory. Every process other
        // than the main one gets a suffix named after the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }


        ATSDK.init(this, "YOUR_ANYTHINK_APP_ID", AdFactory.createAdSlot().getAppKey());

        // getInstance() returns null until this line, including during the SDK calls above.
        instance = this;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        LibraryBootstrap.init(this);
        WatchHistory.init(this);
    }
}
