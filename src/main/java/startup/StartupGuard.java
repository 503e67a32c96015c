package startup;

import android.app.Activity;

import app.util.AppUtils;

/**
 * Run by MainActivity when it starts without a network connection.
 */
public class StartupGuard {

    /**
     * Tells the user the app is offline, with the same prompt the other offline paths show. The
     * config is loaded again by AppApplication's network callback once a network comes up.
     */
    public static void check(Activity activity) {
        AppUtils.showSettingsPrompt(activity);
    }
}
