package app.drawables;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.animated.FrameDrawable;
import app.checks.Preconditions;
import app.resource.Initializable;
import app.resource.Resource;

/**
 * Wraps a non-null drawable; the constructor rejects null.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    public final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = (T) Preconditions.checkNotNull(drawable);
    }

    @NonNull
    @Override
    public final T get() {
        // Each call returns a new drawable from the constant state, so callers do not share
        // mutable state.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            // Without a constant state, every caller gets this same instance.
            return drawable;
        }
        @SuppressWarnings("unchecked")
        T result = (T) constantState.newDrawable();
        return result;
    }

    @Override
    public void initialize() {
        // Only bitmap-backed types are prepared; other drawables are left untouched.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof FrameDrawable) {
            ((FrameDrawable) drawable).getFrameBitmap().prepareToDraw();
        }
    }
}
