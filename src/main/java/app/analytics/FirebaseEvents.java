/*
 * Turns app activity into Firebase Analytics events: each log method fills a Bundle with the
 * fields of one event and passes it, under a fixed event name, to logEvent. logEvent writes those
 * fields to LinkLogger, merges them with identifiers read from shared preferences, and sends the
 * result to Firebase Analytics. Callers reach the methods through the shared instance that
 * getInstance creates on first use. Failures inside logEvent are caught and passed to Crashlytics
 * through logException. Work done before logEvent runs, such as reading fields of a null argument,
 * is outside that handler.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import app.ads.AdNetworks;

import com.anythink.core.api.ATAdInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.library.python_search_getlink.common.model.Video;

import app.settings.LinkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public log method builds a Bundle of event-specific fields and hands it to logEvent, which
 * adds device identifiers and sends it to Firebase Analytics.
 */
public class FirebaseEvents {
    /**
     * Public and mutable, so code that assigns it replaces the object that getInstance hands out.
     */
    public static FirebaseEvents instance;
    /**
     * Creates the instance on the first call while the field is still null. Later calls return
     * that same object. logEvent's error handler also uses it.
     */
    public static FirebaseEvents getInstance() {
        if (instance == null) {
            instance = new FirebaseEvents();
        }
        return instance;
    }

    /**
     * Records an ad click. The platform and source come from adInfo, and the format and unit name
     * come from the screen type. type must be non-null, because a switch on null throws a
     * NullPointerException before logEvent is reached.
     */
    public void logClickAd(Context context, @Nullable ATAdInfo adInfo, AdNetworks.AppScreen type) {
        Bundle b = new Bundle();
        // A null adInfo is reported as the AdMob platform, with the source name that AdNetworks
        // gives for firm id -1. A non-null adInfo is reported as TopOn, using its network firm id.
        if(adInfo == null) {
            b.putString("AD_PLATFORM", AdNetworks.AdMediator.ADMOB.getValue());
            b.putString("AD_SOURCE", AdNetworks.getNetworkName(-1));
        } else {
            b.putString("AD_PLATFORM", AdNetworks.AdMediator.TOPONAD.getValue());
            b.putString("AD_SOURCE", AdNetworks.getNetworkName(adInfo.getNetworkFirmId()));
        }

        // Each listed screen maps to banner, interstitial or native, and the unit name is the
        // screen's own value. A screen type that is not listed falls through with no AD_FORMAT or
        // AD_UNIT_NAME, and the event is still sent.
        switch(type) {
            case BANNER_HOME:
            case BANNER_FILES:
            case BANNER_SETTING:
                b.putString("AD_FORMAT", AdNetworks.AdFormat.BANNER.getValue());
                b.putString("AD_UNIT_NAME", type.getValue());
                break;

            case WELCOME:
            case DOWNLOAD:
            case HOME_TO_OTHER_SCREEN:
                b.putString("AD_FORMAT", AdNetworks.AdFormat.INTERSTITIAL.getValue());
                b.putString("AD_UNIT_NAME", type.getValue());
                break;

            case NATIVE_SEARCH:
            case NATIVE_LIST_DATA:
            case NATIVE_PLAYER_SCREEN:
            case NATIVE_EXIT:
                b.putString("AD_FORMAT", AdNetworks.AdFormat.NATIVE.getValue());
                b.putString("AD_UNIT_NAME", type.getValue());
                break;
        }
        logEvent(context, "USER_CLICK_AD", b);
    }

    public void logBackToShowExitApp(Context context) {
        logEvent(context, "USER_BACK_TO_SHOW_EXIT_APP", new Bundle());
    }

    // B: Going in
    public void logGotoHome(Context context) {
        logEvent(context, "USER_GOTO_HOME", new Bundle());
    }

    public void logGotoFiles(Context context) {
        logEvent(context, "USER_GOTO_FILES", new Bundle());
    }

    public void logGotoSearchOnline(Context context) {
        logEvent(context, "USER_GOTO_SEARCH_ONLINE", new Bundle());
    }

    public void logGotoSetting(Context context) {
        logEvent(context, "USER_GOTO_SETTING", new Bundle());
    }

