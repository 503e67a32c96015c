/*
 * Static entry point of the library. init stores the download URLs and starts YoutubeDL only when
 * the init data asks for it. search and getLink route a request by comparing from with
 * ConstantString.yt and ConstantString.archive, and reject any other value with onError.
 * searchMore and canSearchVideoMore cover paging, which only the YouTube path supports. Each
 * routed call makes a fresh ApiExecute, which holds no state.
 */
package com.library.python_search_getlink.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.callback.SearchCallback;
import com.library.python_search_getlink.common.callback.SourceOnlineCallback;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_common.SharedPrefsHelper;
import com.yausername.youtubedl_common.utils.Security;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    public static boolean canSearchVideoMore(String from) {
        // Any source other than the yt constant, archive included, reports false.
        if (from.equals(ConstantString.yt)) {
            ApiExecute apiExecute = new ApiExecute();
            return apiExecute.canSearchVideoMore();
        } else {
            return false;
        }
    }

    public static void getLink(
            @NonNull final Context context,
            @NonNull final String from,
            @NonNull final String videoIdOrUrl,
            final int timeouts,
            @NonNull final GetLinkCallback callback) {
        if (from.equals(ConstantString.yt)) {
            ApiExecute apiExecute = new ApiExecute();
            apiExecute.getLinkYoutube(context, videoIdOrUrl, timeouts, callback);
        } else if (from.equals(ConstantString.archive)) {
            ApiExecute apiExecute = new ApiExecute();
            apiExecute.getLinkArchive(videoIdOrUrl, timeouts, callback);
        } else {
            callback.onError(new Exception("Invalid parameter \"from\""));
        }
    }

    public static String getVersion() {
        return "";
    }

    public static void init(@NonNull final Context context,
                            @NonNull String youtubeDlUrl,
                            @NonNull String youtubeDlSourceUrl,
                            @NonNull String ytsUrl,
                            @NonNull String ytsSourceUrl,
                            @Nullable JSONObject data,
                            @NonNull final SourceOnlineCallback callback) {

        // Logging is switched on only when the debug marker path exists in the app's external
        // files directory.
        LibDebugger.setEnableLog(LibDebugger.allowDebug(context));
        LibDebugger.e(getVersion());

        try {
            // URLs are stored before data is checked, so they are saved even when data is null or
            // YoutubeDL is never started.
            SharedPrefsHelper.storeUrls(context, youtubeDlUrl, youtubeDlSourceUrl, ytsUrl, ytsSourceUrl);

            // A null data object or one with no keys skips YoutubeDL start-up; otherwise the
            // usingY key must be present, and only the value 1 starts it.
            if (data != null) {
                if (data.toString().equals("{}")) {
                    LibDebugger.e(Security.decrypt(""));
                } else {
                    // getString throws JSONException when the key is missing; the catch below only
                    // logs it, leaving YoutubeDL uninitialised.
                    String usingYValue = data.getString(ConstantString.usingY);
                    boolean isUsingY = usingYValue.equals("1");
                    LibDebugger.e(Security.decrypt("")
                            + isUsingY
                    );
                    if (isUsingY) {
                        initYoutubeDL(context, callback);
                    }
                }
            }
        } catch (JSONException e) {
            LibDebugger.e(Security.decrypt(""));
        } catch (YoutubeDLException e) {
            LibDebugger.e(e.toString());
        } catch (Exception e) {
            LibDebugger.e("Other Exception" + ": " + e);
        }
    }

    private static void initYoutubeDL(@NonNull final Context context, @NonNull final SourceOnlineCallback callback) throws YoutubeDLException {
        YoutubeDL.getInstance().init(context, callback);
    }

    public static void search(
            @NonNull final Context context,
            @NonNull final String from,
            @NonNull final String keyword,
            final int timeouts,
            @NonNull final SearchCallback callback) {
        if (from.equals(ConstantString.yt)) {
            ApiExecute apiExecute = new ApiExecute();
            apiExecute.searchYoutube(context, keyword, timeouts, callback);
        } else if (from.equals(ConstantString.archive)) {
            ApiExecute apiExecute = new ApiExecute();
            apiExecute.searchArchive(keyword, timeouts, callback);
        } else {
            callback.onError(new Exception("Invalid parameter \"from\""));
        }
    }

    /**
     * Always goes to the YouTube path, whatever source the previous search used.
     */
    public static void searchMore(
            final Context context,
            final int timeouts,
            final SearchCallback callback) {

        ApiExecute apiExecute = new ApiExecute();
        apiExecute.searchVideoMore(context, timeouts, callback);
    }
}
