package com.dravodex.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravodex.sdk.view.AdViewController;

/**
 * Consumes every touch itself, so touches never reach views behind this container.
 */
@SuppressLint("ViewConstructor")
public class AdContainerView extends RelativeLayout {

    @NonNull
    public final AdViewController viewController;

    // content layout, created lazily by attachContentLayout()
    @Nullable
    public AdContentLayout contentLayout;

    public AdContainerView(@NonNull final Context context, @NonNull final AdViewController viewController) {
        super(context);
        this.viewController = viewController;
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

    public View getContentLayout() {
        return contentLayout;
    }

    public AdViewController getViewController() {
        return viewController;
    }

    // whether the content is attached and visible
    public boolean isContentVisible() {
        return contentLayout != null && contentLayout.getVisibility() == View.VISIBLE;
    }

    // attaches the content layout once, filling this container
    public void attachContentLayout() {
        // Attaches at most once. If viewController.createContentLayout() returns null, contentLayout
        // stays null and a later call tries again.
        if (contentLayout == null) {
            contentLayout = viewController.createContentLayout();
            if (contentLayout != null) {
                addView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                // Passing false keeps any stored layout key.
                contentLayout.refreshLayout(false, viewController);
            }
        }
    }
}
