/*
 * Connects a VideoHolder's six view fields to the views inside one row and can release them again.
 * ButterKnife.bind in the VideoHolder constructor finds this class by its name and runs its
 * constructor. The constructor looks up each field by id in the source view and casts it to its
 * type. unbind nulls the same six fields and works once per instance.
 */
package com.welsafen.fastdownloadvf.core.myfile.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.Utils;

public class MyFileVideoAdapter$VideoHolder_ViewBinding implements Unbinder {
  public MyFileVideoAdapter.VideoHolder target;

  public MyFileVideoAdapter$VideoHolder_ViewBinding(MyFileVideoAdapter.VideoHolder target,
      View source) {
    this.target = target;

    // This is a required lookup: a missing id or a view of the wrong type throws, and the message
    // names the quoted field.
    target.checkb = Utils.findRequiredViewAsType(source, R.id.checkb, "field 'checkb'", CheckBox.class);
    target.imgVideo = Utils.findRequiredViewAsType(source, R.id.imgVideo, "field 'imgVideo'", ImageView.class);
    target.txtVideoDuration = Utils.findRequiredViewAsType(source, R.id.txtVideoDuration, "field 'txtVideoDuration'", TextView.class);
    target.imgMusicMore = Utils.findRequiredViewAsType(source, R.id.imgMusicMore, "field 'imgMusicMore'", ImageView.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtVideoInfo = Utils.findRequiredViewAsType(source, R.id.txtVideoInfo, "field 'txtVideoInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFileVideoAdapter.VideoHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkb = null;
    target.imgVideo = null;
    target.txtVideoDuration = null;
    target.imgMusicMore = null;
    target.txtVideoName = null;
    target.txtVideoInfo = null;
  }
}
