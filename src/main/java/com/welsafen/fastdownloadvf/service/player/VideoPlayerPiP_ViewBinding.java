/*
 * Connects VideoPlayerPiP to its layout and routes its taps. The constructor stores each looked-up
 * view in target's fields and attaches a debounced click listener to nine views, all of which
 * forward to the single target.clickPlayer method. Those nine views are also kept in this object's
 * own fields, so unbind can detach their listeners after clearing target's view fields. Lookups go
 * through Butter Knife's Utils, which throw with the quoted field or method text when a view is
 * missing or of the wrong type. The download button gets a listener but has no field in target.
 */
package com.welsafen.fastdownloadvf.service.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.service.player.newpipe.ExpandableSurfaceView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * Unbinder implementation; unbind may be called only once, after which target is null.
 */
public class VideoPlayerPiP_ViewBinding implements Unbinder {
    public VideoPlayerPiP target;

    /**
     * Untyped handles to each view that receives a listener, listed in binding order; they exist
     * so unbind can remove those listeners.
     */
    public View bgTransView;
    public View hidePlayerView;
    public View playPauseView;
    public View nextView;
    public View fullScreenView;
    public View nextVideoView;
    public View repeatView;
    public View cancelNextView;
    public View downloadView;

    /**
     * target is final so the anonymous listeners can capture it; each listener keeps target
     * reachable until unbind detaches it.
     */
    public VideoPlayerPiP_ViewBinding(final VideoPlayerPiP target, View source) {
        this.target = target;
        // Reused for every clickable view: it is looked up untyped, cast for target's field, and
        // used as is for the listener.
        View view;

        target.mFramePlayer = Utils.findRequiredViewAsType(source, R.id.frame_player, "field 'mFramePlayer'", LinearLayout.class);
        // playerVideoView is an ExpandableSurfaceView here, whereas the NoTop binding expects
        // ExoPlayer's PlayerView under the same id.
        target.playerVideoView = Utils.findRequiredViewAsType(source, R.id.player_video_view, "field 'playerVideoView'", ExpandableSurfaceView.class);
        target.imgThumbVideo = Utils.findRequiredViewAsType(source, R.id.img_thumb_video, "field 'imgThumbVideo'", ImageView.class);
        target.prLoading = Utils.findRequiredViewAsType(source, R.id.pr_loading, "field 'prLoading'", ProgressBar.class);
        target.prLoadingInfo = Utils.findRequiredViewAsType(source, R.id.pr_loading_info, "field 'prLoadingInfo'", ProgressBar.class);
        target.nsInfo = Utils.findRequiredViewAsType(source, R.id.ns_info, "field 'nsInfo'", NestedScrollView.class);
        // The message names both the field and the click method, so a missing view reports both
        // bindings that depend on it.
        view = Utils.findRequiredView(source, R.id.bg_trans_video, "field 'bgTransVideo' and method 'clickPlayer'");
        // castView checks the type separately from the lookup, which leaves view as a plain View
        // for the listener below.
        target.bgTransVideo = Utils.castView(view, R.id.bg_trans_video, "field 'bgTransVideo'", TransView.class);
        bgTransView = view;
        // Butter Knife's debouncing listener drops a click that arrives before an earlier click
        // has been handled, so a double tap does not reach clickPlayer twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every clickable view calls the same method and passes itself, so clickPlayer has
                // to tell the views apart, for example by id.
                target.clickPlayer(clickedView);
            }
        });
        target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.hide_player_btn, "field 'hidePlayerBtn' and method 'clickPlayer'");
        target.hidePlayerBtn = Utils.castView(view, R.id.hide_player_btn, "field 'hidePlayerBtn'", ImageView.class);
        hidePlayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
        target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.play_pause_btn, "field 'playPauseBtn' and method 'clickPlayer'");
        target.playPauseBtn = Utils.castView(view, R.id.play_pause_btn, "field 'playPauseBtn'", ImageView.class);
        playPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'clickPlayer'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ImageView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
        // btnPrev is bound as a field only; unlike btnNext, it gets no listener here.
        target.btnPrev = Utils.findRequiredViewAsType(source, R.id.btn_prev, "field 'btnPrev'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_full_screen, "field 'imgFullScreen' and method 'clickPlayer'");
        target.imgFullScreen = Utils.castView(view, R.id.img_full_screen, "field 'imgFullScreen'", ImageView.class);
        fullScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
        target.playerControlView = Utils.findRequiredViewAsType(source, R.id.player_control_view, "field 'playerControlView'", RelativeLayout.class);
        target.rcRelativeVideo = Utils.findRequiredViewAsType(source, R.id.rc_relative_video, "field 'rcRelativeVideo'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_nextvideo, "field 'rlNextVideo' and method 'clickPlayer'");
        target.rlNextVideo = Utils.castView(view, R.id.rl_nextvideo, "field 'rlNextVideo'", RelativeLayout.class);
        nextVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
        // bgNextView is stored as a plain View, with no type check.
        target.bgNextView = Utils.findRequiredView(source, R.id.bg_nextview, "field 'bgNextView'");
        target.txtTitleNextVideo = Utils.findRequiredViewAsType(source, R.id.txt_title_nextvideo, "field 'txtTitleNextVideo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_repeat_video, "field 'imgRepeatVideo' and method 'clickPlayer'");
        target.imgRepeatVideo = Utils.castView(view, R.id.img_repeat_video, "field 'imgRepeatVideo'", ImageView.class);
        repeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
        target.rlWaitNextVideo = Utils.findRequiredViewAsType(source, R.id.rl_waitnextvideo, "field 'rlWaitNextVideo'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_cancel_next, "field 'txtCancelNext' and method 'clickPlayer'");
        target.txtCancelNext = Utils.castView(view, R.id.txt_cancel_next, "field 'txtCancelNext'", TextView.class);
        cancelNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
        target.prWaitNext = Utils.findRequiredViewAsType(source, R.id.pr_wait_next, "field 'prWaitNext'", CircularProgressBar.class);
        target.llError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'llError'", LinearLayout.class);
        // btnRetry gets no listener from this binding.
        target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btnRetry'", TextView.class);
        // btn_download has no field in target; only this object's downloadView keeps it, for
        // attaching the listener and later removing it.
        view = Utils.findRequiredView(source, R.id.btn_download, "method 'clickPlayer'");
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPlayer(clickedView);
            }
        });
    }

    /**
     * Clears target's view fields, then removes each listener the constructor attached, so the
     * views stop holding listeners that capture target.
     */
    public void unbind() {
        VideoPlayerPiP target = this.target;
        // Guards against a second call, when the listener handles below would already be null and
        // dereferencing them would throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Fields are cleared in binding order; any lookup added to the constructor needs a
        // matching line here.
        target.mFramePlayer = null;
        target.playerVideoView = null;
        target.imgThumbVideo = null;
        target.prLoading = null;
        target.prLoadingInfo = null;
        target.nsInfo = null;
        target.bgTransVideo = null;
        target.txtVideoName = null;
        target.currentTimeTv = null;
        target.seekBar = null;
        target.hidePlayerBtn = null;
        target.totalTimeTv = null;
        target.playPauseBtn = null;
        target.btnNext = null;
        target.btnPrev = null;
        target.imgFullScreen = null;
        target.playerControlView = null;
        target.rcRelativeVideo = null;
        target.rlNextVideo = null;
        target.bgNextView = null;
        target.txtTitleNextVideo = null;
        target.imgRepeatVideo = null;
        target.rlWaitNextVideo = null;
        target.txtCancelNext = null;
        target.prWaitNext = null;
        target.llError = null;
        target.btnRetry = null;

        // Setting the listener to null drops the anonymous listener that captured target, and
        // clearing the handle ends this object's reference to the view.
        bgTransView.setOnClickListener(null);
        bgTransView = null;
        hidePlayerView.setOnClickListener(null);
        hidePlayerView = null;
        playPauseView.setOnClickListener(null);
        playPauseView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        fullScreenView.setOnClickListener(null);
        fullScreenView = null;
        nextVideoView.setOnClickListener(null);
        nextVideoView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
        cancelNextView.setOnClickListener(null);
        cancelNextView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}
