/*
 * Connects VaultSettingFragment's switch and settings rows to its fields and routes clicks to
 * clickVaultSetting. Four views get a listener that forwards the tapped view, and
 * clickVaultSetting picks the action by id. Three of them are also stored in fragment fields;
 * ll_setting is bound only for its click. unbind nulls the fields, then detaches all four
 * listeners, and can run only once.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VaultSettingFragment_ViewBinding implements Unbinder {
  public VaultSettingFragment target;

  /**
   * These four View fields keep every clickable view here so unbind can reach them after the
   * fragment's fields are cleared, including ll_setting, which has no fragment field.
   */
  public View llChangePassView;

  public View llSecurityEmailView;

  public View llSettingView;

  public View swVaultPassView;

  public VaultSettingFragment_ViewBinding(final VaultSettingFragment target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped first because it is both a field and a click source; castView
    // then checks that it is a SwitchCompat.
    view = Utils.findRequiredView(source, R.id.sw_vault_pass, "field 'sw_vault_pass' and method 'clickVaultSetting'");
    target.sw_vault_pass = Utils.castView(view, R.id.sw_vault_pass, "field 'sw_vault_pass'", SwitchCompat.class);
    swVaultPassView = view;
    // The switch's clicks are forwarded the same way as the rows', so a tap on it opens the
    // password screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVaultSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_pass, "field 'llChangePass' and method 'clickVaultSetting'");
    target.llChangePass = Utils.castView(view, R.id.ll_change_pass, "field 'llChangePass'", LinearLayout.class);
    llChangePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVaultSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_security_email, "field 'llSecurityEmail' and method 'clickVaultSetting'");
    target.llSecurityEmail = Utils.castView(view, R.id.ll_security_email, "field 'llSecurityEmail'", LinearLayout.class);
    llSecurityEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVaultSetting(p0);
      }
    });
    // Only the click is bound, so a missing ll_setting view still fails the lookup even though no
    // field depends on it.
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'clickVaultSetting'");
    llSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVaultSetting(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VaultSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.sw_vault_pass = null;
    target.llChangePass = null;
    target.llSecurityEmail = null;

    // The listener on each of the four views is removed and the stored view released, so this
    // binding holds no view after unbind.
    swVaultPassView.setOnClickListener(null);
    swVaultPassView = null;
    llChangePassView.setOnClickListener(null);
    llChangePassView = null;
    llSecurityEmailView.setOnClickListener(null);
    llSecurityEmailView = null;
    llSettingView.setOnClickListener(null);
    llSettingView = null;
  }
}
