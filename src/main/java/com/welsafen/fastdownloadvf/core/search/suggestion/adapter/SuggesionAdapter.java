/*
 * Lists search suggestions and history entries, drawing the part of each entry that matches the
 * current query in bold blue. setQuery stores the query and rebinds every row; each bind sets the
 * row's icon by entry type, its text, and three callbacks: the image fills the keyword, a row
 * click searches it, and a long press on a history row reports it. The query field is the one
 * piece of state all rows read when bound.
 */
package com.welsafen.fastdownloadvf.core.search.suggestion.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FirebaseEvents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welsafen.fastdownloadvf.R;

import model.SearchItem;

import java.util.List;
import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class SuggesionAdapter extends RecyclerView.Adapter<SuggesionAdapter.SuggestionViewHolder> {

    public final List<SearchItem> suggestions;
    public final SuggestionListener listener;
    /**
     * An empty query means rows show their text with no highlight.
     */
    public String query = "";

    public SuggesionAdapter(List<SearchItem> suggestions, SuggestionListener listener) {
        this.suggestions = suggestions;
        this.listener = listener;
    }

    /**
     * Finds the first case-insensitive occurrence by lowercasing both strings with Locale.US; for
     * "Cat Videos" and query "vid", startIndex is 4 and endIndex 7, so "Vid" is styled. Null or
     * empty queries and texts with no match get plain text.
     */
    public final void highlight(TextView textView, String suggestion, String query) {

        if (query == null || query.isEmpty()) {
            textView.setText(suggestion);
            return;
        }

        int startIndex = suggestion.toLowerCase(Locale.US).indexOf(query.toLowerCase(Locale.US));
        // endIndex is computed before the match check but only used when startIndex is not -1.
        int endIndex = startIndex + query.length();

        if (startIndex != -1) {
            Spannable spannable = new SpannableString(suggestion);
            // The single empty state set matches every view state, so the blue applies whether the
            // text is pressed, focused or neither.
            ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#1492E6")});

            // A null family and size -1 leave the TextView's own font family and size in place,
            // changing only weight and color.
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match from taking the
            // highlight.
            spannable.setSpan(highlightSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(suggestion);
        }
    }

    @Override
    public int getItemCount() {
        if (suggestions == null) {
            return 0;
        }
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggesstion_item_list, parent, false);
        return new SuggestionViewHolder(root);
    }

    /**
     * Every visible row is rebound because any row's highlight may change with the new query.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setQuery(String query) {
        this.query = query;
        notifyDataSetChanged();
    }

    /**
     * Receives the entry text of a tapped row: a search on row click, a fill on the image tap, and
     * a long press only for history entries.
     */
    public interface SuggestionListener {
        void onSuggestionSearch(String keyword);

        void onHistoryLongPress(String entry);

        void onSuggestionFill(String keyword);
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.suggestionIcon)
        ImageView suggestionIcon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.img_suggestion)
        ImageView imgSuggestion;

        @BindView(R.id.ll_suggestion_online)
        LinearLayout llSuggestionOnline;

        public SuggestionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public ImageView getIconView() {
            return suggestionIcon;
        }

        public TextView getTitleView() {
            return title;
        }

        /**
         * Any exception while binding is printed and logged, and the row keeps whatever was set
         * before the failure.
         */
        public void bind(int pos) {
            try {
                SearchItem suggestion = suggestions.get(pos);
                String title = suggestion.text;
                getIconView().setImageResource(suggestion.type == SearchItem.SearchItemType.TYPE_HISTORY ? R.drawable.ic_history : R.drawable.ic_suggestion);
                // Plain text is set first; highlight then replaces it when a query is present.
                getTitleView().setText(title);
                if (!TextUtils.isEmpty(query)) {
                    highlight(getTitleView(), title, query);
                }
                // Each lambda captures this bind's title, and re-binding replaces the listeners,
                // so a recycled row reports its current entry.
                imgSuggestion.setOnClickListener(view -> listener.onSuggestionFill(title));
                llSuggestionOnline.setOnClickListener(view -> listener.onSuggestionSearch(title));
                llSuggestionOnline.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (suggestion.type == SearchItem.SearchItemType.TYPE_HISTORY) {
                            listener.onHistoryLongPress(title);
                        }
                        // A history long press is consumed, so the row's click (a search) does
                        // not follow it; other rows leave it unconsumed.
                        return suggestion.type == SearchItem.SearchItemType.TYPE_HISTORY;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Sends the exception to Firebase in addition to printing it, so binding failures
                // reach remote crash reports.
                FirebaseEvents.getInstance().logException(e);
            }
        }
    }
}
