/*
 * Binds four views of LockerVideoFragment to its fields and sends clicks on llAllItems to
 * clickLockerVideos through a debouncing listener. unbind clears those fields, detaches the
 * listener and throws if it is called a second time.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class LockerVideoFragment_ViewBinding  implements Unbinder {
    public LockerVideoFragment target;
    /**
     * Kept so that unbind can remove the click listener, which holds the fragment.
     */
    public View allItemsView;

    public LockerVideoFragment_ViewBinding(LockerVideoFragment target, View source) {
        this.target = target;
        target.list_empty_view = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'list_empty_view'", LinearLayout.class);
        target.imAllItems = Utils.findRequiredViewAsType(source, R.id.imAllItems, "field 'imAllItems'", ImageView.class);
        // Looked up once as a plain view for the listener, then cast for the field; a missing view
        // or a view of the wrong type throws.
        View viewllAllItems = Utils.findRequiredView(source, R.id.llAllItems, "field 'llAllItems' and method 'clickLockerVideos'");
        target.llAllItems = Utils.castView(viewllAllItems, R.id.llAllItems, "field 'llAllItems'", LinearLayout.class);
        allItemsView = viewllAllItems;
        viewllAllItems.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickLockerVideos(clicked);
            }
        });
        target.rvLockerVideos = Utils.findRequiredViewAsType(source, R.id.rvLockerVideos, "field 'rvLockerVideos'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockerVideoFragment target = this.target;
        // A null target means unbind already ran; clearing it before the fields makes any repeat
        // call fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_empty_view = null;
        target.imAllItems = null;
        target.llAllItems = null;
        target.rvLockerVideos = null;

        allItemsView.setOnClickListener(null);
        allItemsView = null;
    }
}
