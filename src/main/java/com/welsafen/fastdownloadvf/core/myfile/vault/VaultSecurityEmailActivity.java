/*
 * Lets the user choose the vault's security email from the device accounts. The email field holds
 * the working value: initViews loads it from settings, and a picked account replaces it and
 * updates the display. Nothing is stored until tv_save calls saveEmail. The back button and the
 * back key both go through handleBack, which closes at once when an email is present and otherwise
 * shows a warning whose confirm closes without saving.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseActivity;
import com.google.android.gms.common.AccountPicker;

import androidx.core.content.ContextCompat;

/**
 * Lets the user pick a device account as the vault's security email. An empty string means no
 * email is set, and appSettings must return a non-null value.
 */
@SuppressLint("NonConstantResourceId")
public class VaultSecurityEmailActivity extends BaseActivity {
	@BindView(R.id.tv_email)
	TextView tvEmail;
	@BindView(R.id.tv_save)
	TextView tvSave;
	public String email;
	/**
	 * Sent with the picker request and compared in onActivityResult, so results of other requests
	 * are ignored.
	 */
	public int requestCode = 1234;

	public static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void onDialogFinish(DialogInterface dialog, int which) {
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_security_email;
	}

	@Override
	public void initViews() {
		email = appSettings.getSecurityEmail();
		// With no stored email, the email view keeps its layout-defined look until an account is
		// picked.
		if (email.length() != 0) {
			showEmail();
		}
	}

	public final void handleBack() {
		if (email.length() == 0) {
			showNoEmailDialog();
		} else {
			finish();
		}
	}

	/**
	 * Stores the current value of email as is, then leaves the screen.
	 */
	public final void saveEmail() {
		appSettings.setSecurityEmail(email);
		Toast.makeText(this, getString(R.string.email_changed_success), Toast.LENGTH_SHORT).show();
		finish();
	}

	public final void showEmail() {
		tvEmail.setText(email);
		tvEmail.setAlpha(1.0F);
		// Giving the save button this background marks it as active once an email is shown.
		tvSave.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_ads_tap_vector));
	}

	public void pickAccount() {
		// AccountPicker returns the chosen account name under AccountManager.KEY_ACCOUNT_NAME,
		// which onActivityResult reads. The array limits the offered accounts to those two account
		// types.
		startActivityForResult(AccountPicker.newChooseAccountIntent(null, null,
				new String[]{"com.google", "com.google.android.legacyimap"}, false, null, null, null, null), requestCode);
	}

	public final void showNoEmailDialog() {
		// Cancel only closes the dialog and keeps the user on the screen; confirm finishes the
		// activity without saving an email.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.be_careful)
				.setMessage(R.string.not_enter_email_warning)
				.setNegativeButton(getString(R.string.cancel).toUpperCase(), (dialog, which) -> dismissDialog(dialog, which))
				.setPositiveButton(getString(R.string.confirm).toUpperCase(), (dialog, which) -> onDialogFinish(dialog, which));
		builder.create().show();
	}

	@OnClick({R.id.tv_email, R.id.tv_save, R.id.im_vault_back})
	public void clickVaultSecurityEmail(View view) {
		switch (view.getId()) {
			case R.id.tv_email:
				pickAccount();
				break;
			case R.id.tv_save:
				saveEmail();
				break;
			case R.id.im_vault_back:
				handleBack();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases: OK with data takes a new account name; OK without data shows the not-selected
		// toast; a cancel shows a warning only while email is still empty; a cancel with an email
		// set does nothing.
		if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String accountEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					// Choosing the account already shown leaves email and the view unchanged.
					if (accountEmail != null && !accountEmail.equals(email)) {
						email = accountEmail;
						showEmail();
					}
				} else {
					Toast.makeText(this, getString(R.string.not_selected_email), Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED && email.length() == 0) {
				Toast.makeText(this, getString(R.string.enter_email_warning), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the back key through handleBack keeps the no-email warning on the hardware key as
		// well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
