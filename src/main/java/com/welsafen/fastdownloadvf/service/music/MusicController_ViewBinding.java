/*
 * Wires MusicController to its inflated layout. The constructor looks up each view by id, casts it
 * to the field's type and stores it on the target, and gives each of the eight clickable views a
 * listener that forwards to clickMusicController. Those eight views are also kept in fields, so
 * unbind can detach their listeners after nulling every bound field on the target.
 * ButterKnife.bind in MusicController.setView creates this object.
 */
package com.welsafen.fastdownloadvf.service.music;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;

import com.google.android.ads.nativetemplates.TemplateView;
import com.welsafen.fastdownloadvf.R;

/**
 * Holds the target until unbind runs; a null target marks the bindings as cleared.
 */
public class MusicController_ViewBinding implements Unbinder {
    public MusicController target;

    /**
     * Kept only so that unbind can remove the listener from each clickable view.
     */
    public View playView;
    public View closeView;
    public View prevView;
    public View pauseView;
    public View nextView;
    public View repeatView;
    public View shuffleView;
    public View closeAdsView;

    /**
     * Each required lookup throws IllegalStateException naming the field when the id is missing or
     * the view has the wrong type. A layout lacking any of these views therefore fails here, and
     * setView catches the failure.
     */
    public MusicController_ViewBinding(final MusicController target, View source) {
        this.target = target;

        View view;
        target.imMusicThumbnail = Utils.findRequiredViewAsType(source, 2131362433, "field 'imMusicThumbnail'", ImageView.class);
        target.tvMusicName = Utils.findRequiredViewAsType(source, 2131363466, "field 'tvMusicName'", TextView.class);
        target.tvMusicArtist = Utils.findRequiredViewAsType(source, 2131363460, "field 'tvMusicArtist'", TextView.class);
        target.tvMusicName2 = Utils.findRequiredViewAsType(source, 2131363467, "field 'tvMusicName2'", TextView.class);
        target.tvMusicArtist2 = Utils.findRequiredViewAsType(source, 2131363461, "field 'tvMusicArtist2'", TextView.class);
        target.rlToolbar = Utils.findRequiredViewAsType(source, 2131362990, "field 'rlToolbar'", RelativeLayout.class);
        // Clickable views are found untyped first, so the same View object can be cast into the
        // field and also receive the listener.
        view = Utils.findRequiredView(source, 2131362429, "field 'imMusicPlay' and method 'clickMusicController'");
        target.imMusicPlay = Utils.castView(view, 2131362429, "field 'imMusicPlay'", ImageView.class);
        playView = view;
        // ButterKnife's debouncing listener ignores a click that comes while an earlier click from
        // any such listener is still waiting to be re-enabled, so a fast double tap reaches
        // clickMusicController once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        target.imMusicAvatar = Utils.findRequiredViewAsType(source, 2131362424, "field 'imMusicAvatar'", ImageView.class);
        // This entry uses the generated R id while the others use literal ids; each must match the
        // id in MusicController's annotation for the same field.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, 2131363495, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, 2131363456, "field 'tvEndTime'", TextView.class);
        target.llMusicInfo = Utils.findRequiredViewAsType(source, 2131362534, "field 'llMusicInfo'", LinearLayout.class);
        target.tvMusicPlaynow = Utils.findRequiredViewAsType(source, 2131363468, "field 'tvMusicPlaynow'", TextView.class);
        view = Utils.findRequiredView(source, 2131362425, "field 'imMusicClose' and method 'clickMusicController'");
        target.imMusicClose = Utils.castView(view, 2131362425, "field 'imMusicClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        view = Utils.findRequiredView(source, 2131362430, "field 'imMusicPrev' and method 'clickMusicController'");
        target.imMusicPrev = Utils.castView(view, 2131362430, "field 'imMusicPrev'", ImageView.class);
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        view = Utils.findRequiredView(source, 2131362428, "field 'imMusicPause' and method 'clickMusicController'");
        target.imMusicPause = Utils.castView(view, 2131362428, "field 'imMusicPause'", ImageView.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        view = Utils.findRequiredView(source, 2131362427, "field 'imMusicNext' and method 'clickMusicController'");
        target.imMusicNext = Utils.castView(view, 2131362427, "field 'imMusicNext'", ImageView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        view = Utils.findRequiredView(source, 2131362431, "field 'imMusicRepeat' and method 'clickMusicController'");
        target.imMusicRepeat = Utils.castView(view, 2131362431, "field 'imMusicRepeat'", ImageView.class);
        repeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        view = Utils.findRequiredView(source, 2131362432, "field 'imMusicShuffle' and method 'clickMusicController'");
        target.imMusicShuffle = Utils.castView(view, 2131362432, "field 'imMusicShuffle'", ImageView.class);
        shuffleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        // The ad container and the template are plain lookups with no listener.
        target.adContainer = Utils.findRequiredViewAsType(source, 2131361879, "field 'adContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, 2131362406, "field 'imgCloseAds' and method 'clickMusicController'");
        target.imgCloseAds = Utils.castView(view, 2131362406, "field 'imgCloseAds'", ImageView.class);
        closeAdsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicController(v);
            }
        });
        target.templateView = Utils.findRequiredViewAsType(source, 2131362838, "field 'templateView'", TemplateView.class);
    }

    /**
     * Can run only once: target is set to null before anything else, so a second call throws
     * IllegalStateException.
     */
    public void unbind() {
        MusicController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the target's references to the layout views.
        target.imMusicThumbnail = null;
        target.tvMusicName = null;
        target.tvMusicArtist = null;
        target.tvMusicName2 = null;
        target.tvMusicArtist2 = null;
        target.rlToolbar = null;
        target.imMusicPlay = null;
        target.imMusicAvatar = null;
        target.seekBar = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.llMusicInfo = null;
        target.tvMusicPlaynow = null;
        target.imMusicClose = null;
        target.imMusicPrev = null;
        target.imMusicPause = null;
        target.imMusicNext = null;
        target.imMusicRepeat = null;
        target.imMusicShuffle = null;
        target.adContainer = null;
        target.imgCloseAds = null;
        target.templateView = null;

        // Removing the listeners stops any later tap from calling clickMusicController on a target
        // whose fields are now null.
        playView.setOnClickListener(null);
        playView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
        shuffleView.setOnClickListener(null);
        shuffleView = null;
        closeAdsView.setOnClickListener(null);
        closeAdsView = null;
    }
}
