// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package com.dravodex.sdk;

/** Listener of an ad's in-app events. */
public interface l_2 {
}
