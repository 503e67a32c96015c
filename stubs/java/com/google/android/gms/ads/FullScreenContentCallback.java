// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. Ads answer "no fill": every load reports its failure callback on the main looper.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/** Events of a full-screen ad while it is shown. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
