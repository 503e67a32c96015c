// Stand-in for keijumt password-view (com.keijumt.passwordview, not served): the members the app
// calls, under the library's own names.
package com.keijumt.passwordview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of PIN dots: typed digits fill their dot; a judged PIN flashes green, or red with a shake. */
public class PasswordView extends View {
    private static final int PIN_LENGTH = 4;
    private static final int COLOR_OUTLINE = Color.GRAY;
    private static final int COLOR_FILLED = Color.DKGRAY;
    private static final int COLOR_CORRECT = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int COLOR_INCORRECT = Color.rgb(0xF4, 0x43, 0x36);

    private final StringBuilder input = new StringBuilder();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private int filledColor = COLOR_FILLED;
    private ActionListener listener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 8 * density;
        dotSpacing = 16 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(COLOR_OUTLINE);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /** Appends a digit; the last one of the PIN reports the whole input. */
    public void appendInputText(String digit) {
        if (input.length() >= PIN_LENGTH) return;
        input.append(digit);
        invalidate();
        if (input.length() == PIN_LENGTH && listener != null) {
            listener.onCompleteInput(input.toString());
        }
    }

    /** Removes the last digit. */
    public void removeInputText() {
        if (input.length() == 0) return;
        input.deleteCharAt(input.length() - 1);
        invalidate();
    }

    /** Clears the input. */
    public void reset() {
        input.setLength(0);
        filledColor = COLOR_FILLED;
        setTranslationX(0);
        invalidate();
    }

    /** Correct PIN: the dots turn green for a moment. */
    public void correctAnimation() {
        filledColor = COLOR_CORRECT;
        invalidate();
        ValueAnimator pause = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        pause.addListener(endOfJudge());
        pause.start();
    }

    /** Wrong PIN: the dots turn red and the row shakes. */
    public void incorrectAnimation() {
        filledColor = COLOR_INCORRECT;
        invalidate();
        float shift = dotRadius;
        ObjectAnimator shake = ObjectAnimator.ofFloat(this, "translationX", 0, shift, -shift, shift, -shift, 0).setDuration(400);
        shake.addListener(endOfJudge());
        shake.start();
    }

    private Animator.AnimatorListener endOfJudge() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                filledColor = COLOR_FILLED;
                invalidate();
                if (listener != null) listener.onEndJudgeAnimation();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float pad = outlinePaint.getStrokeWidth();
        int width = (int) (PIN_LENGTH * 2 * dotRadius + (PIN_LENGTH - 1) * dotSpacing + 2 * pad) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius + 2 * pad) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = outlinePaint.getStrokeWidth();
        float cy = getPaddingTop() + pad + dotRadius;
        fillPaint.setColor(filledColor);
        for (int i = 0; i < PIN_LENGTH; i++) {
            float cx = getPaddingLeft() + pad + dotRadius + i * (2 * dotRadius + dotSpacing);
            if (i < input.length()) {
                canvas.drawCircle(cx, cy, dotRadius, fillPaint);
            } else {
                canvas.drawCircle(cx, cy, dotRadius, outlinePaint);
            }
        }
    }
}
