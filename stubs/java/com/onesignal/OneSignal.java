// Stand-in for the OneSignal push SDK, 4.x API (its server can't be had): it keeps the app id and
// logs through android.util.Log at the chosen level.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;
    private static Context appContext;
    private static String appId;

    public static void setLogLevel(LOG_LEVEL logCat, LOG_LEVEL visual) {
        logCatLevel = logCat;
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
        log(LOG_LEVEL.DEBUG, "initWithContext");
    }

    public static void setAppId(String id) {
        appId = id;
        log(LOG_LEVEL.DEBUG, "setAppId " + id);
    }

    private static void log(LOG_LEVEL level, String message) {
        if (level.ordinal() <= logCatLevel.ordinal()) Log.d(TAG, message);
    }
}
