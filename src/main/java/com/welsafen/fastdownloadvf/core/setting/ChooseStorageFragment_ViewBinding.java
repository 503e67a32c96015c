/*
 * Connects ChooseStorageFragment to its inflated layout. The constructor looks up each required
 * view, stores it in the fragment's fields and routes clicks on the phone row, SD card row and
 * back view to onClickListener. The three clickable views are also kept here so unbind can detach
 * their listeners and null every field it set. A binding can be unbound only once; a second call
 * throws.
 */
package com.welsafen.fastdownloadvf.core.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class ChooseStorageFragment_ViewBinding implements Unbinder {

    /**
     * Cleared in unbind, where it also serves as the flag that shows the binding is already
     * released.
     */
    public ChooseStorageFragment target;

    public View phoneView;
    public View sdCardView;
    public View backView;

    public ChooseStorageFragment_ViewBinding(ChooseStorageFragment target, View sources) {
        this.target = target;
        // The text argument names the field in the error raised when the view is absent from the
        // layout.
        target.tvPhoneName = Utils.findRequiredViewAsType(sources, R.id.tvPhoneName, "field 'tvPhoneName'", TextView.class);
        target.tvPhoneSize = Utils.findRequiredViewAsType(sources, R.id.tvPhoneSize, "field 'tvPhoneSize'", TextView.class);
        target.tvSDCardName = Utils.findRequiredViewAsType(sources, R.id.tvSDCardName, "field 'tvSDCardName'", TextView.class);
        target.tvSDCardSize = Utils.findRequiredViewAsType(sources, R.id.tvSDCardSize, "field 'tvSDCardSize'", TextView.class);


        View view;
        // rlPhone is looked up once and used both as the field value and as the click source.
        view = Utils.findRequiredView(sources, R.id.rlPhone, "field 'rlPhone' and method 'onClickListener'");
        target.rlPhone = Utils.castView(view, R.id.rlPhone, "field 'rlPhone'", RelativeLayout.class);
        phoneView = view;
        // DebouncingOnClickListener drops repeat taps that arrive before the first one has been
        // handled, so a double tap does not act twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickListener(view);
            }
        });

        view = Utils.findRequiredView(sources, R.id.rlSDCard, "field 'rlSDCard' and method 'onClickListener'");
        target.rlSDCard = Utils.castView(view, R.id.rlSDCard, "field 'rlSDCard'", RelativeLayout.class);
        sdCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickListener(view);
            }
        });

        // backView has no fragment field; only its click is bound, so the view is kept here just
        // for unbind.
        view = Utils.findRequiredView(sources, R.id.backView, "method 'onClickListener'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickListener(view);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseStorageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so any repeat call fails at the check above.
        this.target = null;

        target.tvPhoneName = null;
        target.tvPhoneSize = null;
        target.tvSDCardName = null;
        target.tvSDCardSize = null;
        target.rlPhone = null;
        target.rlSDCard = null;

        // Listeners are removed because each one captures the fragment, and the views would
        // otherwise keep it reachable.
        this.phoneView.setOnClickListener(null);
        this.phoneView = null;
        this.sdCardView.setOnClickListener(null);
        this.sdCardView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;

    }
}
