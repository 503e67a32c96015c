// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.core.api;

/** Which ad network served an ad. None is ever served, so none is made. */
public abstract class ATAdInfo {
    public abstract int getNetworkFirmId();
}
