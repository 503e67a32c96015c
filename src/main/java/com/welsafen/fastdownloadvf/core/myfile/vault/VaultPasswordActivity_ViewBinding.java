/*
 * Binds VaultPasswordActivity's title, message and PasswordView fields by id when constructed;
 * each lookup throws if the view is missing or has another type. unbind nulls the three fields
 * once, and a second call throws IllegalStateException.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.Utils;

public class VaultPasswordActivity_ViewBinding implements Unbinder {
  public VaultPasswordActivity target;

  public VaultPasswordActivity_ViewBinding(VaultPasswordActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.passwordView, "field 'passwordView'", PasswordView.class);
  }

  @Override
  public void unbind() {
    VaultPasswordActivity target = this.target;
    // target is cleared before the fields, which makes any later unbind fail on this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.passwordView = null;
  }
}
