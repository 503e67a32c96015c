/*
 * Butter Knife binding for DownloadingFragment: the constructor finds the swipe-refresh layout and
 * the ad container in the inflated view and stores them in the fragment, and unbind clears them
 * again.
 */
package com.welsafen.fastdownloadvf.core.myfile.download;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class DownloadingFragment_ViewBinding implements Unbinder {
    public DownloadingFragment target;

    @UiThread
    public DownloadingFragment_ViewBinding(DownloadingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or has another view type, naming the
        // field in the message.
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DownloadingFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srl = null;
        target.adContainer = null;
    }
}
