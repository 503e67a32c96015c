/*
 * Binds the fragment's views in ButterKnife style: the constructor looks up each required view by
 * id in the inflated layout, casts it and assigns the matching fragment field. The cancel text
 * also gets a debouncing click listener that calls clickDialogDownload. unbind reverses this by
 * nulling every bound field and removing that listener; a second call throws because target is
 * already cleared.
 */
package com.welsafen.fastdownloadvf.core.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomSheetDownloadFragment_ViewBinding implements Unbinder {
    public BottomSheetDownloadFragment target;
    /**
     * Kept so unbind can remove the click listener after the fragment's own field has been nulled.
     */
    public View cancelView;

    public BottomSheetDownloadFragment_ViewBinding(BottomSheetDownloadFragment fragment, View view) {
        target = fragment;
        fragment.rcMusicDownload = Utils.findRequiredViewAsType(view, R.id.rc_music_download, "field 'rcMusicDownload'", RecyclerView.class);
        fragment.rcVideoDownload = Utils.findRequiredViewAsType(view, R.id.rc_video_download, "field 'rcVideoDownload'", RecyclerView.class);
        fragment.imgVideo = Utils.findRequiredViewAsType(view, R.id.img_video, "field 'imgVideo'", ImageView.class);
        fragment.txtTimeVideo = Utils.findRequiredViewAsType(view, R.id.txt_time_video, "field 'txtTimeVideo'", TextView.class);
        fragment.txtVideoName = Utils.findRequiredViewAsType(view, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        fragment.txtVideoChannel = Utils.findRequiredViewAsType(view, R.id.txt_video_channel, "field 'txtVideoChannel'", TextView.class);
        // Looked up once and used for both the field and the click; the description names both, so
        // a missing id produces an error that mentions the field and the method.
        View clickView = Utils.findRequiredView(view, R.id.txt_cancel, "field 'txtCancel' and method 'clickDialogDownload'");
        fragment.txtCancel = Utils.castView(clickView, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
        cancelView = clickView;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // double tap calls dismiss only once.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.clickDialogDownload();
            }
        });
        fragment.rlAudio = Utils.findRequiredViewAsType(view, R.id.rl_audio, "field 'rlAudio'", RelativeLayout.class);
        fragment.rlVideo = Utils.findRequiredViewAsType(view, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        fragment.prAds = Utils.findRequiredViewAsType(view, R.id.pr_ads, "field 'prAds'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomSheetDownloadFragment target = this.target;
        // target doubles as the bound flag: it is null only after unbind, so a repeated unbind
        // fails here instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcMusicDownload = null;
        target.rcVideoDownload = null;
        target.imgVideo = null;
        target.txtTimeVideo = null;
        target.txtVideoName = null;
        target.txtVideoChannel = null;
        target.txtCancel = null;
        target.rlAudio = null;
        target.rlVideo = null;
        target.prAds = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
