package app.view;

import android.view.View;

import app.animation.ViewTransformProxy;

/**
 * Every accessor goes through ViewTransformProxy.wrap when PROXY_REQUIRED is set, and otherwise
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
        // The flag is checked on every call, so both paths must keep the same units as View: alpha
        // 0..1 and positions in pixels.
        if (ViewTransformProxy.PROXY_REQUIRED) {
            return ViewTransformProxy.wrap(view).getAlpha();
        }
        return FrameworkViewProperties.getAlpha(view);
    }

    public static float getY(View view) {
        if (ViewTransformProxy.PROXY_REQUIRED) {
            return ViewTransformProxy.wrap(view).getY();
        }
        return FrameworkViewProperties.getY(view);
    }

    public static void setAlpha(View view, float f) {
        if (ViewTransformProxy.PROXY_REQUIRED) {
            ViewTransformProxy.wrap(view).setAlpha(f);
        } else {
            FrameworkViewProperties.setAlpha(view, f);
        }
    }

    public static void setPivotX(View view, float f) {
        if (ViewTransformProxy.PROXY_REQUIRED) {
            ViewTransformProxy.wrap(view).setPivotX(f);
        } else {
            FrameworkViewProperties.setPivotX(view, f);
        }
    }

    public static void setPivotY(View view, float f) {
        if (ViewTransformProxy.PROXY_REQUIRED) {
            ViewTransformProxy.wrap(view).setPivotY(f);
        } else {
            FrameworkViewProperties.setPivotY(view, f);
        }
    }

    public static void setScaleX(View view, float f) {
        if (ViewTransformProxy.PROXY_REQUIRED) {
            ViewTransformProxy.wrap(view).setScaleX(f);
        } else {
            FrameworkViewProperties.setScaleX(view, f);
        }
    }

    public static void setScaleY(View view, float f) {
        if (ViewTransformProxy.PROXY_REQUIRED) {
            ViewTransformProxy.wrap(view).setScaleY(f);
        } else {
            FrameworkViewProperties.setScaleY(view, f);
        }
    }

    public static void setY(View view, float f) {
        if (ViewTransformProxy.PROXY_REQUIRED) {
            ViewTransformProxy.wrap(view).setY(f);
        } else {
            FrameworkViewProperties.setY(view, f);
        }
    }
}
