/*
 * attach returns one helper per RecyclerView and creates it on the first call. The constructor
 * adds a single attach listener, which puts one shared click listener on every child view as it is
 * attached. setOnItemClickListener sets where clicks go and also covers children that are already
 * attached. A click looks up the view's holder and reports its adapter position.
 */
package recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item clicks for a RecyclerView: sets a click listener on every item view as it is attached and
 * reports the item's adapter position.
 */
public class RecyclerClickHelper {
    /**
     * The map is keyed weakly by the RecyclerView, and attach looks it up to return the same
     * helper on every call.
     */
    private static final Map<RecyclerView, RecyclerClickHelper> HELPERS = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // The position is NO_POSITION for an item that was removed or during layout changes,
            // and such clicks are dropped.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // setOnItemClickListener must have been called before any item is clicked.
                itemClickListener.onItemClick(recyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // A recycled view that attaches again just gets the same listener set again.
            view.setOnClickListener(onClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
        }
    };

    private RecyclerClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /** The helper of this RecyclerView, created on the first call. */
    public static RecyclerClickHelper attach(RecyclerView recyclerView) {
        RecyclerClickHelper helper = HELPERS.get(recyclerView);
        if (helper == null) {
            helper = new RecyclerClickHelper(recyclerView);
            HELPERS.put(recyclerView, helper);
        }
        return helper;
    }

    public RecyclerClickHelper setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
        // Views attached before the helper existed never triggered the attach listener, so they
        // are covered here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(onClickListener);
        }
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }
}
