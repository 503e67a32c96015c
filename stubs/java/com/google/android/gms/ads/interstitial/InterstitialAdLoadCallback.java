// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. Ads answer "no fill": every load reports its failure callback on the main looper.
package com.google.android.gms.ads.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

/** Result of InterstitialAd.load. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
