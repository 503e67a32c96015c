// Stand-in for keijumt password-view (com.keijumt.passwordview, not served), under the obfuscated
// member names the app calls: e = append, n = remove, o = reset, g = correct, l = incorrect;
// listener a_2: a = full PIN entered, b = judge animation ended.
package com.keijumt.passwordview;

/** Listener of a PasswordView. */
public interface a_2 {
    /** The PIN is complete. */
    void a(String input);

    /** The correct/incorrect animation has ended. */
    void b();
}
