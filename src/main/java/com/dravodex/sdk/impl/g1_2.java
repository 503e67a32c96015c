package com.dravodex.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import n5.a_2;
import n5.b_2;

import o5.d_2;

import s5.r0_2;
import s5.z_2;

public abstract class g1_2 extends RelativeLayout {
    public final Context B;                               // 소속된 Context
    public final r0_2 C;                                  // lays out the subviews for a layout key
    public z_2 u;
    public RelativeLayout v;
    public Integer s = null;                              // layout key of the last layout

    public j1_2 t = null;

    public boolean w = false;                             // set while layouting
    public int x = -1;                                    // width of the last layout
    public int y = -1;                                    // height of the last layout
    public int z = -1;                                    // measured width
    public int A = -1;                                    // measured height

    public g1_2(final Context context, final r0_2 subviews) {
        super(context);
        this.B = context;
        this.C = subviews;

        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void a() {
    }

    public final void b(boolean forceRelayout, d_2 config) {
        // Clearing the stored key makes the skip check in d fail, so layout runs again.
        if (forceRelayout) s = null;
        // getContext() must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        c((Activity) getContext(), config);
    }

    public boolean c(Activity activity, d_2 config) {
        // Size lookup order: own size, then the window's content view (or decor view), then
        // display metrics. It runs only until both values are known.
        if (z == -1 || A == -1) {
            int width = 0, height = 0;

            try {
                width = getWidth();
                height = getHeight();

                if (width == 0 || height == 0) {
                    View contentView = activity.getWindow().findViewById(android.R.id.content);
                    if (contentView == null) {
                        contentView = activity.getWindow().getDecorView();
                    }
                    width = contentView.getWidth();
                    height = contentView.getHeight();
                }
            } catch (Exception e) {
                width = 0;
                height = 0;
            }

            if (width == 0 || height == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(displayMetrics);

                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            }

            z = width;
            A = height;
        }
        return d(config, z, A);
    }

    public final boolean d(d_2 config, int width, int height) {
        // A null config (no ad controller) has no content to lay out and returns true here.
        if(config == null)  return true;
        // Blocks re-entry while C.a(key) is running.
        if(w)   return false;

        boolean result = true;

        final int key = b_2.a(this.B);

        // nothing to do if neither the size nor the layout key changed
        if ((this.x == width && this.y == height) && (this.s != null && this.s == key)) {
            return result;
        }

        this.w = true;

        try {
            this.C.a(key);

            g1_2 ref = this;
            // The layout request is posted to run on a later pass of the message loop, not inside
            // this call.
            ref.post(new Runnable() {
                @Override
                public void run() {
                    ref.requestLayout();
                }
            });

            // Stored only after C.a succeeds, so a failure keeps the old values and the next call
            // retries.
            this.x = width;
            this.y = height;
            this.s = key;
        } catch (Exception e) {
            a_2.b("test", "Exception raised while layouting Subviews", e);
            result = false;
        }

        this.w = false;
        return result;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        C.onDetachedFromWindow();
    }
    @Override
    public void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        // Keeps z/A current, so c stops falling back to the window or display once the view has a
        // real size.
        this.z = width;
        this.A = height;
    }
}
