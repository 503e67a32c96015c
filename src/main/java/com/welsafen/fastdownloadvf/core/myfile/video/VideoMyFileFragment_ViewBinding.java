/*
 * Looks up five views of VideoMyFileFragment, namely its list, progress bar, empty view,
 * pull-to-refresh layout and ad container, and assigns them to its fields; no click handlers are
 * attached. unbind clears the same five fields.
 */
package com.welsafen.fastdownloadvf.core.myfile.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class VideoMyFileFragment_ViewBinding  implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeat call is detected.
     */
    public VideoMyFileFragment fragment;

    public VideoMyFileFragment_ViewBinding(VideoMyFileFragment fragment, View source) {
        this.fragment = fragment;
        // Each lookup throws if the id is missing from the layout or the view has another type.
        fragment.rcMyFileVideo = Utils.findRequiredViewAsType(source, R.id.rcMyFileVideo, "field 'rcMyFileVideo'", RecyclerView.class);
        fragment.prLoading = Utils.findRequiredViewAsType(source, R.id.prLoading, "field 'prLoading'", ProgressBar.class);
        fragment.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
        fragment.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        fragment.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoMyFileFragment target = this.fragment;
        // A second unbind throws because the reference is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.rcMyFileVideo = null;
        target.prLoading = null;
        target.list_empty_view = null;
        target.srl = null;
        target.adContainer = null;
    }
}
