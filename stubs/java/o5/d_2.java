// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package o5;

import com.dravodex.sdk.impl.g1_2;

/** An ad's view controller: creates the content layout shown in the ad container. */
public interface d_2 {
    g1_2 z();
}
