/*
 * Base Glide resource that holds one non-null Drawable. get hands out a new copy built from the
 * drawable's constant state when it has one, and otherwise returns the shared instance. initialize
 * readies bitmap-backed drawables for drawing.
 */
package app.drawables;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    public final T drawable;

    public DrawableResource(T drawable) {
        // checkNotNull makes construction throw on a null drawable.
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @NonNull
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            // Without a constant state, the same drawable is returned every time, so all callers
            // share its state and bounds.
            return drawable;
        }
        @SuppressWarnings("unchecked")
        T result = (T) constantState.newDrawable();
        return result;
    }

    @Override
    public void initialize() {
        // prepareToDraw lets the bitmap be readied before its first draw; for a GifDrawable, only
        // the first frame is prepared.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
