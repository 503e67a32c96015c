/*
 * Looks up the search screen's views, assigns ten of them to SearchResultActivity fields, and
 * attaches a debouncing click listener to five views, each of which calls the same handler. The
 * five clickable views are also kept in fields of this binder so that unbind can detach their
 * listeners. unbind clears the activity reference first, then the ten fields, then the listeners
 * and the stored views.
 */
package com.welsafen.fastdownloadvf.core.search;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerNoTop;

/**
 * Binds the search screen's views and routes five clickable views to clickSearchResult, which must
 * tell them apart by view id.
 */
public class SearchResultActivity_ViewBinding  implements Unbinder {
    /**
     * Set to null by unbind, which is how a second call is detected.
     */
    public SearchResultActivity target;
    /**
     * Hold the clear, back, voice, search and download-manage views in that order.
     */
    public View clearSearchView;
    public View backView;
    public View voiceView;
    public View searchView;
    public View downloadManageView;

    /**
     * Each lookup throws if the view id is missing or the view has another type; the quoted text
     * names the field or method in that error.
     */
    public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
        this.target = target;
        target.flRoot = Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'flRoot'", FrameLayout.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        // imgClearSearch is both a field and a click target, so it is looked up once as a plain
        // view and then cast.
        View viewimgClearSearch = Utils.findRequiredView(source, R.id.imgClearSearch, "field 'imgClearSearch' and method 'clickSearchResult'");
        target.imgClearSearch = Utils.castView(viewimgClearSearch, R.id.imgClearSearch, "field 'imgClearSearch'", ImageView.class);
        clearSearchView = viewimgClearSearch;
        // Each anonymous listener captures target, so it keeps the activity reachable until unbind
        // removes it.
        viewimgClearSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearchResult(v);
            }
        });
        target.cvSuggestion = Utils.findRequiredViewAsType(source, R.id.cvSuggestion, "field 'cvSuggestion'", CardView.class);
        target.rcSuggestion = Utils.findRequiredViewAsType(source, R.id.rcSuggestion, "field 'rcSuggestion'", RecyclerView.class);
        // vpNoTop must be a VideoPlayerNoTop in the layout, or the lookup throws.
        target.vpNoTop = Utils.findRequiredViewAsType(source, R.id.vpNoTop, "field 'vpNoTop'", VideoPlayerNoTop.class);
        target.rcAllSearch = Utils.findRequiredViewAsType(source, R.id.rcAllSearch, "field 'rcAllSearch'", RecyclerView.class);
        target.prAllSearch = Utils.findRequiredViewAsType(source, R.id.prAllSearch, "field 'prAllSearch'", ProgressBar.class);
        target.tvResultFound = Utils.findRequiredViewAsType(source, R.id.tvResultFound, "field 'tvResultFound'", TextView.class);
        target.prLoadMore = Utils.findRequiredViewAsType(source, R.id.prLoadMore, "field 'prLoadMore'", ProgressBar.class);
        // back, imgVoice, imgSearch and img_download_manage are click targets only and are not
        // stored in activity fields. They are kept here only in backView to downloadManageView.
        View view = Utils.findRequiredView(source, R.id.back, "method 'clickSearchResult'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearchResult(v);
            }
        });
        // The local view is reused for each lookup; each listener is attached before the variable
        // is reassigned.
        view = Utils.findRequiredView(source, R.id.imgVoice, "method 'clickSearchResult'");
        voiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearchResult(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgSearch, "method 'clickSearchResult'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearchResult(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_download_manage, "method 'clickSearchResult'");
        downloadManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearchResult(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchResultActivity target = this.target;
        // Throws if the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flRoot = null;
        target.edtSearch = null;
        target.imgClearSearch = null;
        target.cvSuggestion = null;
        target.rcSuggestion = null;
        target.vpNoTop = null;
        target.rcAllSearch = null;
        target.prAllSearch = null;
        target.tvResultFound = null;
        target.prLoadMore = null;

        // The listeners are removed as well as the views dropped, since each listener holds the
        // activity.
        clearSearchView.setOnClickListener(null);
        clearSearchView = null;
        backView.setOnClickListener(null);
        backView = null;
        voiceView.setOnClickListener(null);
        voiceView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        downloadManageView.setOnClickListener(null);
        downloadManageView = null;
    }
}
