/*
 * Hosts a PasswordView to set, change, remove or check the vault password, and closes when the
 * view reports an outcome. initViews gives the view the stored password and installs a callback. A
 * new password is saved and a removal stores the empty string. A confirmation request only updates
 * the title and message, and an unlock just closes the screen. The back key installs a state
 * listener whose outcomes either close the screen or return to MainActivity. Each of these exits
 * applies the back transition.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseActivity;

import app.util.ActivityTransitions;

@SuppressLint("NonConstantResourceId")
public class VaultPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.passwordView)
    PasswordView passwordView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_vault_pass;
    }

    @Override
    public void initViews() {
        // The stored password is handed to the view before the callback is set, so the view has it
        // before any entry is reported.
        passwordView.setPassword(appSettings.getPasswordVault());
        passwordView.setCallback(new PasswordView.PasswordCallback() {
            @Override
            public void onPasswordEntered(String password) {
                // Saved before finish(), so the settings screen reads the new value in its
                // onResume.
                appSettings.setPasswordVault(password);
                finish();
                ActivityTransitions.applyBackTransition(VaultPasswordActivity.this);
            }

            @Override
            public void onPasswordRemoved() {
                // Storing the empty string turns the password off as far as the settings screen is
                // concerned.
                appSettings.setPasswordVault("");
                finish();
                ActivityTransitions.applyBackTransition(VaultPasswordActivity.this);
            }

            @Override
            public void onConfirmRequested(String title, String message) {
                // The screen stays open; only the prompt text changes for the confirmation step.
                tvTitle.setText(title);
                tvMessage.setText(message);
            }

            @Override
            public void onUnlocked() {
                finish();
                ActivityTransitions.applyBackTransition(VaultPasswordActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, and the screen closes only when PasswordView reports a
        // state through this listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new listener is set on each back press.
            passwordView.setStateListener(new PasswordView.StateListener() {
                @Override
                public void onLocked() {
                    // Unlike onReset and onDefault, this path does not call finish(); it starts
                    // MainActivity instead.
                    Intent intent = new Intent(VaultPasswordActivity.this, MainActivity.class);
                    // An existing MainActivity is brought forward and the activities above it are
                    // closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    ActivityTransitions.applyBackTransition(VaultPasswordActivity.this);
                }

                @Override
                public void onReset() {
                    finish();
                    ActivityTransitions.applyBackTransition(VaultPasswordActivity.this);
                }

                @Override
                public void onDefault() {
                    finish();
                    ActivityTransitions.applyBackTransition(VaultPasswordActivity.this);
                }
            });
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

}
