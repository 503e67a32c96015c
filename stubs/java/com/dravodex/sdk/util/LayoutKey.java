// Stand-in for an internal of the ad SDK whose view classes
// com.dravodex.sdk.impl.AdContainerView/AdContentLayout/AdView are copied into the app; the SDK
// itself is not served.
package com.dravodex.sdk.util;

import android.content.Context;

/** The layout key of the current screen: its orientation. */
public class LayoutKey {
    public static int current(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
