/*
 * Reports outcomes of four kinds of operation to Firebase Analytics, one method each, all built on
 * the same steps: pick a success or error event name, attach a shortened exception text on error,
 * then log the event. A single lazily created instance is handed to callers; it holds no state.
 * Any exception thrown while building or logging the event is caught and printed, so reporting
 * never fails the caller.
 */
package com.library.python_search_getlink.common.util;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventUtils {
    private static FirebaseEventUtils mFirebaseEventUtils;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static FirebaseEventUtils getInstances() {
        if (mFirebaseEventUtils == null) {
            mFirebaseEventUtils = new FirebaseEventUtils();
        }
        return mFirebaseEventUtils;
    }

    public void logEventYTDLSource(Context context, boolean isKidSafe, @Nullable Exception e){
        try {
            Bundle bundle = new Bundle();
            String eventName = "";
            if (e == null){
                // The suffix is 1 when isKidSafe is true and 2 otherwise, so a kid-safe success
                // logs YTDL_SOURCE_SUCCESS_TIME_1_, keeping the trailing underscore.
                eventName = String.format("YTDL_SOURCE_SUCCESS_TIME_%s_", isKidSafe ? "1" : "2");
            }else {
                eventName = String.format("YTDL_SOURCE_ERROR_TIME_%s_", isKidSafe ? "1" : "2");
                String exception = e.toString();
                // Texts of 100 characters or more are cut to their first 99 characters: a
                // 150-character text keeps 99, while a 99-character one stays whole.
                exception = exception.length() >= 100 ? exception.substring(0, 99) : exception;
                bundle.putString("exception", exception);
            }
            // On success the bundle is sent empty; only error events carry the exception
            // parameter.
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void logEventYTDLVersion(Context context, boolean isKidSafe, @Nullable Exception e){
        try {
            Bundle bundle = new Bundle();
            String eventName = "";
            if (e == null){
                // Same naming as logEventYTDLSource, with the YTDL_VERSION prefix instead.
                eventName = String.format("YTDL_VERSION_SUCCESS_TIME_%s_", isKidSafe ? "1" : "2");
            }else {
                eventName = String.format("YTDL_VERSION_ERROR_TIME_%s_", isKidSafe ? "1" : "2");
                String exception = e.toString();
                exception = exception.length() >= 100 ? exception.substring(0, 99) : exception;
                bundle.putString("exception", exception);
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Follows logEventYTDLSource step for step; only the event-name prefixes differ.
     */
    public void logEventYTSSource(Context context, boolean isKidSafe, @Nullable Exception e){
        try {
            Bundle bundle = new Bundle();
            String eventName = "";
            if (e == null){
                eventName = String.format("YTS_SOURCE_SUCCESS_TIME_%s_", isKidSafe ? "1" : "2");
            }else {
                eventName = String.format("YTS_SOURCE_ERROR_TIME_%s_", isKidSafe ? "1" : "2");
                String exception = e.toString();
                exception = exception.length() >= 100 ? exception.substring(0, 99) : exception;
                bundle.putString("exception", exception);
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same steps again, using the YTS_VERSION prefixes.
     */
    public void logEventYTSVersion(Context context, boolean isKidSafe, @Nullable Exception e){
        try {
            Bundle bundle = new Bundle();
            String eventName = "";
            if (e == null){
                eventName = String.format("YTS_VERSION_SUCCESS_TIME_%s_", isKidSafe ? "1" : "2");
            }else {
                eventName = String.format("YTS_VERSION_ERROR_TIME_%s_", isKidSafe ? "1" : "2");
                String exception = e.toString();
                exception = exception.length() >= 100 ? exception.substring(0, 99) : exception;
                bundle.putString("exception", exception);
            }
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
