// Stand-in for the OneSignal push SDK, 4.x API (its server can't be had): it logs its calls
// through android.util.Log at the chosen level.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL {
        NONE, WARN, DEBUG, VERBOSE
    }

    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;

    public static void setLogLevel(LOG_LEVEL logCat, LOG_LEVEL visual) {
        logCatLevel = logCat;
    }

    public static void initWithContext(Context context) {
        log(LOG_LEVEL.DEBUG, "initWithContext");
    }

    public static void setAppId(String id) {
        log(LOG_LEVEL.DEBUG, "setAppId " + id);
    }

    private static void log(LOG_LEVEL level, String message) {
        if (level.ordinal() <= logCatLevel.ordinal()) Log.d(TAG, message);
    }
}
