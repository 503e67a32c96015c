/*
 * Shows the vault settings, with every state taken from helper.getPasswordVault(): a non-empty
 * value means a password is set. onResume syncs the switch and dims the change-password and
 * security-email rows to 0.3 when no password exists. Clicks on those two rows do nothing in that
 * state. The switch and the ll_setting row both open VaultPasswordActivity after setting
 * MediaFlags.newPasswordMode.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;

import app.settings.BaseFragment;

import app.util.MediaFlags;

@SuppressLint("NonConstantResourceId")
public class VaultSettingFragment extends BaseFragment {
    @BindView(R.id.ll_change_pass)
    LinearLayout llChangePass;
    @BindView(R.id.ll_security_email)
    LinearLayout llSecurityEmail;
    @BindView(R.id.sw_vault_pass)
    SwitchCompat sw_vault_pass;

    @OnClick({R.id.sw_vault_pass, R.id.ll_change_pass, R.id.ll_security_email, R.id.ll_setting})
    @SuppressLint("NonConstantResourceId")
    public void clickVaultSetting(View view) {
        switch (view.getId()) {
            case R.id.ll_change_pass:
                // Opens the password screen in new-password mode, but only when a password already
                // exists; otherwise the dimmed row ignores the tap.
                boolean isEnablePass = helper.getPasswordVault().length() != 0;
                if (isEnablePass) {
                    MediaFlags.newPasswordMode = true;
                    startActivity(new Intent(appContext, VaultPasswordActivity.class));
                }
                break;
            case R.id.ll_security_email:
                // The security email also depends on a password being set, not on any stored
                // email.
                boolean isEnableEmail = helper.getPasswordVault().length() != 0;
                if (isEnableEmail) {
                    startActivity(new Intent(appContext, VaultSecurityEmailActivity.class));
                }
                break;
            case R.id.ll_setting:
            // The switch does not change the password itself; whatever state it shows after the
            // tap is reset in onResume from the stored password.
            case R.id.sw_vault_pass:
                goToVaultPassActivity();
                break;
            default:
                break;
        }
    }

    /**
     * newPasswordMode is set to true when no password is stored and false otherwise, before
     * VaultPasswordActivity starts.
     */
    private void goToVaultPassActivity() {
        if (helper.getPasswordVault().length() == 0) {
            MediaFlags.newPasswordMode = true;
        } else {
            MediaFlags.newPasswordMode = false;
        }
        startActivity(new Intent(appContext, VaultPasswordActivity.class));
    }

    @Override
    public void setupViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vault_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, because the password can change in VaultPasswordActivity
        // while this fragment is paused.
        sw_vault_pass.setChecked(helper.getPasswordVault().length() != 0);
        if (helper.getPasswordVault().length() == 0) {
            llChangePass.setAlpha(0.3f);
            llSecurityEmail.setAlpha(0.3f);
        } else {
            llChangePass.setAlpha(1.0f);
            llSecurityEmail.setAlpha(1.0f);
        }
    }
}
