// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.anythink.core.api.AdError;

import java.util.Map;

/** A native ad placement. Requests report no fill, so its cache stays empty. */
public class ATNative {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoadFail(new AdError("4001", "No fill"));
            }
        });
    }

    /** The next cached ad, or null when there is none. */
    @Nullable
    public NativeAd getNativeAd() {
        return null;
    }
}
