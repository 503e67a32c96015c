// Stand-in for an internal of the ad SDK whose view classes
// com.dravodex.sdk.impl.AdContainerView/AdContentLayout/AdView are copied into the app; the SDK
// itself is not served.
package com.dravodex.sdk.view;

import com.dravodex.sdk.impl.AdContentLayout;

/** An ad's view controller: creates the content layout shown in the ad container. */
public interface AdViewController {
    AdContentLayout createContentLayout();
}
