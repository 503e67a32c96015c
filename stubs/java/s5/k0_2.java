// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package s5;

/** Callbacks of an ad view once it is built. */
public interface k0_2 {
    void a();

    void b();
}
