// Stand-in for an internal of the ad SDK whose view classes
// com.dravodex.sdk.impl.AdContainerView/AdContentLayout/AdView are copied into the app; the SDK
// itself is not served.
package com.dravodex.sdk.view;

/** Lays out an ad's subviews for a layout key. */
public interface AdSubviews {
    void layoutFor(int key) throws Exception;

    void onDetachedFromWindow();
}
