/*
 * Fills the four row views of a MyFileMusicConvertingViewHolder from its item view and clears them
 * again in unbind(). Each lookup uses a resource id in source and throws if that view is missing
 * or has the wrong type. The holder's own constructor starts this binding.
 */
package com.welsafen.fastdownloadvf.core.myfile.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyFileMusicConvertingAdapter$MyFileMusicConvertingViewHolder_ViewBinding implements Unbinder {
    public MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder target;

    /**
     * source is the row's item view, so every id is resolved within one row and not across the
     * whole list.
     */
    public MyFileMusicConvertingAdapter$MyFileMusicConvertingViewHolder_ViewBinding(MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder target,
            View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, 2131362488, "field 'tvName'", TextView.class);
        target.sbConverting = Utils.findRequiredViewAsType(source, 2131363009, "field 'sbConverting'", SeekBar.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, 2131362490, "field 'tvStatus'", TextView.class);
        target.imCancelConvert = Utils.findRequiredViewAsType(source, 2131362417, "field 'imCancelConvert'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Nulling this.target first makes a repeated unbind() fail with IllegalStateException
        // instead of clearing twice.
        MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.sbConverting = null;
        target.tvStatus = null;
        target.imCancelConvert = null;
    }
}
