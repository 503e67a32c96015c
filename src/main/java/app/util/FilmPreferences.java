/*
 * Provides a lazily created shared wrapper over the FilmPreference file for float values, falling
 * back to the application instance when the context is null. Puts are written synchronously with
 * commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsafen.fastdownloadvf.AppApplication;

public class FilmPreferences {

    public static FilmPreferences instance;

    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public FilmPreferences(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("FilmPreference", Context.MODE_PRIVATE);
        } else {
            prefs = AppApplication.getInstance().getSharedPreferences("FilmPreference", Context.MODE_PRIVATE);
        }
    }

    public static FilmPreferences getInstance(Context context) {
        // Only the first call's context is used, and the null check is not synchronized.
        if (instance == null) {
            instance = new FilmPreferences(context);
        }
        return instance;
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
}
