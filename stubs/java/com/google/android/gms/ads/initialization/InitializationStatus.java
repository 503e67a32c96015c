// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads), which is not
// served here. Ads answer "no fill": every load reports its failure callback on the main looper.
package com.google.android.gms.ads.initialization;

/** State of the mediation adapters after start-up. */
public interface InitializationStatus {
}
