// Stand-in for an internal of the ad SDK whose view classes
// com.dravodex.sdk.impl.AdContainerView/AdContentLayout/AdView are copied into the app; the SDK
// itself is not served.
package com.dravodex.sdk;

/** Listener of an ad's in-app events. */
public interface AdEventListener {
}
