/*
 * Connects LockerMusicFragment's empty view, select-all icon and row, and RecyclerView to the
 * views in the given root, and routes clicks on the select-all row to clickLockerMusics through a
 * debouncing listener. The row view is kept in allItemsView so unbind can detach its listener
 * after clearing the four fields. A second unbind throws.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LockerMusicFragment_ViewBinding implements Unbinder {
  public LockerMusicFragment target;

  public View allItemsView;

  public LockerMusicFragment_ViewBinding(LockerMusicFragment target, View source) {
    this.target = target;

    target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
    target.imAllItems = Utils.findRequiredViewAsType(source, R.id.imAllItems, "field 'imAllItems'", ImageView.class);
    View view;
    // The row is found once and used for both the field and the listener. The click handler
    // therefore receives this same view, and the id check in clickLockerMusics passes.
    view = Utils.findRequiredView(source, R.id.llAllItems, "field 'llAllItems' and method 'clickLockerMusics'");
    target.llAllItems = Utils.castView(view, R.id.llAllItems, "field 'llAllItems'", LinearLayout.class);
    allItemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLockerMusics(clicked);
      }
    });
    target.rvLockerMusics = Utils.findRequiredViewAsType(source, R.id.rvLockerMusics, "field 'rvLockerMusics'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockerMusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_empty_view = null;
    target.imAllItems = null;
    target.llAllItems = null;
    target.rvLockerMusics = null;

    allItemsView.setOnClickListener(null);
    allItemsView = null;
  }
}
