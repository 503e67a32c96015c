// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. Ads answer "no fill": every load reports its failure callback on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/** Why an ad could not be loaded. */
public class LoadAdError extends AdError {
    static final int ERROR_CODE_NO_FILL = 3;
    static final String SDK_DOMAIN = "com.google.android.gms.ads";

    public LoadAdError(int code, @NonNull String message, @NonNull String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", SDK_DOMAIN);
    }

    /** Tells the listener, later on the main thread, that no ad was filled. */
    static void reportNoFill(final AdListener listener) {
        if (listener == null) return;
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(noFill());
            }
        });
    }

    /** Runs the failure report later on the main thread, as the SDK's callbacks arrive. */
    static void postToMain(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
