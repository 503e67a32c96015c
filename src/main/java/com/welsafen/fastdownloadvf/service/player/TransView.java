package com.welsafen.fastdownloadvf.service.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.exoplayer2.ExoPlayer;

import progress.ProgressChangeListener;

/**
 * Transparent layer over the video. A horizontal drag seeks: the drag's share of the player
 * view's width is that share of the video's duration, added to the position at touch down. The
 * new position is reported in ms when the finger lifts.
 */
public class TransView extends View {

    private ProgressChangeListener onChangeProgress;
    private ExoPlayer player;
    private View playerVideoView;
    private final int touchSlop;
    private float downX;
    private long downPosition;
    private boolean dragging;

    public TransView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChangeProgress(ProgressChangeListener onChangeProgress) {
        this.onChangeProgress = onChangeProgress;
    }

    public void setPlayerVideo(ExoPlayer player) {
        this.player = player;
    }

    // The view whose width a drag is measured against.
    public void setPlayerVideoView(View playerVideoView) {
        this.playerVideoView = playerVideoView;
    }

    /**
     * Takes the events the players forward to it. It always consumes them, so the forwarding view
     * keeps getting the rest of the gesture.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = player != null ? player.getCurrentPosition() : 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared first: the players forward the same up event twice.
                if (dragging && player != null && onChangeProgress != null) {
                    dragging = false;
                    onChangeProgress.onChangeProgress((int) targetPosition(event.getX()));
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private long targetPosition(float upX) {
        long duration = player.getDuration();
        if (duration <= 0) {
            return downPosition;
        }
        int width = playerVideoView != null && playerVideoView.getWidth() > 0 ? playerVideoView.getWidth() : getWidth();
        if (width <= 0) {
            return downPosition;
        }
        long position = downPosition + (long) ((upX - downX) / width * duration);
        return Math.max(0, Math.min(duration, position));
    }
}
