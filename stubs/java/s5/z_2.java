// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package s5;

/** Playback state of an ad's video. */
public interface z_2 {
}
