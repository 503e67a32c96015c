// Stand-in for Sneaker (com.irozon.sneaker, not served): the members the app calls, under the
// library's own names. Shows a message bar at the top of the given ViewGroup for a while.
package com.irozon.sneaker;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Sneaker {
    private static final long DURATION_MS = 3000;

    private final ViewGroup target;
    private int heightDp = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String message = "";
    private int messageColorRes;

    private Sneaker(ViewGroup target) {
        this.target = target;
    }

    public static Sneaker with(ViewGroup target) {
        return new Sneaker(target);
    }

    public Sneaker setHeight(int heightDp) {
        this.heightDp = heightDp;
        return this;
    }

    public Sneaker setMessage(String message, int textColorRes) {
        this.message = message;
        this.messageColorRes = textColorRes;
        return this;
    }

    /** Shows the bar with this background colour, and removes it after a few seconds. */
    public void sneak(int backgroundColorRes) {
        final TextView bar = new TextView(target.getContext());
        bar.setText(message);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(ContextCompat.getColor(target.getContext(), messageColorRes));
        bar.setBackgroundColor(ContextCompat.getColor(target.getContext(), backgroundColorRes));
        int height = heightDp < 0 ? heightDp
                : Math.round(heightDp * target.getResources().getDisplayMetrics().density);
        target.addView(bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.removeView(bar);
            }
        }, DURATION_MS);
    }
}
