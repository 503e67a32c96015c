// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package s5;

/** Lays out an ad's subviews for a layout key. */
public interface r0_2 {
    void a(int key) throws Exception;

    void onDetachedFromWindow();
}
