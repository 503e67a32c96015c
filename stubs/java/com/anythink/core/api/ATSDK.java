// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/** SDK start-up: logs the app id. */
public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void init(Context context, String id, String key) {
        Log.i(TAG, "init " + id);
    }
}
