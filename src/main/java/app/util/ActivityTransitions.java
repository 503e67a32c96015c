/*
 * Applies fixed animation pairs to activity transitions: slides for forward and back moves and a
 * fade for exits. Each must be called right after startActivity or finish.
 */
package app.util;

import android.app.Activity;

import com.welsafen.fastdownloadvf.R;

public class ActivityTransitions {

    // Arguments are the enter and exit animation resource ids.
    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
