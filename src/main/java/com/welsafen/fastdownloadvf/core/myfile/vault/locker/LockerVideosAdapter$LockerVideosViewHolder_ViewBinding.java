/*
 * Fills the four row views of a LockerVideosViewHolder from the inflated item layout, failing if
 * any of them is missing or of another type. unbind sets them back to null and throws on a second
 * call.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class LockerVideosAdapter$LockerVideosViewHolder_ViewBinding implements Unbinder {
    public LockerVideosAdapter.LockerVideosViewHolder target;

    public LockerVideosAdapter$LockerVideosViewHolder_ViewBinding(LockerVideosAdapter.LockerVideosViewHolder target, View source) {
        this.target = target;
        // Each description string names the field in the error thrown when the lookup fails.
        target.imCheck = Utils.findRequiredViewAsType(source, R.id.imCheck, "field 'imCheck'", ImageView.class);
        target.imgVideo = Utils.findRequiredViewAsType(source, R.id.imgVideo, "field 'imgVideo'", ImageView.class);
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
        target.txtVideoInfo = Utils.findRequiredViewAsType(source, R.id.txtVideoInfo, "field 'txtVideoInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockerVideosAdapter.LockerVideosViewHolder target = this.target;
        // target is cleared before the fields, so only the first unbind succeeds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imCheck = null;
        target.imgVideo = null;
        target.txtVideoName = null;
        target.txtVideoInfo = null;
    }
}
