/*
 * Connects LockerActivity's TabLayout, ViewPager, label and lock-row fields to the views in the
 * given root, and routes clicks on the lock row and the back icon to clickLocker. Both listeners
 * are ButterKnife DebouncingOnClickListener instances, which ignore rapid repeat clicks. unbind
 * clears the fields and detaches both listeners. The back icon has no field in the activity and is
 * held only in backView, so its listener can still be removed.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LockerActivity_ViewBinding implements Unbinder {
  public LockerActivity target;

  public View lockVaultView;

  public View backView;

  public LockerActivity_ViewBinding(LockerActivity target, View source) {
    this.target = target;

    target.tlLocker = Utils.findRequiredViewAsType(source, R.id.tlLocker, "field 'tlLocker'", TabLayout.class);
    target.vpLocker = Utils.findRequiredViewAsType(source, R.id.vpLocker, "field 'vpLocker'", ViewPager.class);
    target.tvLockVault = Utils.findRequiredViewAsType(source, R.id.tvLockVault, "field 'tvLockVault'", TextView.class);
    View view;
    // The view is looked up once as a plain View and then cast for the field, so the same view
    // fills llLockVault and carries the click listener.
    view = Utils.findRequiredView(source, R.id.llLockVault, "field 'llLockVault' and method 'clickLocker'");
    target.llLockVault = Utils.castView(view, R.id.llLockVault, "field 'llLockVault'", LinearLayout.class);
    lockVaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLocker(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iBack, "method 'clickLocker'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLocker(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockerActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlLocker = null;
    target.vpLocker = null;
    target.tvLockVault = null;
    target.llLockVault = null;

    lockVaultView.setOnClickListener(null);
    lockVaultView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
