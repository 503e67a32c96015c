/*
 * Connects VaultActivity to the views of its layout and sends its clicks to it. The constructor
 * finds each required view by id, casts it and stores it in the activity's matching field. Three
 * views also get a click listener that forwards to target.clickVault, and those views are kept in
 * this object as well. unbind must come after the constructor and only once: it nulls the
 * activity's fields, then detaches the three listeners.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.service.music.MusicController;
import com.welsafen.fastdownloadvf.widget.DisableViewPager;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VaultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind checks this and throws.
   */
  public VaultActivity target;

  /**
   * The three View fields hold the clickable views separately from the activity's typed fields, so
   * unbind can still reach them after those fields are nulled.
   */
  public View imVaultBackView;

  public View imVaultSettingView;

  public View llVaultLockerView;

  public VaultActivity_ViewBinding(final VaultActivity target, View source) {
    this.target = target;

    View view;
    target.tl_vault = Utils.findRequiredViewAsType(source, R.id.tl_vault, "field 'tl_vault'", TabLayout.class);
    target.vp_vault = Utils.findRequiredViewAsType(source, R.id.vp_vault, "field 'vp_vault'", DisableViewPager.class);
    // The view is fetched untyped first because it serves both as a field and as a click source;
    // castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.ll_vault_locker, "field 'll_vault_locker' and method 'clickVault'");
    target.ll_vault_locker = Utils.castView(view, R.id.ll_vault_locker, "field 'll_vault_locker'", LinearLayout.class);
    llVaultLockerView = view;
    // All three listeners call the same clickVault, which must tell the locker, back and setting
    // views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVault(p0);
      }
    });
    target.fl_vault = Utils.findRequiredViewAsType(source, R.id.fl_vault, "field 'fl_vault'", FrameLayout.class);
    target.tv_title_vault = Utils.findRequiredViewAsType(source, R.id.tv_title_vault, "field 'tv_title_vault'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_vault_back, "field 'im_vault_back' and method 'clickVault'");
    target.im_vault_back = Utils.castView(view, R.id.im_vault_back, "field 'im_vault_back'", ImageView.class);
    imVaultBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVault(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_vault_setting, "field 'im_vault_setting' and method 'clickVault'");
    target.im_vault_setting = Utils.castView(view, R.id.im_vault_setting, "field 'im_vault_setting'", ImageView.class);
    imVaultSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVault(p0);
      }
    });
    target.musicController = Utils.findRequiredViewAsType(source, R.id.musicController, "field 'musicController'", MusicController.class);
    target.sliding = Utils.findRequiredViewAsType(source, R.id.sliding, "field 'sliding'", SlidingUpPanelLayout.class);
  }

  @Override
  public void unbind() {
    VaultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the layout's views.
    target.tl_vault = null;
    target.vp_vault = null;
    target.ll_vault_locker = null;
    target.fl_vault = null;
    target.tv_title_vault = null;
    target.im_vault_back = null;
    target.im_vault_setting = null;
    target.musicController = null;
    target.sliding = null;

    // Listeners are cleared through this object's own references, since the activity's fields were
    // already nulled above.
    llVaultLockerView.setOnClickListener(null);
    llVaultLockerView = null;
    imVaultBackView.setOnClickListener(null);
    imVaultBackView = null;
    imVaultSettingView.setOnClickListener(null);
    imVaultSettingView = null;
  }
}
