/*
 * Holds a partial wake lock and a full-mode Wi-Fi lock together, taking both in acquire and
 * dropping both in release.
 */
package app.power;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

/**
 * Manage WifiLock and WakeLock
 */
public class LockManager {
    public final PowerManager powerManager;
    public final WifiManager wifiManager;

    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    /**
     * Appending the hash code gives locks from separate managers separate tags.
     */
    public final String tag = "LockManager@" + this.hashCode();

    public LockManager(Context context) {
        powerManager = ContextCompat.getSystemService(context.getApplicationContext(), PowerManager.class);
        wifiManager = ContextCompat.getSystemService(context, WifiManager.class);
    }

    public void acquire() {
        // Returns early only when both locks are held; otherwise both are created anew and
        // acquired.
        if (wakeLock != null && wakeLock.isHeld() && wifiLock != null && wifiLock.isHeld())
            return;
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, tag);
        if (wakeLock != null)
            wakeLock.acquire();
        if (wifiLock != null)
            wifiLock.acquire();
    }

    public void release() {
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
        // Clearing the fields makes the next acquire build new lock objects.
        wakeLock = null;
        wifiLock = null;
    }
}
