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
     * Plain pass-throughs to View, kept apart so the proxy branch never touches them.
     */
    public static final class FrameworkViewProperties {
        public static float getAlpha(View view) {
            return view.getAlpha();
        }

        public static float getY(View view) {
            return view.getY();
        }

        public static void setAlpha(View view, float f) {
            view.setAlpha(f);
        }

        public static void setPivotX(View view, float f) {
            view.setPivotX(f);
        }

        public static void setPivotY(View view, float f) {
            view.setPivotY(f);
        }

        public static void setScaleX(View view, float f) {
            view.setScaleX(f);
        }

        public static void setScaleY(View view, float f) {
            view.setScaleY(f);
        }

        public static void setY(View view, float f) {
            view.setY(f);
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

    public static float getY(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return view.getY();
        }
        return FrameworkViewProperties.getY(view);
    }

    public static void setAlpha(View view, float f) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(f);
        } else {
            FrameworkViewProperties.setAlpha(view, f);
        }
    }

    public static void setPivotX(View view, float f) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setPivotX(f);
        } else {
            FrameworkViewProperties.setPivotX(view, f);
        }
    }

    public static void setPivotY(View view, float f) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setPivotY(f);
        } else {
            FrameworkViewProperties.setPivotY(view, f);
        }
    }

    public static void setScaleX(View view, float f) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setScaleX(f);
        } else {
            FrameworkViewProperties.setScaleX(view, f);
        }
    }

    public static void setScaleY(View view, float f) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setScaleY(f);
        } else {
            FrameworkViewProperties.setScaleY(view, f);
        }
    }

    public static void setY(View view, float f) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            view.setY(f);
        } else {
            FrameworkViewProperties.setY(view, f);
        }
    }
}
