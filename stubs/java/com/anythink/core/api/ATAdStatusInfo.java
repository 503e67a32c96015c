// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.core.api;

import androidx.annotation.Nullable;

/** State of a placement: the ad on top of its cache (null when none). */
public class ATAdStatusInfo {
    @Nullable
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(@Nullable ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    @Nullable
    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
