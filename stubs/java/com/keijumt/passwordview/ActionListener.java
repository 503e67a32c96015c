// Stand-in for keijumt password-view (com.keijumt.passwordview, not served): the members the app
// calls, under the library's own names.
package com.keijumt.passwordview;

/** Listener of a PasswordView. */
public interface ActionListener {
    /** The PIN is complete. */
    void onCompleteInput(String input);

    /** The correct/incorrect animation has ended. */
    void onEndJudgeAnimation();
}
