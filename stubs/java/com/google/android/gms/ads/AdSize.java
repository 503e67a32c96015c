// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. Ads answer "no fill": every load reports its failure callback on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

/** Size of a banner, in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked; its height is that of the standard banner of that width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = width >= 728 ? 90 : (width >= 468 ? 60 : 50);
        return new AdSize(width, height);
    }
}
