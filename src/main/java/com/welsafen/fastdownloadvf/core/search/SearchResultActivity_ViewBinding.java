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
    public SearchResultActivity target;
    /**
     * Hold the clear, back, voice, search and download-manage views in that order.
     */
    public View view2;
    public View view3;
    public View view4;
    public View view5;
    public View view6;

    public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
        this.target = target;
        target.flRoot = Utils.findRequiredViewAsType(source, R.id.flRoot, "field 'flRoot'", FrameLayout.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        // imgClearSearch is both a field on the activity and a click target, so the lookup message
        // names both.
        View viewimgClearSearch = Utils.findRequiredView(source, R.id.imgClearSearch, "field 'imgClearSearch' and method 'clickSearchResult'");
        target.imgClearSearch = Utils.castView(viewimgClearSearch, R.id.imgClearSearch, "field 'imgClearSearch'", ImageView.class);
        view2 = viewimgClearSearch;
        // Debouncing drops rapid repeat taps, so one tap triggers one clickSearchResult.
        viewimgClearSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.clickSearchResult(param1View);
            }
        });
        target.cvSuggestion = Utils.findRequiredViewAsType(source, R.id.cvSuggestion, "field 'cvSuggestion'", CardView.class);
        target.rcSuggestion = Utils.findRequiredViewAsType(source, R.id.rcSuggestion, "field 'rcSuggestion'", RecyclerView.class);
        target.vpNoTop = Utils.findRequiredViewAsType(source, R.id.vpNoTop, "field 'vpNoTop'", VideoPlayerNoTop.class);
        target.rcAllSearch = Utils.findRequiredViewAsType(source, R.id.rcAllSearch, "field 'rcAllSearch'", RecyclerView.class);
        target.prAllSearch = Utils.findRequiredViewAsType(source, R.id.prAllSearch, "field 'prAllSearch'", ProgressBar.class);
        target.tvResultFound = Utils.findRequiredViewAsType(source, R.id.tvResultFound, "field 'tvResultFound'", TextView.class);
        target.prLoadMore = Utils.findRequiredViewAsType(source, R.id.prLoadMore, "field 'prLoadMore'", ProgressBar.class);
        // back, imgVoice, imgSearch and img_download_manage are click targets only and are not
        // stored in activity fields. They are kept here only in view3 to view6.
        View view = Utils.findRequiredView(source, R.id.back, "method 'clickSearchResult'");
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.clickSearchResult(param1View);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgVoice, "method 'clickSearchResult'");
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.clickSearchResult(param1View);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgSearch, "method 'clickSearchResult'");
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.clickSearchResult(param1View);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_download_manage, "method 'clickSearchResult'");
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.clickSearchResult(param1View);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchResultActivity target = this.target;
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

        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
    }
}
