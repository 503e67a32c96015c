/*
 * Connects VaultVideoFragment's list and empty-view fields to the views with matching ids in the
 * given root, failing through Utils when a view is missing or of another type. unbind clears both
 * fields again.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.Utils;

public class VaultVideoFragment_ViewBinding implements Unbinder {
  public VaultVideoFragment target;

  public VaultVideoFragment_ViewBinding(VaultVideoFragment target, View source) {
    this.target = target;

    target.rcMyFileVideo = Utils.findRequiredViewAsType(source, R.id.rcMyFileVideo, "field 'rcMyFileVideo'", RecyclerView.class);
    target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VaultVideoFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcMyFileVideo = null;
    target.list_empty_view = null;
  }
}
