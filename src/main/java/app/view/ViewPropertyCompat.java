/*
 * Static wrappers that read alpha and Y from a View and set alpha, pivots, scales and Y on it.
 * Each outer method tests Build.VERSION.SDK_INT against HONEYCOMB. It then either calls the View
 * method itself or forwards to the same-named method of the nested FrameworkViewProperties class.
 * That method calls the same View method, so both branches have one effect.
 */
package app.view;

import android.view.View;

import android.os.Build;

/**
 * Before Honeycomb the platform View lacked these properties; from then on every accessor
 * calls the View method directly. Callers can then animate alpha, scale, pivot and Y without
 * checking which path applies.
 */
public final class ViewPropertyCompat {

    /**
     * Each member is a one-line pass-through to the identically named View method, with nothing
     * added.
     */
    public static final class FrameworkViewProperties {
        public static float getAlpha(View view) {
            return view.getAlpha();
        }

        public static float getY(View view) {
            return view.getY();
        }

        public static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        public static void setPivotX(View view, float pivotX) {
            view.setPivotX(pivotX);
        }

        public static void setPivotY(View view, float pivotY) {
            view.setPivotY(pivotY);
        }

        public static void setScaleX(View view, float scaleX) {
            view.setScaleX(scaleX);
        }

        public static void setScaleY(View view, float scaleY) {
            view.setScaleY(scaleY);
        }

        public static void setY(View view, float y) {
            view.setY(y);
        }
    }

    public static float getAlpha(View view) {
        // The version is checked on every call, so both paths must keep the same units as View: alpha
        // 0..1 and positions in pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return view.getAlpha();
        }
        return FrameworkViewProperties.getAlpha(view);
    }

    /**
     * View.getY returns top plus translationY in pixels, so a view with top 100 and translationY
     * 20 reports 120.
     */
    public static float getY(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return view.getY();
        }
        return FrameworkViewProperties.getY(view);
    }

    public static void setAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        } else {
            FrameworkViewProperties.setAlpha(view, alpha);
        }
    }

    /**
     * The pivot is in pixels from the view's left edge, and scaling happens about it; on a
     * 200-pixel-wide view, pivot 100 makes scaleX 0.5 shrink toward the center.
     */
    public static void setPivotX(View view, float pivotX) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setPivotX(pivotX);
        } else {
            FrameworkViewProperties.setPivotX(view, pivotX);
        }
    }

    public static void setPivotY(View view, float pivotY) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setPivotY(pivotY);
        } else {
            FrameworkViewProperties.setPivotY(view, pivotY);
        }
    }

    /**
     * A scale of 1 leaves the view at its laid-out size, and 2 doubles it about the pivot.
     */
    public static void setScaleX(View view, float scaleX) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setScaleX(scaleX);
        } else {
            FrameworkViewProperties.setScaleX(view, scaleX);
        }
    }

    public static void setScaleY(View view, float scaleY) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setScaleY(scaleY);
        } else {
            FrameworkViewProperties.setScaleY(view, scaleY);
        }
    }

    /**
     * View.setY sets translationY to y minus top, so a view with top 100 given y 150 gets
     * translationY 50.
     */
    public static void setY(View view, float y) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setY(y);
        } else {
            FrameworkViewProperties.setY(view, y);
        }
    }
}
