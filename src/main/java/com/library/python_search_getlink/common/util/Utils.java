/*
 * Static helpers for sizes, counts and durations, plus a network check; none keeps state. Stream
 * uses formatBytes for sizeText, and Video uses milliSecondsToTimer for durationText.
 */
package com.library.python_search_getlink.common.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.DecimalFormat;
import java.util.Locale;

public class Utils {
    /**
     * Picks the first unit whose bound the value is under, using powers of 1024. For example, 1536
     * gives 1.50 kB, using the default locale's decimal mark.
     */
    public static String formatBytes(long bytes) {
        Locale locale = Locale.getDefault();
        if (bytes < 1024) {
            return String.format(locale, "%d B", bytes);
        }

        if (bytes < 1048576) {
            return String.format(locale, "%.2f kB", bytes / 1024d);
        }

        if (bytes < 1073741824) {
            return String.format(locale, "%.2f MB", bytes / 1024d / 1024d);
        }

        return String.format(locale, "%.2f GB", bytes / 1024d / 1024d / 1024d);
    }

    public static String formatNumberYoutube(long number) {
        char[] suffix = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // The floor of log10 picks the suffix: 1500000 gives value 6 and base 2, hence 1.5M.
        // Numbers under 1000, and 0 (whose log10 is negative infinity), are printed whole with
        // grouping.
        int value = (int) Math.floor(Math.log10(number));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(number / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(number);
        }
    }

    /**
     * Accepts h:m:s or m:s: 1:02:03 gives 3723 and 02:03 gives 123. Any other part count, or any
     * unparseable part, returns 0.
     */
    public static int getDuration(String data){
        int totalDuration = 0;

        String[] timeArrays = data.split(":");
        try {
            if(timeArrays.length == 3)
            {
                int hours = Integer.parseInt(timeArrays[0]);
                int minutes = Integer.parseInt(timeArrays[1]);
                int seconds = Integer.parseInt(timeArrays[2]);
                totalDuration = hours * 60 * 60 + minutes * 60 + seconds;
            }
            else if(timeArrays.length == 2)
            {
                int minutes = Integer.parseInt(timeArrays[0]);
                int seconds = Integer.parseInt(timeArrays[1]);
                totalDuration = minutes * 60 + seconds;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return totalDuration;
    }

    public static boolean isInternetOnline(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active network exists and is connected or connecting; having no active
        // network counts as offline.
        return connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Hours appear only when non-zero, and each part is padded to two digits. For example,
        // 125000 ms gives 02:05, and 3723000 ms gives 01:02:03.
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours < 10 ? "0" + hours : hours + "";

            finalTimerString += ":";

        }

        if (minutes < 10) {
            finalTimerString += "0" + minutes;

        } else {
            finalTimerString += minutes + "";
        }

        finalTimerString += ":";

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + secondsString;

        return finalTimerString;
    }
}
