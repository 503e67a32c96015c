/*
 * Attaches the four views of a suggestion row to a SuggesionAdapter.SuggestionViewHolder and
 * detaches them again. Each view is looked up by id inside the row and assigned to the matching
 * holder field, and unbind sets those fields and its own target reference to null.
 */
package com.welsafen.fastdownloadvf.core.search.suggestion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class SuggesionAdapter$SuggestionViewHolder_ViewBinding implements Unbinder {
    public SuggesionAdapter.SuggestionViewHolder target;

    public SuggesionAdapter$SuggestionViewHolder_ViewBinding(SuggesionAdapter.SuggestionViewHolder suggestionViewHolder, View view) {
        this.target = suggestionViewHolder;
        // The quoted field name is only used in the exception thrown when the id is missing or the
        // view has another class.
        suggestionViewHolder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        suggestionViewHolder.suggestionIcon = Utils.findRequiredViewAsType(view, R.id.suggestionIcon, "field 'suggestionIcon'", ImageView.class);
        suggestionViewHolder.imgSuggestion = Utils.findRequiredViewAsType(view, R.id.img_suggestion, "field 'imgSuggestion'", ImageView.class);
        suggestionViewHolder.llSuggestionOnline = Utils.findRequiredViewAsType(view, R.id.ll_suggestion_online, "field 'llSuggestionOnline'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SuggesionAdapter.SuggestionViewHolder suggestionViewHolder = this.target;
        // Returns early once target has been cleared, so extra unbind calls leave the holder
        // untouched.
        if (suggestionViewHolder == null) {
            return;
        }
        // The target reference is dropped first, which makes any later unbind take the early
        // return above.
        this.target = null;
        suggestionViewHolder.title = null;
        suggestionViewHolder.suggestionIcon = null;
        suggestionViewHolder.imgSuggestion = null;
        suggestionViewHolder.llSuggestionOnline = null;
    }
}
