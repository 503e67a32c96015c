package effects;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * The look of the large background thumbnail of the music panel: the art is darkened so that the
 * title, artist and controls drawn over it stay readable.
 */
public class ThumbnailEffect {

    public static void apply(ImageView imageView) {
        imageView.setColorFilter(Color.argb(153, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }
}
