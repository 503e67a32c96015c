/*
 * Looks up VaultMusicFragment's recycler view and empty-state layout by id and stores them in its
 * fields when bound; findRequiredViewAsType throws if either view is missing or has the wrong
 * type. unbind nulls both fields, and a second unbind throws because target was cleared by the
 * first.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.Utils;

public class VaultMusicFragment_ViewBinding implements Unbinder {
  public VaultMusicFragment target;

  public VaultMusicFragment_ViewBinding(VaultMusicFragment target, View source) {
    this.target = target;

    target.rcMyFileMusic = Utils.findRequiredViewAsType(source, R.id.rc_my_file_music, "field 'rcMyFileMusic'", RecyclerView.class);
    target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VaultMusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcMyFileMusic = null;
    target.list_empty_view = null;
  }
}
