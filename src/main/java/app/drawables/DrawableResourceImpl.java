package app.drawables;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableResourceImpl extends DrawableResource<Drawable> {
    public DrawableResourceImpl(Drawable drawable) {
        super(drawable);
    }

    /**
     * Returns a {@link Resource} wrapping the given {@link Drawable} or null if the given
     * {@link Drawable} is null.
     *
     * @param drawable Can be null.
     */
    @Nullable
    public static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        // Null in gives null out, never a wrapper around null.
        return drawable != null ? new DrawableResourceImpl(drawable) : null;
    }

    @Override
    public void recycle() {
        // Nothing to release.
    }

    @Override
    public int getSize() {
        // Estimates 4 bytes per intrinsic pixel, so 100x50 gives 20000. A missing size (-1) can
        // make this 0 or negative, which is clamped to 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the runtime class of the wrapped drawable.
        return (Class<Drawable>) drawable.getClass();
    }
}
