// Stand-in for an internal of the ad SDK whose view classes
// com.dravodex.sdk.impl.AdContainerView/AdContentLayout/AdView are copied into the app; the SDK
// itself is not served.
package com.dravodex.sdk.util;

import android.util.Log;

/** The SDK's logger. */
public class SdkLogger {
    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
