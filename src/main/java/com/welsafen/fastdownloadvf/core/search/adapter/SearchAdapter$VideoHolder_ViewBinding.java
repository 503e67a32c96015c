/*
 * Attaches the five views of a search-result row to a SearchAdapter.VideoHolder and detaches them
 * again. The constructor finds each view by id inside the row view and assigns it to the matching
 * holder field, and unbind clears those fields.
 */
package com.welsafen.fastdownloadvf.core.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class SearchAdapter$VideoHolder_ViewBinding implements Unbinder {
    public SearchAdapter.VideoHolder target;

    public SearchAdapter$VideoHolder_ViewBinding(SearchAdapter.VideoHolder videoHolder, View view) {
        this.target = videoHolder;
        // Utils.findRequiredViewAsType throws when the id is missing from the row or the view has
        // a different class, and the quoted field name goes into that error message.
        videoHolder.imgMusic = Utils.findRequiredViewAsType(view, R.id.img_music, "field 'imgMusic'", ImageView.class);
        videoHolder.txtTitleVideo = Utils.findRequiredViewAsType(view, R.id.title_video, "field 'txtTitleVideo'", TextView.class);
        videoHolder.txtChannelName = Utils.findRequiredViewAsType(view, R.id.txt_channel_name, "field 'txtChannelName'", TextView.class);
        videoHolder.txtDuration = Utils.findRequiredViewAsType(view, R.id.txt_duration, "field 'txtDuration'", TextView.class);
        videoHolder.imgDownload = Utils.findRequiredViewAsType(view, R.id.img_download, "field 'imgDownload'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchAdapter.VideoHolder videoHolder = this.target;
        // A second unbind call finds target already null and returns here, so repeating it does
        // nothing.
        if (videoHolder == null) {
            return;
        }
        this.target = null;
        videoHolder.imgMusic = null;
        videoHolder.txtTitleVideo = null;
        videoHolder.txtChannelName = null;
        videoHolder.txtDuration = null;
        videoHolder.imgDownload = null;
    }
}
