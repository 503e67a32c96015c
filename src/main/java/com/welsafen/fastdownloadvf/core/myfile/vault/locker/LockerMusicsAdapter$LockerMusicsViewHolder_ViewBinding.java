/*
 * Fills a LockerMusicsViewHolder's check icon, title and info fields from the inflated row,
 * throwing through Utils when an id is missing or of another type, and clears the fields on
 * unbind. The holder's constructor triggers it through ButterKnife.bind, once for each created
 * row.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.Utils;

public class LockerMusicsAdapter$LockerMusicsViewHolder_ViewBinding implements Unbinder {
  public LockerMusicsAdapter.LockerMusicsViewHolder target;

  public LockerMusicsAdapter$LockerMusicsViewHolder_ViewBinding(
      LockerMusicsAdapter.LockerMusicsViewHolder target, View source) {
    this.target = target;

    target.imCheck = Utils.findRequiredViewAsType(source, R.id.imCheck, "field 'imCheck'", ImageView.class);
    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txtMusicName, "field 'txtMusicName'", TextView.class);
    target.txtMusicInfo = Utils.findRequiredViewAsType(source, R.id.txtMusicInfo, "field 'txtMusicInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockerMusicsAdapter.LockerMusicsViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imCheck = null;
    target.txtMusicName = null;
    target.txtMusicInfo = null;
  }
}
