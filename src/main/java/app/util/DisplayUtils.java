/*
 * Converts dp to pixels with the display density and reports the screen width and a fixed 340 dp
 * height in pixels.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DisplayUtils {
    public static final String KEY_HEIGHT = "key_height";
    public static final String KEY_WIDTH = "key_width";
    public static final float baseHeightDp = 340.0f;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: density 1.5 times 3 dp is 4.5,
        // which gives 5.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static int getBaseHeightPx(Context context) {
        return dpToPx(context, baseHeightDp);
    }

    public static Map<String, Object> getScreenSizeMap(Context context) {
        Map<String, Object> sizeMap = new HashMap<>();
        sizeMap.put(KEY_WIDTH, getScreenWidthPx(context));
        // The height entry is the 340 dp base, not the display height.
        sizeMap.put(KEY_HEIGHT, getBaseHeightPx(context));
        return sizeMap;
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
