/*
 * Connects a MusicMyFileFragment to the views of its inflated layout and later lets go of them.
 * The constructor looks up six views in source by resource id and stores each one in a fragment
 * field. findRequiredViewAsType throws if a view is missing or has the wrong type, and the quoted
 * field name appears in that error. unbind() clears the same six fields and works only once.
 */
package com.welsafen.fastdownloadvf.core.myfile.music;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MusicMyFileFragment_ViewBinding implements Unbinder {
    public MusicMyFileFragment target;

    /**
     * target must still receive the views after the layout is inflated, because every lookup is
     * made in source.
     */
    public MusicMyFileFragment_ViewBinding(MusicMyFileFragment target, View source) {
        this.target = target;

        target.rcMyFileMusic = Utils.findRequiredViewAsType(source, 2131362956, "field 'rcMyFileMusic'", RecyclerView.class);
        target.list_empty_view = Utils.findRequiredViewAsType(source, 2131362517, "field 'list_empty_view'", LinearLayout.class);
        target.prLoading = Utils.findRequiredViewAsType(source, 2131362934, "field 'prLoading'", ProgressBar.class);
        target.rvConvertingMusic = Utils.findRequiredViewAsType(source, 2131363001, "field 'rvConvertingMusic'", RecyclerView.class);
        target.srl = Utils.findRequiredViewAsType(source, 2131363074, "field 'srl'", SwipeRefreshLayout.class);
        target.adContainer = Utils.findRequiredViewAsType(source, 2131361880, "field 'adContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before the views are released,
        // so a second unbind() throws instead of clearing again.
        MusicMyFileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcMyFileMusic = null;
        target.list_empty_view = null;
        target.prLoading = null;
        target.rvConvertingMusic = null;
        target.srl = null;
        target.adContainer = null;
    }
}
