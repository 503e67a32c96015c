package app.drawables;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.decode.DecodeOptions;
import app.decode.Decoder;
import app.resource.Resource;

/**
 * Passes the drawable through unchanged; width, height and options are ignored.
 */
public class DrawableDecoder implements Decoder<Drawable, Drawable> {
    @Override
    public @Nullable
    Resource<Drawable> decode(
            @NonNull Drawable source, int width, int height, @NonNull DecodeOptions options) {
        return DrawableResourceImpl.wrap(source);
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull DecodeOptions options) {
        // Accepts every source.
        return true;
    }
}
