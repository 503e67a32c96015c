package ads;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.library.python_search_getlink.common.ConstantString;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.InitConfig;

/**
 * Keeps the remote config JSON and answers which online source the app uses.
 * No config server is named in the app, so init reports that through the ErrorCallback and
 * finishes with an empty config: every config value keeps its default.
 */
public class AdsInitializer {
    private static final String KEY_BLACKLIST = "blacklist";

    @Nullable
    private static JSONObject config;

    /** The key is not used here. */
    public static void setAppKey(String key) {
    }

    public static void init(Application application, InitConfig initConfig, ErrorCallback errorCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                errorCallback.onError(new IllegalStateException("No remote config server"));
                config = new JSONObject();
                initConfig.onFinished();
            }
        });
    }

    /** The loaded config; null before init has finished. */
    @Nullable
    public static JSONObject getConfigJson(Context context) {
        return config;
    }

    /** The data handed to the search library; the same config. */
    @Nullable
    public static JSONObject getClientInfo(Context context) {
        return config;
    }

    /** The source the search library uses for search and links. */
    public static String getSearchEngine(Context context) {
        return ConstantString.yt;
    }

    /** True when the config lists the video id or its channel id. */
    public static boolean isBlackListed(Context context, String key, String thumb, String title, String owner, String channelId) {
        JSONArray list = config == null ? null : config.optJSONArray(KEY_BLACKLIST);
        if (list == null) return false;
        for (int i = 0; i < list.length(); i++) {
            String entry = list.optString(i);
            if (entry.equals(key) || entry.equals(channelId)) return true;
        }
        return false;
    }
}
