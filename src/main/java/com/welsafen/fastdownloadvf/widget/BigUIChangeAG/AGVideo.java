/*
 * Adds a speed label to the standard Jzvd player's bottom bar and keeps a playback speed for each
 * data source. setUp seeds the source with the default speed, and onPrepared applies the stored
 * speed again to the media interface. Taps on the label and the back button go to the registered
 * listener instead of the player's own handling.
 */
package com.welsafen.fastdownloadvf.widget.BigUIChangeAG;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

/**
 * JzvdStd with a speed button in its bottom bar. The back and speed buttons are handed to the
 * JzVideoListener. The speed in use is kept in the data source's objects[0] as a one-element
 * array, and applied again whenever the video is prepared anew.
 */
public class AGVideo extends JzvdStd {

    public interface JzVideoListener {
        void nextClick();

        void backClick();

        void speedClick();

        void selectPartsClick();

        void throwingScreenClick();
    }

    private JzVideoListener jzVideoListener;
    private TextView speedView;

    public AGVideo(Context context) {
        super(context);
    }

    public AGVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        speedView = new TextView(context);
        speedView.setTextColor(Color.WHITE);
        speedView.setGravity(Gravity.CENTER);
        // 8 dp of side padding, converted to pixels with the screen density.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        speedView.setPadding(padding, 0, padding, 0);
        speedView.setText(speedText(1f));
        speedView.setOnClickListener(this);
        // Just left of the full-screen button.
        bottomContainer.addView(speedView, bottomContainer.indexOfChild(fullscreenButton),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setJzVideoListener(JzVideoListener jzVideoListener) {
        this.jzVideoListener = jzVideoListener;
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        // A source that arrives with objects already set must hold a one-element Object[] with a
        // Float at objects[0], because onPrepared casts it without checks.
        if (jzDataSource.objects == null) {
            jzDataSource.objects = new Object[]{new Object[]{1f}};
        }
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
    }

    /**
     * Only the label changes here; the speed stored in objects[0] and the player's rate are left
     * to the caller.
     */
    public void speedChange(float speed) {
        speedView.setText(speedText(speed));
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // This runs after each prepare, so a speed chosen earlier survives reloading; 1f needs no
        // call.
        float speed = (float) ((Object[]) jzDataSource.objects[0])[0];
        if (speed != 1f) {
            mediaInterface.setSpeed(speed);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the speed label never reaches JzvdStd's handling, and with no listener set it
        // does nothing.
        if (v == speedView) {
            if (jzVideoListener != null) {
                jzVideoListener.speedClick();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void clickBack() {
        // With a listener set, the player's own back handling is skipped entirely.
        if (jzVideoListener != null) {
            jzVideoListener.backClick();
        } else {
            super.clickBack();
        }
    }

    /**
     * 1.25f gives "1.25X" and 2f gives "2.0X" through float concatenation.
     */
    private static String speedText(float speed) {
        return speed == 1f ? "1.0X" : speed + "X";
    }
}
