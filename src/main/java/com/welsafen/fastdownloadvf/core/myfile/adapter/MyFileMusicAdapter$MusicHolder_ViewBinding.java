/*
 * Connects a MusicHolder's six view fields to the views inside one row and can release them again.
 * ButterKnife.bind in the MusicHolder constructor finds this class by its name and runs its
 * constructor. The constructor looks up each field by id in the source view and casts it to the
 * field's type. unbind nulls the same six fields and works once per instance.
 */
package com.welsafen.fastdownloadvf.core.myfile.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.Utils;

public class MyFileMusicAdapter$MusicHolder_ViewBinding implements Unbinder {
  public MyFileMusicAdapter.MusicHolder target;

  public MyFileMusicAdapter$MusicHolder_ViewBinding(MyFileMusicAdapter.MusicHolder target,
      View source) {
    this.target = target;

    // This is a required lookup: a missing id or a view of the wrong type throws, and the message
    // names the quoted field.
    target.checkb = Utils.findRequiredViewAsType(source, R.id.checkb, "field 'checkb'", CheckBox.class);
    target.imgMusicMore = Utils.findRequiredViewAsType(source, R.id.imgMusicMore, "field 'imgMusicMore'", ImageView.class);
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txtSongName, "field 'txtSongName'", TextView.class);
    target.txtSongInfo = Utils.findRequiredViewAsType(source, R.id.txtSongInfo, "field 'txtSongInfo'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyFileMusicAdapter.MusicHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkb = null;
    target.imgMusicMore = null;
    target.txtSongName = null;
    target.txtSongInfo = null;
    target.txtDate = null;
    target.imgAvatar = null;
  }
}
