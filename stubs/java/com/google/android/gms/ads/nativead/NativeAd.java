// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. Ads answer "no fill": every load reports its failure callback on the main looper.
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;

/** A loaded native ad. None is ever loaded: AdLoader reports no fill. */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }
}
