// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package n5;

import android.util.Log;

/** The SDK's logger. */
public class a_2 {
    public static void b(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
