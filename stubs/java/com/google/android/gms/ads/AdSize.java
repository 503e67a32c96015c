// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. Ads answer "no fill": every load reports its failure callback on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

/** Size of a banner. No banner is ever served, so nothing is sized by it. */
public final class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
