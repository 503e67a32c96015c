package com.dravodex.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import o5.d_2;

/**
 * Consumes every touch itself, so touches never reach views behind this container.
 */
@SuppressLint("ViewConstructor")
public class f1_2 extends RelativeLayout {

    @NonNull
    public final d_2 t;

    // content layout, created lazily by e()
    @Nullable
    public g1_2 s;

    public f1_2(@NonNull final Context context, @NonNull final d_2 aConfig) {
        super(context);
        this.t = aConfig;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Routes each touch through performClick so click listeners and accessibility clicks fire.
        // Returning true claims the whole gesture.
        performClick();
        return true;
    }

    public void a() {
    }

    public View b() {
        return s;
    }

    public d_2 c() {
        return t;
    }

    // whether the content is attached and visible
    public boolean d() {
        return s != null && s.getVisibility() == View.VISIBLE;
    }

    // attaches the content layout once, filling this container
    public void e() {
        // Attaches at most once. If t.z() returns null, s stays null and a later call tries again.
        if (s == null) {
            s = t.z();
            if (s != null) {
                addView(s, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                // Passing false keeps any stored layout key.
                s.b(false, t);
            }
        }
    }
}
