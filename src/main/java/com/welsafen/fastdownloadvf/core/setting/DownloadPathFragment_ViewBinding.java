/*
 * Binds DownloadPathFragment to its layout. The constructor fills the fragment's view fields and
 * sends clicks on the path label, back icon and Change button to clickDownloadPath. Those three
 * views are kept here so unbind can remove their listeners after nulling the fragment's fields. A
 * binding unbinds once; a second unbind throws IllegalStateException.
 */
package com.welsafen.fastdownloadvf.core.setting;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class DownloadPathFragment_ViewBinding implements Unbinder {

    /**
     * Non-null while bound; unbind checks it to catch a repeat call.
     */
    public DownloadPathFragment target;

    public View downloadPathView;
    public View backButtonView;
    public View changeButtonView;

    public DownloadPathFragment_ViewBinding(DownloadPathFragment target, View sources) {
        this.target = target;
        View view;

        // If a required view is missing, the error carries this description naming the field and
        // the method.
        view = Utils.findRequiredView(sources, R.id.tvDownloadPath, "field 'tvDownloadPath' and method 'clickDownloadPath'");
        target.tvDownloadPath = Utils.castView(view, R.id.tvDownloadPath, "field 'tvDownloadPath'", TextView.class);
        downloadPathView = view;
        // Debounced so a quick double tap is handled only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDownloadPath(view);
            }
        });

        // These views are only read or updated by the fragment and get no listeners.
        target.rvFolders = Utils.findRequiredViewAsType(sources, R.id.rvFolders, "field 'rvFolders'", RecyclerView.class);
        target.tvCurrentSize = Utils.findRequiredViewAsType(sources, R.id.tvCurrentSize, "field 'tvCurrentSize'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(sources, R.id.tvTotalSize, "field 'tvTotalSize'", TextView.class);
        target.sbStatus = Utils.findRequiredViewAsType(sources, R.id.sbStatus, "field 'sbStatus'", SeekBar.class);

        // ivBack and tvChange have no fragment field; only their click routing is bound.
        view = Utils.findRequiredView(sources, R.id.ivBack, "method 'clickDownloadPath'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDownloadPath(view);
            }
        });

        view = Utils.findRequiredView(sources, R.id.tvChange, "method 'clickDownloadPath'");
        changeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDownloadPath(view);
            }
        });
    }

    @Override
    public void unbind() {
        DownloadPathFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a second call fails at the check above.
        this.target = null;

        target.tvDownloadPath = null;
        target.rvFolders = null;
        target.tvCurrentSize = null;
        target.tvTotalSize = null;
        target.sbStatus = null;

        // Detaching the listeners stops the views from keeping the fragment reachable through
        // them.
        downloadPathView.setOnClickListener(null);
        downloadPathView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        changeButtonView.setOnClickListener(null);
        changeButtonView = null;
    }
}
