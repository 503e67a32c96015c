/*
 * Reports storage sizes from StatFs as total, available and used bytes for a path, and turns byte
 * counts into short text. It finds the primary external storage root and, through
 * Context.getExternalFilesDirs, a directory on a removable card. getStorageVolumes joins these
 * into one or two StorageVolume records, "Phone" first and "SD Card" second only when a card
 * directory is found. Each record carries used and total bytes, which it formats with formatSize.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Locale;

public class StorageUtils {
    public static String formatSize(long bytes) {
        return formatSizeText(bytes);
    }

    /**
     * Thresholds step at powers of 1024 while the printed value divides by 1000, so 1536 bytes
     * prints "1.54 kB" and 1048576 prints "1.05 MB". Anything under 1024, negatives included,
     * prints as whole bytes, and the default locale picks the decimal separator.
     */
    public static String formatSizeText(long bytes) {
        Locale locale = Locale.getDefault();
        if (bytes < 1024) {
            return String.format(locale, "%d B", Long.valueOf(bytes));
        } else if (bytes < 1048576) {
            return String.format(locale, "%.2f kB", Double.valueOf(((double) bytes) / 1000.0d));
        } else if (bytes < 1073741824) {
            return String.format(locale, "%.2f MB", Double.valueOf(((double) bytes) / 1000.0d / 1000.0d));
        } else {
            return String.format(locale, "%.2f GB", Double.valueOf(((double) bytes) / 1000.0d / 1000.0d / 1000.0d));
        }
    }

    /**
     * @param path directory to query statfs
     * @return available storage for <code>path</code> in bytes
     */
    public static long getAvailableBytes(@NonNull String path) {
        StatFs statFs = new StatFs(path);
        long avail = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return avail;
    }

    /**
     * @return external (SD) storage path or null if not available
     */
    @Nullable
    public static String getExternalSdCardPath(@NonNull Context context) {
        File[] externalStorages = context.getExternalFilesDirs(null);
        if (externalStorages == null || externalStorages.length == 0) {
            return null;
        }
        // Each entry is this app's files directory on one volume. The first entry whose path does
        // not contain the primary storage root is taken as the card, so a non-null result is that
        // app directory, not the card's root.
        for (File file : externalStorages) {
            // entries are null for storage that is currently unavailable
            if (file != null && !file.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * @return Returns the path to the external storage (returns Environment.getExternalStorageDirectory() from SDK)
     */
    @NonNull
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static StorageVolume[] getStorageVolumes(@NonNull Context context) {
        String int_path = getExternalStoragePath();
        StorageVolume internal = new StorageVolume("Phone", int_path, getUsedBytes(int_path), getTotalBytes(int_path));
        String sd_path = getExternalSdCardPath(context);
        StorageVolume sd = null;
        // StatFs describes the whole filesystem that holds the path, so querying the app directory
        // still yields the card's sizes.
        if (sd_path != null)
            sd = new StorageVolume("SD Card", sd_path, getUsedBytes(sd_path), getTotalBytes(sd_path));
        if (sd == null)
            return new StorageVolume[]{internal};
        else
            return new StorageVolume[]{internal, sd};
    }

    /**
     * @param path directory to query statfs
     * @return total storage for <code>path</code> in bytes
     */
    public static long getTotalBytes(@NonNull String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    /**
     * @param path directory to query statfs
     * @return used storage for <code>path</code> in bytes
     */
    public static long getUsedBytes(@NonNull String path) {
        // Available counts only blocks open to apps, so reserved blocks end up in the used figure,
        // and the two StatFs reads are separate snapshots.
        return getTotalBytes(path) - getAvailableBytes(path);
    }

    /**
     * Immutable record of one volume's label, path and byte counts, whose text getters format
     * through formatSize.
     */
    @SuppressLint("DefaultLocale")
    public static class StorageVolume {
        public final String name;
        public final String path;
        public final long usedBytes;
        public final long totalBytes;

        public StorageVolume(String name, String path, long usedBytes, long totalBytes) {
            this.name = name;
            this.path = path;
            this.usedBytes = usedBytes;
            this.totalBytes = totalBytes;
        }

        public String getTotalSizeText() {
            return formatSize(totalBytes);
        }

        public String getUsedSizeText() {
            return formatSize(usedBytes);
        }
    }
}
