package app.util;

import android.app.Activity;

/**
 * Each method sets the enter and exit animations of the next activity switch. Call it right after
 * startActivity or finish.
 */
public class ActivityTransitions {

    // Arguments are the enter and exit animation resource ids.
    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(2130772004, 2130772006);
    }

    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(2130772001, 2130772009);
    }

    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(2130772005, 2130772010);
    }
}
