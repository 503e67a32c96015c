/*
 * Keeps playback progress per link in a map that is loaded from a file when created and written
 * back whole after each change. init builds the shared instance and getInstance returns it, which
 * is null until init has run.
 */
package app.settings;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;

import app.util.FileUtils;

import java.util.HashMap;

import model.CachedProgress;

public class WatchHistory {
    private static final String KEY_HISTORY_WATCH = "KEY_HISTORY_WATCH";
    public HashMap<String, CachedProgress> history;

    public static WatchHistory instance;

    public WatchHistory(Context context) {
        // When the reader gives back null, the code starts with an empty map.
        history = FileUtils.readObjectFromFile(KEY_HISTORY_WATCH, context);
        if (history == null) {
            history = new HashMap<>();
        }
    }

    public static void init(Context context) {
        instance = new WatchHistory(context);
    }

    public static WatchHistory getInstance() {
        return instance;
    }

    /**
     * Writes the file only when the link was present.
     */
    public void remove(Context context, String link) {
        if (getInstance().history.containsKey(link)) {
            getInstance().history.remove(link);
            FileUtils.writeObjectToFile(KEY_HISTORY_WATCH, context, getInstance().history);
        }
    }

    public void save(Context context, String link, ExoPlayer exoPlayer) {
        if (exoPlayer == null) return;
        // new entries are only stored once at least 45 seconds were watched
        if (!history.containsKey(link) && exoPlayer.getCurrentPosition() < 1000 * 45) return;
        // Position and duration come from the player in milliseconds, together with the wall-clock
        // save time. A link that is already stored is overwritten even below 45 seconds.
        CachedProgress cachedProgress = new CachedProgress(exoPlayer.getCurrentPosition(), exoPlayer.getDuration(), System.currentTimeMillis());
        history.put(link, cachedProgress);
        FileUtils.writeObjectToFile(KEY_HISTORY_WATCH, context, history);
    }

}