    // DOWNLOAD: Tracking the download of a video file
    public void logDownloadSuccess(Context context, String id, String name, long startTime) {
        // id and the file name go under "id" and "path"; the same keys are used by the error,
        // pause and resume events.
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("path", name);
        // The duration is measured here, not passed in. If startTime was taken 2500 ms before this
        // call, "cost" is 2500. startTime must come from System.currentTimeMillis for the
        // difference to mean milliseconds.
        b.putLong("cost", System.currentTimeMillis() - startTime);
        logEvent(context, "DL_SUCCESS", b);
    }

    public void logDownloadError(Context context, String id, String name, long cost, Exception error) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("path", name);
        // Unlike logDownloadSuccess, the caller supplies an already measured cost.
        b.putLong("cost", cost);
        // error must be non-null. This call runs before logEvent, so a NullPointerException here
        // is not caught by its handler. The same applies to every method that calls ex.toString().
        b.putString("exception", error.toString());
        logEvent(context, "DL_ERROR", b);
    }

    /**
     * Sends the exception straight to Crashlytics as a non-fatal report, bypassing logEvent, so no
     * bundle, identifiers or LinkLogger lines go with it.
     */
    public void logException(Exception error) {
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    // REMOTE CONFIG
    public void logConfigOkToponad(Context context) {
        logEvent(context, "GET_CONFIG_OK_TOPONAD", new Bundle());
    }

    public void logConfigOkAdmob(Context context) {
        logEvent(context, "GET_CONFIG_OK_ADMOB", new Bundle());
    }

    public void logConfigFail(Context context) {
        logEvent(context, "GET_CONFIG_FAIL", new Bundle());
    }

    // SEARCH

    public void logSearchHasResult(Context context, String fromId, String keyword, long cost, List<Video> result) {
        // result must be non-null, since the loop and size() read it before logEvent's handler is
        // reached.
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("keyword", keyword);
        b.putLong("cost", cost);

        // The two lists are filled in one pass, so index i of result_ids and index i of
        // result_names describe the same video. An empty result gives result_count 0 and two empty
        // lists.
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        for(Video song : result) {
            ids.add(song.id);
            names.add(song.name);
        }

        // For two videos with ids "a" and "b", result_count is 2 and result_ids is ["a", "b"].
        b.putInt("result_count", result.size());
        b.putStringArrayList("result_ids", ids);
        b.putStringArrayList("result_names", names);
        logEvent(context, "SEARCH_HAS_RESULT", b);
    }

    public void logSearchNoResult(Context context, String fromId, String keyword, Exception ex) {
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("keyword", keyword);
        b.putString("exception", ex.toString());
        logEvent(context, "SEARCH_NO_RESULT", b);
    }

    // GET LINK MP3 and PLAY
    public void logGetLink(Context context, String fromId, @NonNull Video song) {
        // The get-link, success and failure events share the same four song fields. Only cost or
        // exception is added on top, so the three events can be matched by id.
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("id", song.id);
        b.putString("name", song.name);
        b.putInt("duration", song.duration);
        logEvent(context, "GET_LINK", b);
    }

    public void logGetLinkSuccess(Context context, String fromId, @NonNull Video song, long cost) {
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("id", song.id);
        b.putString("name", song.name);
        b.putInt("duration", song.duration);
        b.putLong("cost", cost);
        logEvent(context, "GET_LINK_SUCCESS", b);
    }

    public void logGetLinkUnsuccess(Context context, String fromId, @NonNull Video song, Exception ex) {
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("id", song.id);
        b.putString("name", song.name);
        b.putInt("duration", song.duration);
        b.putString("exception", ex.toString());
        logEvent(context, "GET_LINK_UNSUCCESS", b);
    }

    public void logNotThroughSplash(Context context) {
        logEvent(context, "NOT_THROUGH_SPLASH", new Bundle());
    }

    // C: Interactions when the download or listen button is pressed
    // 1. When the download button is pressed
    // 2. When the listen button is pressed
    public void logDownloadFile(Context context, @NonNull Video song, boolean isVideo, long fileSize) {
        Bundle b = new Bundle();
        b.putString("id", song.id);
        b.putString("name", song.name);
        // Here "from" is read from the song itself, while most other events take it as a fromId
        // argument.
        b.putString("from", song.from);
        b.putInt("duration", song.duration);
        // The flag becomes the text "video" or "audio" under "type"; size is sent as given.
        b.putString("type", isVideo ? "video" : "audio");
        b.putLong("size", fileSize);
        logEvent(context, "USER_DL_FILE", b);
    }

    public void logPlayOnline(Context context, String fromId, @NonNull Video song) {
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("id", song.id);
        b.putString("name", song.name);
        b.putInt("duration", song.duration);
        logEvent(context, "USER_PLAY_ONLINE", b);
    }

    public void logPlayOnlineError(Context context, String fromId, @NonNull Video song, Exception ex) {
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("id", song.id);
        b.putString("name", song.name);
        b.putInt("duration", song.duration);
        b.putString("exception", ex.toString());
        logEvent(context, "PLAY_ONLINE_ERROR", b);
    }

    // ERRORS WHEN DOWNLOADING
    public void logNotAllowReadWriteStorage(Context context) {
        logEvent(context, "USER_NOT_ALLOW_READ_WRITE_STORAGE", new Bundle());
    }

    public void logNotAllowDrawTop(Context context) {
        logEvent(context, "USER_NOT_ALLOW_DRAW_TOP", new Bundle());
    }

    // ALLOW
    public void logAllowReadWriteStorage(Context context) {
        logEvent(context, "USER_ALLOW_READ_WRITE_STORAGE", new Bundle());
    }

    public void logAllowDrawTop(Context context) {
        logEvent(context, "USER_ALLOW_DRAW_TOP", new Bundle());
    }

    // ABOUT
    public void logShareApp(Context context) {
        logEvent(context, "USER_SHARE_APP", new Bundle());
    }

    public void logRateApp(Context context) {
        logEvent(context, "USER_RATE_APP", new Bundle());
    }


    // TAB FILES
    public void logPauseDownload(Context context, String id, String title) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("path", title);
        logEvent(context, "USER_PAUSE_DL", b);
    }

    public void logResumeDownload(Context context, String id, String title) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("path", title);
        logEvent(context, "USER_RESUME_DL", b);
    }

    // AUDIO
    public void logPlayAudioOffline(Context context, String path, String name) {
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putString("name", name);
        logEvent(context, "USER_PLAY_AUDIO_OFFLINE", b);
    }

    public void logDeleteAudio(Context context, String path, String name) {
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putString("name", name);
        logEvent(context, "USER_DELETE_AUDIO", b);
    }

    public void logPlayAudioOfflineError(Context context, String path, String name, Exception ex) {
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putString("name", name);
        b.putString("exception", ex.toString());
        logEvent(context, "PLAY_AUDIO_OFFLINE_ERROR", b);
    }

    // VIDEO
    public void logPlayVideoOffline(Context context, String path, String name) {
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putString("name", name);
        logEvent(context, "USER_PLAY_VIDEO_OFFLINE", b);
    }

    public void logClickCutVideo(Context context, String path) {
        Bundle b = new Bundle();
        b.putString("path", path);
        logEvent(context, "USER_CLICK_CUT_VIDEO", b);
    }

    public void logDeleteVideo(Context context, String path, String name) {
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putString("name", name);
        logEvent(context, "USER_DELETE_VIDEO", b);
    }

    public void logPlayVideoOfflineError(Context context, String path, String name, Exception ex) {
        Bundle b = new Bundle();
        b.putString("path", path);
        b.putString("name", name);
        b.putString("exception", ex.toString());
        logEvent(context, "PLAY_VIDEO_OFFLINE_ERROR", b);
    }

    // SETTING
    public void logChangeDownloadFolder(Context context, String path) {
        Bundle b = new Bundle();
        b.putString("path", path);
        logEvent(context, "USER_CHANGE_DL_FOLDER", b);
    }

    public void logUseSdcard(Context context, String path) {
        Bundle b = new Bundle();
        b.putString("path", path);
        logEvent(context, "USER_USE_SDCARD", b);
    }

    // SEARCH TAB
    public void logSearchOnline(Context context, String fromId, String keyword) {
        Bundle b = new Bundle();
        b.putString("from", fromId);
        b.putString("keyword", keyword);
        logEvent(context, "USER_SEARCH_ONLINE", b);
    }

    public void logShareFile(Context context, String url, String filename) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("path", filename);
        logEvent(context, "USER_SHARE_FILE", b);
    }

    // D: The user turns on a VPN
    public void logUsingVpn(Context context) {
        logEvent(context, "USER_USING_VPN", new Bundle());
    }

    // D: The user runs the app on a virtual device
    public void logUsingVirtualDevice(Context context) {
        logEvent(context, "USER_USING_VIRTURAL_DEVICE", new Bundle());
    }

    // D: The user turns on dark mode
    public void logUseNightMode(Context context) {
        logEvent(context, "USER_USE_NIGHT_MODE", new Bundle());
    }

    // D: The user presses exit app
    public void logClickExitApp(Context context) {
        logEvent(context, "USER_CLICK_EXIT_APP", new Bundle());
    }

    // D: The pip button is pressed
    public void logPip(Context context, boolean isAllow)  {
        // No fields are added; the flag only decides which of the two event names is sent.
        Bundle b = new Bundle();

        if(isAllow) {
            logEvent(context, "USER_ALLOW_PIP", b);
        } else {
            logEvent(context, "USER_NOT_ALLOW_PIP", b);
        }
    }

    /**
     * Reads each value back out of params by type and copies it into a new bundle that already
     * holds the event name and the device identifiers. It then sends that bundle. Any exception
     * thrown in this method is caught, so the caller never sees it.
     */
    public final void logEvent(Context context, String event, Bundle params) {
        try {
            // The debug output lists only the caller's fields, because the identifiers are added
            // afterwards.
            LinkLogger.log("FirebaseEventUtils", "------------------------");
            LinkLogger.log("FirebaseEventUtils", event);

            for (String key : params.keySet()) {
                LinkLogger.log("FirebaseEventUtils", key + " = " + params.get(key));
            }

            LinkLogger.log("FirebaseEventUtils", "                                ");
            // The identifiers come from two stores. device_id comes from the private "device_id"
            // preference file. AppSetId and referrerUrl come from the default preferences, under
            // keys prefixed with the package name. Any value that is missing is sent as an empty
            // string.
            SharedPreferences prefProtected = PreferenceManager.getDefaultSharedPreferences(context);
            // read appsetid and receive referrerurl from shared preferences
            SharedPreferences sharedPref = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String uniqueID = sharedPref.getString("device_id", "");
            String uniqueIDAndroid8 = prefProtected.getString(context.getPackageName() + "AppSetId","");
            String referrerUrl = prefProtected.getString(context.getPackageName() + "referrerUrl","");

            // The event name is written to both item_id and item_name, next to the three
            // identifiers.
            Bundle b = new Bundle();
            b.putString("item_id", event);
            b.putString("item_name", event);
            b.putString("device_id", uniqueID);
            b.putString("AppSetId", uniqueIDAndroid8);
            b.putString("referrerUrl", referrerUrl);

            // Caller fields are copied after the fixed keys, so a caller key with the same name,
            // such as "device_id", would replace the stored identifier in the sent bundle.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Only String, Integer, Long and list values are copied. A value of any other
                // type, such as a boolean or double, is left out of the sent event without notice.
                // putInt and putLong in the log methods store Integer and Long, which is why those
                // two cases match.
                if (value instanceof String) {
                    b.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    b.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    b.putLong(key, (Long) value);
                } else if (value instanceof List<?>) {
                    // A list is read back with getStringArrayList, so only string lists, as built
                    // in logSearchHasResult, keep their contents.
                    b.putStringArrayList(key, params.getStringArrayList(key));
                }
            }

            // Sends the event through the FirebaseAnalytics instance for this context, under the
            // caller's event name.
            FirebaseAnalytics.getInstance(context).logEvent(event, b);

        } catch (Exception ex) {
            // Logging failures are printed and recorded with Crashlytics rather than rethrown, so
            // a faulty preference read or send does not interrupt the calling screen.
            ex.printStackTrace();
            getInstance().logException(ex);
        }
    }
}
