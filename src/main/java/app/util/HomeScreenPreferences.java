/*
 * Provides a shared wrapper over the default SharedPreferences that holds two boolean flags, both
 * written with apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

public final class HomeScreenPreferences {

    public static HomeScreenPreferences instance;

    public final SharedPreferences prefs;

    public HomeScreenPreferences(@NonNull Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static HomeScreenPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            // Keeps the application context, so the cached instance never holds an activity.
            instance = new HomeScreenPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isOnHomeScreen() {
        // Reads false until setOnHomeScreen has stored a value.
        return this.prefs.getBoolean("IS_ON_HOME_SCREEN", false);
    }

    public void setInitedConfig(boolean isInit) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("IS_INITED_CONFIG", isInit);
        editor.apply();
    }

    public void setOnHomeScreen(boolean isOnHomeScreen) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("IS_ON_HOME_SCREEN", isOnHomeScreen);
        editor.apply();
    }
}
