package com.welsafen.fastdownloadvf.widget.draggable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welsafen.fastdownloadvf.R;

import draggable.DraggableListener;

/**
 * Holds the inline player: its top_view (the video) above its draggableView (title and related
 * videos). Dragging the top view down past a third of its height slides the whole view out and
 * closes it; a shorter drag springs back. minimize slides it out too, maximize brings it back.
 * In landscape the top view alone fills the screen and dragging is off.
 */
public class DraggableView extends RelativeLayout {

    private static final long ANIMATION_MS = 200;

    private DraggableListener draggableListener;
    private View topView;
    private View bottomView;
    private boolean landscape;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.top_view);
        bottomView = findViewById(R.id.draggableView);
    }

    public void setDraggableListener(DraggableListener draggableListener) {
        this.draggableListener = draggableListener;
    }

    public void setTopViewHeight(int height) {
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = height;
        topView.setLayoutParams(params);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        bottomView.setVisibility(landscape ? GONE : VISIBLE);
    }

    public void maximize() {
        animate().cancel();
        animate().translationY(0).setDuration(ANIMATION_MS).withEndAction(() -> {
            if (draggableListener != null) {
                draggableListener.onExpand();
            }
        });
    }

    public void minimize() {
        animate().cancel();
        animate().translationY(getHeight()).setDuration(ANIMATION_MS).withEndAction(() -> {
            if (draggableListener != null) {
                draggableListener.onCollapse();
            }
        });
    }

    private void close() {
        animate().cancel();
        animate().translationY(getHeight()).setDuration(ANIMATION_MS).withEndAction(() -> {
            if (draggableListener != null) {
                draggableListener.onClose();
            }
        });
    }

    private boolean isOnTopView(MotionEvent event) {
        return event.getY() < topView.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (landscape) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward drag that starts on the video is taken from the children, so
                // taps, the seek bar and the related list keep working.
                if (isOnTopView(event) && event.getRawY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (landscape) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on the video that no child takes may still become a drag.
                downY = event.getRawY();
                dragging = false;
                return isOnTopView(event);
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (dragging || dy > touchSlop) {
                    dragging = true;
                    setTranslationY(Math.max(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getTranslationY() > topView.getHeight() / 3f) {
                        close();
                    } else {
                        animate().translationY(0).setDuration(ANIMATION_MS);
                    }
                }
                return true;
        }
        return true;
    }
}
