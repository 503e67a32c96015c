/*
 * Carries one interstitial ad from either the AdMob SDK or the AnyThink SDK. Each constructor sets
 * only its own field, so the getter for the other SDK returns null.
 */
package app.ads;

import com.anythink.interstitial.api.ATInterstitial;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdWrapper {

    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    public ATInterstitial atInterstitial;

    public InterstitialAdWrapper(InterstitialAd interstitialAd) {
        this.admobInterstitial = interstitialAd;
    }

    public ATInterstitial getAtInterstitial() {
        return atInterstitial;
    }

    public InterstitialAd getAdmobInterstitial() {
        return admobInterstitial;
    }

    public InterstitialAdWrapper(ATInterstitial atInterstitial) {
        this.atInterstitial = atInterstitial;
    }
}
