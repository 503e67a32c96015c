/*
 * Binds a PasswordView to its keypad layout. Each of the ten digit keys is found in source, cast
 * to TextView, stored in the view's tv0 to tv9 fields and given a click listener that calls
 * clickPasswordView. The backspace key is found and given the same click handler but no field. The
 * library PIN view is bound by type with no listener. unbind() nulls the view's fields, then
 * removes every click listener and drops the kept key references, and it throws if called a second
 * time.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;

public class PasswordView_ViewBinding implements Unbinder {
    /**
     * Held until unbind(). It is nulled there first, which marks the binding as cleared.
     */
    public PasswordView target;

    /**
     * Each key view is kept here only so unbind() can remove its click listener. The fields on
     * target are nulled before that, and backspace has no field on target at all.
     */
    public View tv0View;

    public View tv1View;

    public View tv2View;

    public View tv3View;

    public View tv4View;

    public View tv5View;

    public View tv6View;

    public View tv7View;

    public View tv8View;

    public View tv9View;

    public View backspaceView;

    /**
     * target is final because each anonymous click listener captures it. Those captured references
     * stay until unbind() removes the listeners.
     */
    public PasswordView_ViewBinding(final PasswordView target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so an error for a missing view says
        // what depended on it.
        view = Utils.findRequiredView(source, R.id.tv0, "field 'tv0' and method 'clickPasswordView'");
        // castView checks that the found view is a TextView before it is stored in the field.
        target.tv0 = Utils.castView(view, R.id.tv0, "field 'tv0'", TextView.class);
        tv0View = view;
        // A DebouncingOnClickListener drops a click that arrives before an earlier debounced click
        // has finished, so rapid taps on several keys may not all register.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on so that clickPasswordView can pick the digit from
                // its id.
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv1, "field 'tv1' and method 'clickPasswordView'");
        target.tv1 = Utils.castView(view, R.id.tv1, "field 'tv1'", TextView.class);
        tv1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv2, "field 'tv2' and method 'clickPasswordView'");
        target.tv2 = Utils.castView(view, R.id.tv2, "field 'tv2'", TextView.class);
        tv2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv3, "field 'tv3' and method 'clickPasswordView'");
        target.tv3 = Utils.castView(view, R.id.tv3, "field 'tv3'", TextView.class);
        tv3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv4, "field 'tv4' and method 'clickPasswordView'");
        target.tv4 = Utils.castView(view, R.id.tv4, "field 'tv4'", TextView.class);
        tv4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv5, "field 'tv5' and method 'clickPasswordView'");
        target.tv5 = Utils.castView(view, R.id.tv5, "field 'tv5'", TextView.class);
        tv5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv6, "field 'tv6' and method 'clickPasswordView'");
        target.tv6 = Utils.castView(view, R.id.tv6, "field 'tv6'", TextView.class);
        tv6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv7, "field 'tv7' and method 'clickPasswordView'");
        target.tv7 = Utils.castView(view, R.id.tv7, "field 'tv7'", TextView.class);
        tv7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv8, "field 'tv8' and method 'clickPasswordView'");
        target.tv8 = Utils.castView(view, R.id.tv8, "field 'tv8'", TextView.class);
        tv8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv9, "field 'tv9' and method 'clickPasswordView'");
        target.tv9 = Utils.castView(view, R.id.tv9, "field 'tv9'", TextView.class);
        tv9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
        // The PIN view gets no listener here. PasswordView installs its own in bindListener.
        target.passwordView = Utils.findRequiredViewAsType(source, R.id.password_view, "field 'passwordView'", com.keijumt.passwordview.PasswordView.class);
        // Backspace has no field on the target, so only its view is kept for unbind().
        view = Utils.findRequiredView(source, R.id.im_backspace, "method 'clickPasswordView'");
        backspaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPasswordView(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read and this.target is nulled before any clearing, so a second call
        // throws instead of clearing a second time.
        PasswordView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv0 = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.tv6 = null;
        target.tv7 = null;
        target.tv8 = null;
        target.tv9 = null;
        target.passwordView = null;

        // Removing the listeners releases the captured target from the key views, which can
        // outlive this binding.
        tv0View.setOnClickListener(null);
        tv0View = null;
        tv1View.setOnClickListener(null);
        tv1View = null;
        tv2View.setOnClickListener(null);
        tv2View = null;
        tv3View.setOnClickListener(null);
        tv3View = null;
        tv4View.setOnClickListener(null);
        tv4View = null;
        tv5View.setOnClickListener(null);
        tv5View = null;
        tv6View.setOnClickListener(null);
        tv6View = null;
        tv7View.setOnClickListener(null);
        tv7View = null;
        tv8View.setOnClickListener(null);
        tv8View = null;
        tv9View.setOnClickListener(null);
        tv9View = null;
        // Backspace is cleared last, as it was bound last, and has no target field to null.
        backspaceView.setOnClickListener(null);
        backspaceView = null;
    }
}
