/*
 * Glide decoder that passes a Drawable through unchanged by wrapping it as a Resource. It claims
 * every source and ignores the requested width, height and options.
 */
package app.drawables;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public @Nullable
    Resource<Drawable> decode(
            @NonNull Drawable source, int width, int height, @NonNull Options options) {
        // wrap returns null only for a null source, so any real drawable always yields a resource.
        return DrawableResourceImpl.wrap(source);
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options) {
        return true;
    }
}
