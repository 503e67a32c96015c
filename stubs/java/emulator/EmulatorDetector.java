// Stand-in for the android-emulator-detector library (JitPack only, not served), under the package
// the app imports. It judges the device from android.os.Build and the installed packages.
package emulator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EmulatorDetector {
    private static final String TAG = "EmulatorDetector";

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean checkTelephony;
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Activity activity) {
        return new EmulatorDetector(activity);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    /** A package whose presence marks an emulator. */
    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Judges on a worker thread and reports the result there. */
    public void detect(final DetectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(isEmulator());
            }
        }).start();
    }

    private boolean isEmulator() {
        boolean result = checkBuild() || checkPackages() || (checkTelephony && checkOperator());
        if (debug) Log.d(TAG, "emulator: " + result);
        return result;
    }

    private boolean checkBuild() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.contains("sdk") || product.contains("emulator") || product.contains("simulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }

    private boolean checkPackages() {
        PackageManager pm = context.getPackageManager();
        for (String name : packageNames) {
            if (pm.getLaunchIntentForPackage(name) != null) return true;
        }
        return false;
    }

    private boolean checkOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    public interface DetectionCallback {
        void onResult(boolean isEmulator);
    }
}
