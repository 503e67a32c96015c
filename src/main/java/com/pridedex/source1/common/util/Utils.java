package com.pridedex.source1.common.util;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Some utility functions needed for calculations.
 */
public class Utils {

    /**
     * @param bytes: the data transferred, in bytes
     * @return: String, the actual physical size as the computer shows it
     */
    public static String formatBytes(long bytes) {
        Locale locale = Locale.getDefault();
        // Thresholds are 1024, 1024^2 and 1024^3; the decimal mark follows the default locale,
        // e.g. 1536 gives "1.50 kB".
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

    /**
     * @param number, the actual value as a number
     * @return String, as text, the number turned into the best-fitting unit of the set.
     */
    public static String formatNumberYoutube(long number) {
        char[] suffix = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // Zero gives -Infinity and a negative number gives NaN here; both end below 3 and use the
        // plain grouped branch.
        int value = (int) Math.floor(Math.log10(number));
        int base = value / 3;
        // value >= 3 means base is at least 1, so the ' ' suffix is never chosen; e.g. 123456
        // gives "123.5k".
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(number / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(number);
        }
    }

    /**
     * @param data a time string in the form 00:00:00 or 00:00
     * @return int, converted to seconds
     */
    public static int getDuration(String data){
        int totalDuration = 0;

        // data must not be null, since split runs outside the try.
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

        // "1:02:03" gives 3723 and "02:03" gives 123; any other part count or a bad number gives
        // 0.
        return totalDuration;
    }

    /**
     * @param milliseconds a value in ms
     * @return String, all turned into the right units of the set.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Hours are shown only when non-zero and padded to two digits, e.g. 3723000 gives
        // "01:02:03".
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
