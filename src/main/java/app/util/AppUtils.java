/*
 * Static helpers used across the app's screens: file-name and size/time formatting, clipboard and
 * share intents, permission checks chosen by API level, small dialogs and snackbars, keyboard and
 * screen metrics, network and VPN checks, SDK setup and the store review flow. Methods share only
 * the dialogShowing flag, which showSettingsPrompt sets and clears so that one settings prompt is
 * open at a time. Sharing a file goes through scanMediaFile first to get a Uri for the stream
 * extra. openLink and requestAppReview both end in openUrlWithFallback. initApi and initSdk pass
 * RemoteConfigLoader fields as they stand at the moment of the call.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.library.python_search_getlink.common.ApiHelper;
import com.library.python_search_getlink.common.callback.SourceOnlineCallback;
import com.welsafen.fastdownloadvf.R;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import ads.AdsInitializer;
import ads.ErrorCallback;
import app.config.InitConfig;
import app.analytics.FirebaseEvents;
import app.ads.RemoteConfigLoader;
import emulator.EmulatorDetector;
import graphics.DrawableUtils;
import app.settings.LinkLogger;

public class AppUtils {

    /**
     * Legacy read/write pair, returned by both permission getters below API 33 (TIRAMISU).
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Granular media reads used by getMediaPermissions from API 33 on.
     */
    public static final String[] mediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * Same media reads plus the notification permission; getStoragePermissions returns this from
     * API 33 on, so "storage" checks there also require notifications to be granted.
     */
    public static final String[] mediaNotificationPermissions = new String[]{
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Guard shared with showSettingsPrompt; true while a settings prompt is on screen. It is a
     * plain static field, so it is only consistent when set and read on the UI thread.
     */
    public static boolean dialogShowing = false;

    /**
     * Replaces characters that are not allowed in file names with underscores and drops question
     * marks; for example "a/b:c?" becomes "a_b_c". Other characters, including backslash and
     * asterisk, are left as they are.
     */
    public static String sanitizeFileName(String filename) {
        String titleFile = filename.replace("#", "_");
        titleFile = titleFile.replace("/", "_");
        titleFile = titleFile.replace(" / ", "_");
        titleFile = titleFile.replace(":", "_");
        titleFile = titleFile.replace("|", "_");
        titleFile = titleFile.replace(" | ", "_");
        titleFile = titleFile.replace("?", "");
        titleFile = titleFile.replace("\"", "_");
        return titleFile;
    }

    /**
     * Asks the media scanner to index one file and passes the resulting content Uri to the
     * callback once scanning finishes.
     */
    public static void scanMediaFile(Context context, String filePath, Consumer<Uri> callback) {
        MediaScannerConnection.scanFile(context,
                new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        callback.accept(uri);
                    }
                });
    }

    /**
     * Any failure, such as a missing clipboard service, is printed and logged to analytics rather
     * than thrown, so callers get no signal that the copy failed.
     */
    public static void copyToClipboard(Context context, String content) {
        try {
            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("v1copied", content);
            myClipboard.setPrimaryClip(myClip);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public static void shareText(Context context, String link) {
        Intent sendIntent = new Intent();
        // NEW_TASK on the chooser allows starting from a context that is not an Activity. The
        // chooser uses the link itself as its title.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        // NEW_TASK is added to the chooser on every API level, not only on the one covered by the
        // check above.
        context.startActivity(Intent.createChooser(sendIntent, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The file is scanned first so the share intent can carry a media Uri rather than a raw path.
     */
    public static void shareFile(Context context, String title, String path) {
        scanMediaFile(context, path, new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TITLE, title);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Nothing is shared when the context is not an Activity. The chooser's result
                // comes back to that activity's onActivityResult with request code 1357.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(
                            Intent.createChooser(share, null), 1357);
                }
            }
        });
    }

    /**
     * Shows the full text in a plain dialog with copy and close actions. onDismiss runs however
     * the dialog goes away: copy, close, back press or outside touch.
     */
    public static void showTextDialog(@NonNull Context context, @NonNull String text, @Nullable Runnable onDismiss) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_full_text);

        TextView textView = dialog.findViewById(R.id.dialog_text);
        TextView copyView = dialog.findViewById(R.id.dialog_copy);
        TextView closeView = dialog.findViewById(R.id.dialog_close);

        textView.setText(text);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying also shows the "link was copied" toast, and the dismiss that follows
                // fires onDismiss.
                copyWithToast(context, text);
                dialog.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void showSettingsPrompt(Context context) {
        try {
            // The flag stops a second prompt from stacking on top of one that is already open. It
            // is cleared when the prompt's window goes away: by the OK button (the dialog is not
            // cancelable), or with its activity when that is destroyed or recreated. A failed show
            // clears it too.
            if (AppUtils.dialogShowing) {
                return;
            }
            AppUtils.dialogShowing = true;
            // The theme wrapper gives the dialog the app theme even when the context passed in has
            // another theme or none.
            AlertDialog prompt = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.need_permission))
                    .setMessage(context.getString(2131886581))
                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            setDialogShowing(false);
                            dialog.dismiss();
                        }
                    })
                    .create();
            // Clearing the flag on detach covers window removals that never press OK, such as the
            // activity being destroyed, so the guard cannot stay stuck at true.
            prompt.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    setDialogShowing(false);
                }
            });
            prompt.show();
        } catch (Exception e) {
            setDialogShowing(false);
            LinkLogger.log("error", e.getMessage());
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly; calling again toggles it
     * off.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Integer division truncates each unit. 500000 bytes gives "488kb", 5000000 gives "4 MB" and
     * 3221225472 gives "3 GB". Exactly 1073741824 bytes is not greater than the GB bound, so it
     * falls through to "1024 MB".
     */
    public static String formatStorageSize(long bytes) {
        String rs = null;
        if (bytes < 1048576) {
            rs = (bytes / 1024) + "kb";
        } else if (bytes > 1073741824) {
            final int total_gb_mem = Integer.parseInt("" + bytes / (1024 * 1024 * 1024));
            DecimalFormat myFormatter = new DecimalFormat("#,##,##");
            rs = myFormatter.format(total_gb_mem) + " GB";
        } else {
            final int total_mb_mem = Integer.parseInt("" + bytes / (1024 * 1024));
            DecimalFormat myFormatter = new DecimalFormat("#,##,##");
            rs = myFormatter.format(total_mb_mem) + " MB";
        }

        return rs;
    }

    /**
     * The snackbar action opens this app's system details page, where the user can grant
     * permissions by hand. The result returns to the activity under permissionRequest so it can
     * check again.
     */
    public static void showPermissionSnackbar(Activity activity, View view, int permissionRequest) {
        Snackbar.make(view, activity.getString(R.string.access_files_and_media), Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, permissionRequest);
                    }
                })
                .show();
    }

    /**
     * Same flow as showPermissionSnackbar, but with the storage permission message.
     */
    public static void showStoragePermissionSnackbar(Activity activity, View view, int permissionRequest) {
        Snackbar.make(view, activity.getString(R.string.storage_permission), Snackbar.LENGTH_LONG)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, permissionRequest);
                    }
                })
                .show();
    }

    /**
     * Returns the value it stores, so it can be used inside an expression.
     */
    public static boolean setDialogShowing(boolean showing) {
        return AppUtils.dialogShowing = showing;
    }

    /**
     * Same behavior as openUrlWithFallback, including its Play Store fallback.
     */
    public static void openLink(Context context, String link) {
        openUrlWithFallback(context, link);
    }

    /**
     * The detector's result is posted to the UI thread, so the callback may touch views directly.
     */
    public static void checkEmulator(Activity activity, Consumer<Boolean> callback) {
        EmulatorDetector.with(activity).setCheckTelephony(true).addPackageName("com.bluestacks").setDebug(true).detect(new EmulatorDetector.DetectionCallback() {
            @Override
            public void onResult(boolean result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(result);
                    }
                });
            }
        });
    }

    /**
     * Only Wi-Fi and mobile count as connected. An active Ethernet or other network type returns
     * false, and so does no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        return isConnected;
    }

    public static void copyWithToast(Context context, String text) {
        copyToClipboard(context, text);
        Toast.makeText(context, context.getString(R.string.link_was_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * applyDimension scales by the display density; for example, 16 dp at density 2.0 gives 32 px,
     * the same as dpToPxByDensity.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Uses binary units with two decimals in the default locale. 1536 gives "1.50 kB", with a
     * comma as the decimal mark in some locales, and 1023 gives "1023 B".
     */
    public static String formatBytes(long bytes) {
        int unit = 1024;
        String s = "";
        Locale locale = Locale.getDefault();
        if (bytes < unit) {
            s = String.format(locale, "%d B", bytes);
        } else if (bytes < unit * unit) {
            s = String.format(locale, "%.2f kB", (double) bytes / unit);
        } else if (bytes < unit * unit * unit) {
            s = String.format(locale, "%.2f MB", (double) bytes / unit / unit);
        } else {
            s = String.format(locale, "%.2f GB", (double) bytes / unit / unit / unit);
        }
        return s;
    }

    /**
     * From API 33 on, this returns the media set including POST_NOTIFICATIONS; below it, the
     * legacy read/write pair.
     */
    public static String[] getStoragePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaNotificationPermissions : storagePermissions;
    }

    /**
     * Accepts "h:mm:ss" or "m:ss" and returns seconds. "1:02:03" gives 3723 and "02:05" gives 125.
     * Any other number of parts returns 0, and a non-numeric part throws NumberFormatException.
     */
    public static int parseDuration(String duration) {
        String[] durationParts = duration.split(":");
        int seconds = 0;
        if (durationParts.length == 3) {
            int hours = Integer.parseInt(durationParts[0]);
            int minutes = Integer.parseInt(durationParts[1]);
            int secs = Integer.parseInt(durationParts[2]);
            seconds = hours * 3600 + minutes * 60 + secs;
        } else if (durationParts.length == 2) {
            int minutes = Integer.parseInt(durationParts[0]);
            int secs = Integer.parseInt(durationParts[1]);
            seconds += minutes * 60 + secs;
        }
        return seconds;
    }

    public static String formatDuration(long millis) {
        String hms = "";
        // Hours are shown from one hour on. For example, 3723000 ms gives "01:02:03" and 125000
        // ms gives "02:05".
        if (millis >= 3600000) {
            hms = String.format(Locale.US, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        } else {
            // Below one hour toHours is 0, so the minutes term is just the total minutes; the
            // seconds term keeps only the remainder within the current minute.
            hms = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        }
        return hms;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The size comes from
     * the default display.
     */
    @SuppressLint("NewApi")
    public static int getScreenHeight(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Same Activity precondition as getScreenHeight, returning the x size instead.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidth(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static String[] getMediaPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermissions : storagePermissions;
    }

    /**
     * Loads the drawable with the context's theme, then passes it to DrawableUtils.tint with the
     * given color.
     */
    public static Drawable getTintedDrawable(@NonNull Context context, int resId, int color) {
        return DrawableUtils.tint(getDrawable(context.getResources(), resId, context.getTheme()), color);
    }

    public static Drawable getDrawable(@NonNull Resources res, int resId, @Nullable Resources.Theme theme) {
        return res.getDrawable(resId, theme);
    }

    public static boolean hasStoragePermissions(Context context) {
        return checkPermissions(context, getStoragePermissions());
    }

    /**
     * Every permission is checked, even after one fails, and one analytics event is logged per
     * call for the combined result. An empty array counts as granted.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {

        boolean hasPermission = true;
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }
        if (hasPermission) {
            FirebaseEvents.getInstance().logAllowReadWriteStorage(context);
        } else {
            FirebaseEvents.getInstance().logNotAllowReadWriteStorage(context);
        }

        return hasPermission;
    }

    /**
     * From API 33 on, this checks audio and video reads only; below it, it checks the legacy pair,
     * like hasStoragePermissions.
     */
    public static boolean hasMediaPermissions(Context context) {
        return checkPermissions(context, getMediaPermissions());
    }

    /**
     * Hides the keyboard using the window the given view belongs to.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void initApi(Context context) {
        // Exceptions that the library reports through the callback go to analytics; nothing is
        // thrown back to the caller.
        ApiHelper.init(context, RemoteConfigLoader.apiUrl, RemoteConfigLoader.apiKey, RemoteConfigLoader.apiSecret, RemoteConfigLoader.apiToken, AdsInitializer.getClientInfo(context), new SourceOnlineCallback() {
            @Override
            public void onRecordException(@NonNull Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }
        });
    }

    public static void initSdk(Application context, InitConfig config) {
        // The app key has to be set before init is called so the SDK starts with it.
        AdsInitializer.setAppKey(RemoteConfigLoader.appKey);
        AdsInitializer.init(context, config, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }
        });
    }

    // A running VPN usually shows up as an active "tun0" interface.
    public static boolean isVpnActive() {
        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface :
                    Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    networkList.add(networkInterface.getName());
                }
            }
            // Interfaces that are down are skipped, and only the exact name "tun0" counts; any
            // error during enumeration returns false.
            return networkList.contains("tun0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Formats as "mm:ss", with an hour prefix only when at least one full hour has passed. 3723000
     * gives "01:02:03" and 125000 gives "02:05"; leftover milliseconds are dropped, and hours of
     * 10 or more are not padded.
     */
    public static String formatTimeHms(long timeMs) {
        String tSh = "";
        String tSm = "";
        String tSs = "";
        int h = (int) (timeMs / 3600000);
        long h1 = (timeMs % 3600000);
        int m = (int) (h1 / 60000);
        long m1 = (h1 % 60000);
        int s = (int) (m1 / 1000);
        tSh = h > 0 ? (h < 10 ? "0" + h : h + "") + ":" : "";

        if (m < 10) {
            tSm = "0" + m;
        } else {
            tSm = m + "";
        }

        if (s < 10) {
            tSs = "0" + s;
        } else {
            tSs = s + "";
        }


        return tSh + tSm + ":" + tSs;
    }

    /**
     * Multiplies by the display density directly; 10 dp at density 3.0 gives 30 px.
     */
    public static float dpToPxByDensity(Context context, float dip) {
        Resources r = context.getResources();
        float px = dip * r.getDisplayMetrics().density;
        return px;
    }

    /**
     * Tries to view the link as a URI. If no activity can start it, the link is treated as a
     * package id and the Play Store page for that id is opened. A second failure is only logged.
     */
    public static void openUrlWithFallback(Context context, String link) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(browserIntent);
        } catch (Exception e) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link));
                context.startActivity(browserIntent);
            } catch (Exception ex) {
                FirebaseEvents.getInstance().logException(ex);
            }
        }
    }

    /**
     * Logs the rate event, then asks Play for an in-app review flow.
     */
    public static void requestAppReview(Activity activity) {
        FirebaseEvents.getInstance().logRateApp(activity);
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    // After the in-app flow finishes, whether or not a review was left, the store
                    // page is opened through the market scheme anyway.
                    Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            openLink(activity, "market://details?id=" + activity.getPackageName());
                        }
                    });
                } else {
                    // The review flow is unavailable, so open the store page instead.
                    openLink(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                }
            }
        });

    }
}
