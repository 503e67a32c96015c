/*
 * Binds six views from a MainActivity layout into that activity's fields by id, and clears them
 * again on unbind. Each lookup fails if the view is missing or has another type. The binding holds
 * the activity until unbind, which drops that reference along with the view fields.
 */
package com.welsafen.fastdownloadvf;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.service.music.MusicController;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerNoTop;
import com.welsafen.fastdownloadvf.widget.DisableViewPager;
import com.google.android.ads.nativetemplates.TemplateView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.flRoot = Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'flRoot'", FrameLayout.class);
        target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", DisableViewPager.class);

        target.musicController = Utils.findRequiredViewAsType(source, R.id.musicController, "field 'musicController'", MusicController.class);
        target.sliding = Utils.findRequiredViewAsType(source, R.id.sliding, "field 'sliding'", SlidingUpPanelLayout.class);
        target.vpNoTop = Utils.findRequiredViewAsType(source, R.id.vpNoTop, "field 'vpNoTop'", VideoPlayerNoTop.class);

        // The templateView field is bound from the tempViewList id, so field and id names differ
        // here.
        target.templateView = Utils.findRequiredViewAsType(source, R.id.tempViewList, "field 'templateView'", TemplateView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is null only after an earlier unbind, so a second call throws rather than doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer holds the activity once unbind
        // returns.
        this.target = null;

        target.flRoot = null;
        target.vpMain = null;

        target.musicController = null;
        target.sliding = null;
        target.vpNoTop = null;
        target.templateView = null;
    }
}
