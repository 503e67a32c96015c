/*
 * Stores the app's user settings in one private SharedPreferences file, each under a key held in a
 * public final field. Getters supply defaults, and setters write asynchronously with apply. The
 * hidden audio and video lists are kept as Gson JSON strings. Add and remove read the whole list,
 * change it in memory and write it back through the save methods, so those saves are the only
 * writers of those keys here. The background-allowed default depends on the device's API level,
 * and toggleNightMode flips between two stored values.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.analytics.FirebaseEvents;

import java.util.ArrayList;

public class AppSettings {

    /**
     * Opened once in the constructor; every getter and setter below reads or writes this same
     * instance.
     */
    public final SharedPreferences prefs;

    /**
     * Changing any key string orphans values already stored under the old one.
     */
    public final String keyBackgroundAllowed = "KEY_002";
    public final String keyLaunchCount = "KEY_0023";
    public final String keyHiddenVideos = "HiddenVideo";
    public final String keyHiddenAudios = "HiddenAudio";
    public final String keyNightMode = "KEY_NIGHT_MODE";

    public final String keyDownloadPath = "KEY_DOWNLOAD_PATH";
    public final String keyPasswordVault = "KEY_PASSWORD_VAULT";
    public final String keySecurityEmail = "KEY_SECURITY_EMAIL";
    public final String keyLockScreenMusic = "KEY_ALLOW_PLAY_MUSIC_LOCK_SCREEN";
    public final String keySortType = "KEY_SORT_TYPE";

    public AppSettings(Context context) {
        // MODE_PRIVATE limits the file to this app, and repeated calls with the same name return a
        // shared instance within the process.
        prefs = context.getSharedPreferences("SNAP_TUBE", Context.MODE_PRIVATE);
    }

    public boolean isLockScreenMusicAllowed() {
        // Defaults to true, so lock-screen playback stays on until the user turns it off.
        return prefs.getBoolean(keyLockScreenMusic, true);
    }

    public String getDownloadPath() {
        // With nothing stored, the default is rebuilt on each call from the external storage root
        // followed by /Download/DownloadVideos.
        return prefs.getString(keyDownloadPath, Environment.getExternalStorageDirectory() + "/Download/DownloadVideos");
    }

    public ArrayList<AudioEntity> getHiddenAudios() {
        Gson gson = new Gson();
        String json = prefs.getString(keyHiddenAudios, "");
        // A missing key yields the empty default, which becomes a new empty list without calling
        // Gson.
        if (json.length() == 0) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // AudioEntity objects rather than plain maps.
        return gson.fromJson(json, new TypeToken<ArrayList<AudioEntity>>() {
        }.getType());
    }

    public ArrayList<VideoEntity> getHiddenVideos() {
        Gson gson = new Gson();
        String json = prefs.getString(keyHiddenVideos, "");
        if (json.length() == 0) {
            return new ArrayList<>();
        }
        // Same TypeToken approach as the audio list, yielding VideoEntity elements.
        return gson.fromJson(json, new TypeToken<ArrayList<VideoEntity>>() {
        }.getType());
    }

    public int getLaunchCount() {
        return prefs.getInt(keyLaunchCount, 0);
    }

    public int getNightMode() {
        // Defaults to 1; toggleNightMode expects the stored value to be 1 or 2.
        return prefs.getInt(keyNightMode, 1);
    }

    public String getPasswordVault() {
        return prefs.getString(keyPasswordVault, "");
    }

    public String getSecurityEmail() {
        return prefs.getString(keySecurityEmail, "");
    }

    /**
     * One order for both the music and video lists: 0 date ascending, 1 name A to Z, 2 name Z to A.
     */
    public int getSortType() {
        return prefs.getInt(keySortType, 0);
    }

    public boolean isBackgroundAllowed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O (API 26) the default is true, and below it the default is false; a
            // stored value overrides either.
            return prefs.getBoolean(keyBackgroundAllowed, true);
        }
        return prefs.getBoolean(keyBackgroundAllowed, false);
    }

    public final void saveHiddenAudios(ArrayList<AudioEntity> audios) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(keyHiddenAudios);
        editor.apply();
        Gson gson = new Gson();
        // The same editor's final apply stores the new JSON under the key, replacing the earlier
        // value.
        editor.putString(keyHiddenAudios, gson.toJson(audios));
        editor.apply();
    }

    public final void saveHiddenVideos(ArrayList<VideoEntity> videos) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(keyHiddenVideos);
        editor.apply();
        Gson gson = new Gson();
        editor.putString(keyHiddenVideos, gson.toJson(videos));
        editor.apply();
    }

    public final void removeHiddenAudio(int position) {
        ArrayList<AudioEntity> audios = getHiddenAudios();
        // remove(int) drops by index, not by equality, and throws IndexOutOfBoundsException for a
        // position outside the list, in which case nothing is saved.
        audios.remove(position);
        saveHiddenAudios(audios);
    }

    public void removeHiddenItem(int position, boolean isVideo) {
        if (isVideo) {
            removeHiddenVideo(position);
        } else {
            removeHiddenAudio(position);
        }
    }

    public final void removeHiddenVideo(int position) {
        ArrayList<VideoEntity> videos = getHiddenVideos();
        videos.remove(position);
        saveHiddenVideos(videos);
    }

    public void resetDownloadPath() {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes the same value getDownloadPath falls back to, so later reads no longer depend on
        // an absent key.
        editor.putString(keyDownloadPath, Environment.getExternalStorageDirectory() + "/Download/DownloadVideos");
        editor.apply();
    }

    public void setDownloadPath(String path) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyDownloadPath, path);
        editor.apply();
    }

    public void addHiddenAudio(AudioEntity audio) {
        ArrayList<AudioEntity> audios = getHiddenAudios();
        // contains uses the entity's equals, so a duplicate is not added, but the list is saved
        // either way.
        if (!audios.contains(audio)) {
            audios.add(audio);
        }
        saveHiddenAudios(audios);
    }

    public void addHiddenVideo(VideoEntity video) {
        ArrayList<VideoEntity> videos = getHiddenVideos();
        if (!videos.contains(video)) {
            videos.add(video);
        }
        saveHiddenVideos(videos);
    }

    public void setLaunchCount(int counts) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyLaunchCount, counts);
        editor.apply();
    }

    public void setPasswordVault(String password) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyPasswordVault, password);
        editor.apply();
    }

    public void setBackgroundAllowed(Context context, boolean isAllow) {
        // The analytics event is logged before the value is stored.
        FirebaseEvents.getInstance().logPip(context, isAllow);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyBackgroundAllowed, isAllow);
        editor.apply();
    }

    public void setSecurityEmail(String email) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keySecurityEmail, email);
        editor.apply();
    }

    public void setLockScreenMusicAllowed(boolean isAllow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyLockScreenMusic, isAllow);
        editor.apply();
    }

    public void setSortType(int sortType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keySortType, sortType);
        editor.apply();
    }

    public void toggleNightMode() {
        // Maps 1 to 2 and 2 to 1; any other stored value, such as 0, becomes 3 and then 0 again.
        int newMode = 3 - getNightMode();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyNightMode, newMode);
        editor.apply();
    }
}
