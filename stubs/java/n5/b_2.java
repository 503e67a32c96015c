// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package n5;

import android.content.Context;

/** The layout key of the current screen: its orientation. */
public class b_2 {
    public static int a(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
