/*
 * Connects VaultSecurityEmailActivity to its email and save text views and its back button. Each
 * of the three views gets a click listener forwarding to clickVaultSecurityEmail, which tells them
 * apart by id. Only the email and save views are also stored in activity fields. unbind nulls
 * those two fields, then detaches all three listeners, and throws if called again.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VaultSecurityEmailActivity_ViewBinding implements Unbinder {
  public VaultSecurityEmailActivity target;

  /**
   * The three View fields keep every clickable view here, including the back button, which has no
   * activity field, so unbind can remove its listener.
   */
  public View imVaultBackView;

  public View tvSaveView;

  public View tvEmailView;

  public VaultSecurityEmailActivity_ViewBinding(final VaultSecurityEmailActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the method; it appears in the exception message if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_email, "field 'tvEmail' and method 'clickVaultSecurityEmail'");
    target.tvEmail = Utils.castView(view, R.id.tv_email, "field 'tvEmail'", TextView.class);
    tvEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVaultSecurityEmail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'clickVaultSecurityEmail'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVaultSecurityEmail(p0);
      }
    });
    // Bound only for its click, so no castView and no activity field.
    view = Utils.findRequiredView(source, R.id.im_vault_back, "method 'clickVaultSecurityEmail'");
    imVaultBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVaultSecurityEmail(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VaultSecurityEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmail = null;
    target.tvSave = null;

    // Detached through this object's own references, because the activity's fields are already
    // nulled and the back button never had one.
    tvEmailView.setOnClickListener(null);
    tvEmailView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    imVaultBackView.setOnClickListener(null);
    imVaultBackView = null;
  }
}
