/*
 * Debug helpers that act only when a marker path exists under the app's external files directory.
 * allowDebug checks for that path, and copyFile, write and writeException test it on every call
 * before touching files there. ALLOW_LOG is a process-wide flag set by setEnableLog, which
 * ApiHelper.init drives from allowDebug. Every file method catches its own exceptions and prints
 * the stack trace, so a failed debug write never reaches the caller.
 */
package com.library.python_search_getlink.common;

import android.content.Context;

import com.yausername.youtubedl_common.utils.Security;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LibDebugger {
    private static boolean ALLOW_LOG = false;

    private static final String TAG = Security.decrypt("");

    /**
     * Any exception, including a missing external storage directory, gives false.
     */
    public static boolean allowDebug(Context context) {
        try {
            File file = new File(getExternalFilesDir(context), "");
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies inputPath into the external files directory under filename with Guava's Files.copy,
     * replacing any existing file of that name.
     */
    public static void copyFile(Context context, String inputPath, String filename) {
        try {
            if (allowDebug(context)) {
                File saveFile = new File(getExternalFilesDir(context), filename);
                File copyForm = new File(inputPath);
                try {
                    Files.copy(copyForm, saveFile);
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two timestamped blocks, the exception's toString and its cause, where a missing cause
     * is written as the text null; each block has its own try so a failure in one still keeps the
     * other.
     */
    private static String createStringFromException(Exception exception) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(currentTimeText());
            builder.append(" toString\n");
            builder.append(exception.toString());
            builder.append("\n\n");
        } catch (Exception ignored) {
        }
        try {
            builder.append(currentTimeText());
            builder.append(" getCause\n");
            builder.append(exception.getCause());
            builder.append("\n\n");
        } catch (Exception ignored) {
        }

        return builder.toString();
    }

    private static String currentTimeText() {
        // 24-hour time with milliseconds, then the weekday name in the Vietnamese locale and
        // day/month/year.
        String DATE_FORMAT_NOW = "HH:mm:ss:SSS EEEE/dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, new Locale("vi", "VN"));
        String stringDate = sdf.format(new Date(System.currentTimeMillis()));
        return stringDate;
    }

    public static void e(String s) {
        if (ALLOW_LOG) {
            new StringBuilder().append("zxcv ").append(TAG);
        }
    }

    private static File getExternalFilesDir(Context context) {
        // Android returns null here when shared storage is unavailable, and mkdirs then throws;
        // the callers' catch blocks turn that into a no-op.
        File dir = context.getExternalFilesDir(null);
        dir.mkdirs();
        return dir;
    }

    private static void writeStringToFile(String body, String filePath) {
        try {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file, true);
            PrintWriter pw = new PrintWriter(file);
            pw.print("");
            pw.close();
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(body);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from ApiHelper.init; the flag stays set for the rest of the process.
     */
    public static void setEnableLog(boolean enableLog) {
        ALLOW_LOG = enableLog;
    }

    /**
     * Writes body to filename inside the external files directory, only when debugging is allowed.
     */
    public static void write(Context context, String filename, String body) {
        try {
            if (allowDebug(context)) {
                File file = new File(getExternalFilesDir(context), filename);
                writeStringToFile(body, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as write, with the text built from the exception's toString and cause.
     */
    public static void writeException(Context context, String filename, Exception exception) {
        try {
            if (allowDebug(context)) {
                File file = new File(getExternalFilesDir(context), filename);
                writeStringToFile(createStringFromException(exception), file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
