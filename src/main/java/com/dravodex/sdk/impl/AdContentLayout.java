package com.dravodex.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.dravodex.sdk.util.LayoutKey;
import com.dravodex.sdk.util.SdkLogger;

import com.dravodex.sdk.view.AdSubviews;
import com.dravodex.sdk.view.AdVideoState;
import com.dravodex.sdk.view.AdViewController;

public abstract class AdContentLayout extends RelativeLayout {
    public final Context context;                         // the Context it belongs to
    public final AdSubviews subviews;                     // lays out the subviews for a layout key
    public AdVideoState videoState;
    public RelativeLayout contentContainer;
    public Integer lastLayoutKey = null;                  // layout key of the last layout

    public AdCloseButton closeButton = null;

    public boolean layingOut = false;                     // set while layouting
    public int lastLayoutWidth = -1;                      // width of the last layout
    public int lastLayoutHeight = -1;                     // height of the last layout
    public int viewWidth = -1;                            // measured width
    public int viewHeight = -1;                           // measured height

    public AdContentLayout(final Context context, final AdSubviews subviews) {
        super(context);
        this.context = context;
        this.subviews = subviews;

        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void a() {
    }

    public final void refreshLayout(boolean forceRelayout, AdViewController config) {
        // Clearing the stored key makes the skip check in layoutForSize fail, so layout runs again.
        if (forceRelayout) lastLayoutKey = null;
        // getContext() must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        layoutForWindow((Activity) getContext(), config);
    }

    public boolean layoutForWindow(Activity activity, AdViewController config) {
        // Size lookup order: own size, then the window's content view (or decor view), then
        // display metrics. It runs only until both values are known.
        if (viewWidth == -1 || viewHeight == -1) {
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

            viewWidth = width;
            viewHeight = height;
        }
        return layoutForSize(config, viewWidth, viewHeight);
    }

    public final boolean layoutForSize(AdViewController config, int width, int height) {
        // A null config (no ad controller) has no content to lay out and returns true here.
        if(config == null)  return true;
        // Blocks re-entry while subviews.layoutFor(key) is running.
        if(layingOut)   return false;

        boolean result = true;

        final int key = LayoutKey.current(this.context);

        // nothing to do if neither the size nor the layout key changed
        if ((this.lastLayoutWidth == width && this.lastLayoutHeight == height) && (this.lastLayoutKey != null && this.lastLayoutKey == key)) {
            return result;
        }

        this.layingOut = true;

        try {
            this.subviews.layoutFor(key);

            // The layout request is posted to run on a later pass of the message loop, not inside
            // this call.
            this.post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });

            // Stored only after subviews.layoutFor succeeds, so a failure keeps the old values and
            // the next call retries.
            this.lastLayoutWidth = width;
            this.lastLayoutHeight = height;
            this.lastLayoutKey = key;
        } catch (Exception e) {
            SdkLogger.error("test", "Exception raised while layouting Subviews", e);
            result = false;
        }

        this.layingOut = false;
        return result;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        subviews.onDetachedFromWindow();
    }
    @Override
    public void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        // Keeps viewWidth/viewHeight current, so layoutForWindow stops falling back to the window
        // or display once the view has a real size.
        this.viewWidth = width;
        this.viewHeight = height;
    }
}
