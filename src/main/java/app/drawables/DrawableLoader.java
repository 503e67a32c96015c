package app.drawables;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawables, trying the compat lookup first and falling back to plain resources.
 */
public final class DrawableLoader {
    /**
     * Volatile flag to avoid repeated {@link NoClassDefFoundError}s.
     */
    public static volatile boolean appCompatLookupEnabled = true;

    /**
     * The same context serves both as the package reference and for the lookup.
     */
    public static Drawable loadDrawable(Context context, int id, @Nullable Resources.Theme theme) {
        return loadDrawableInternal(context, context, id, theme);
    }

    /**
     * Returns a drawable for the given id without an explicit theme.
     *
     * @param appContext The context whose package is compared with {@code context}.
     * @param context    The context used for the lookup.
     * @param resId      The resource id.
     * @see #loadDrawable(Context, int, Resources.Theme)
     */
    public static Drawable loadDrawableWithContext(Context appContext, Context context, int resId) {
        return loadDrawableInternal(appContext, context, resId, null);
    }

    public static Drawable loadDrawableInternal(
            Context appContext, Context context, int id, @Nullable Resources.Theme theme) {
        try {
            // Once disabled, every later call goes straight to the plain resources path.
            if (appCompatLookupEnabled) {
                return loadAppCompatDrawable(context, id, theme);
            }
        } catch (NoClassDefFoundError e) {
            // Skip the compat lookup from now on.
            appCompatLookupEnabled = false;
        } catch (IllegalStateException e) {
            // A context from another package falls back to ContextCompat.
            if (!appContext.getPackageName().equals(context.getPackageName())) {
                // A context from another package is served by ContextCompat instead of failing.
                return ContextCompat.getDrawable(context, id);
            }

            // From the same package the error is not recoverable here, so it propagates.
            throw e;
        } catch (Resources.NotFoundException
                e) {
            // Fallthrough to the general case.
        }

        @Nullable
        Resources.Theme safeTheme = theme != null ? theme : context.getTheme();
        return loadResourcesDrawable(context, id, safeTheme);
    }

    public static Drawable loadResourcesDrawable(Context context, int id, @Nullable Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), id, theme);
    }

    public static Drawable loadAppCompatDrawable(Context context, int id, @Nullable Resources.Theme theme) {
        // Wrapping applies the given theme to the compat lookup; without a theme the context is
        // used as is.
        @Nullable Context safeContext = theme != null ? new ContextThemeWrapper(context, theme) : context;
        return AppCompatResources.getDrawable(safeContext, id);
    }
}
