package com.welsafen.fastdownloadvf.core.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.library.python_search_getlink.R;

import x1.b_2;
import x1.c_2;

/**
 * Fills the fragment's view fields from dialog_download by id. This runs after inflation, in
 * onCreateView.
 */
public class BottomSheetDownloadFragment_ViewBinding implements Unbinder {
    public BottomSheetDownloadFragment target;
    public View cancelView;

    public BottomSheetDownloadFragment_ViewBinding(BottomSheetDownloadFragment fragment, View view) {
        target = fragment;
        fragment.rcMusicDownload = c_2.c(view, R.id.rc_music_download, "field 'rcMusicDownload'", RecyclerView.class);
        fragment.rcVideoDownload = c_2.c(view, R.id.rc_video_download, "field 'rcVideoDownload'", RecyclerView.class);
        fragment.imgVideo = c_2.c(view, R.id.img_video, "field 'imgVideo'", ImageView.class);
        fragment.txtTimeVideo = c_2.c(view, R.id.txt_time_video, "field 'txtTimeVideo'", TextView.class);
        fragment.txtVideoName = c_2.c(view, R.id.txt_video_name, "field 'txtVideoName'", TextView.class);
        fragment.txtVideoChannel = c_2.c(view, R.id.txt_video_channel, "field 'txtVideoChannel'", TextView.class);
        // txt_cancel is looked up once and used both as the txtCancel field and as the view whose
        // click calls clickDialogDownload.
        View clickView = c_2.b(view, R.id.txt_cancel, "field 'txtCancel' and method 'clickDialogDownload'");
        fragment.txtCancel = c_2.a(clickView, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
        cancelView = clickView;
        clickView.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                fragment.clickDialogDownload();
            }
        });
        fragment.rlAudio = c_2.c(view, R.id.rl_audio, "field 'rlAudio'", RelativeLayout.class);
        fragment.rlVideo = c_2.c(view, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
        fragment.prAds = c_2.c(view, R.id.pr_ads, "field 'prAds'", RelativeLayout.class);
    }
}
