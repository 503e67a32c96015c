/*
 * Binds MyFileActivity's three view fields to the views with matching ids under source;
 * findRequiredViewAsType throws when an id is absent or the view has another type. unbind nulls
 * those fields and its own target, so a second call throws IllegalStateException.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.service.music.MusicController;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import butterknife.internal.Utils;

public class MyFileActivity_ViewBinding implements Unbinder {
    public MyFileActivity target;

    public MyFileActivity_ViewBinding(MyFileActivity target, View source) {
        this.target = target;

        target.flRoot = Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'flRoot'", FrameLayout.class);
        target.musicController = Utils.findRequiredViewAsType(source, R.id.musicController, "field 'musicController'", MusicController.class);
        target.sliding = Utils.findRequiredViewAsType(source, R.id.sliding, "field 'sliding'", SlidingUpPanelLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flRoot = null;
        target.musicController = null;
        target.sliding = null;
    }
}
