/*
 * Wires a video DownloadHolder's txt_name_type, txt_size and imQuality fields to the matching
 * views found by id in the row view, and sets them back to null on unbind. Lookups all happen in
 * the constructor, and a binding can be unbound only once.
 */
package com.welsafen.fastdownloadvf.core.download.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class ItemVideoDownloadAdapter$DownloadHolder_ViewBinding implements Unbinder {
  public ItemVideoDownloadAdapter.DownloadHolder target;

  public ItemVideoDownloadAdapter$DownloadHolder_ViewBinding(
      ItemVideoDownloadAdapter.DownloadHolder target, View source) {
    this.target = target;

    target.txt_name_type = Utils.findRequiredViewAsType(source, R.id.txt_name_type, "field 'txt_name_type'", TextView.class);
    target.txt_size = Utils.findRequiredViewAsType(source, R.id.txt_size, "field 'txt_size'", TextView.class);
    target.imQuality = Utils.findRequiredViewAsType(source, R.id.im_quality, "field 'imQuality'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemVideoDownloadAdapter.DownloadHolder target = this.target;
    // target doubles as the bound flag, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_name_type = null;
    target.txt_size = null;
    target.imQuality = null;
  }
}
