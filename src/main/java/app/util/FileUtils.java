/*
 * Copies, moves and deletes media files, and serializes objects to app-private files, reporting
 * success as a boolean. A move is a copy followed by deleting the source, and its result is that
 * of the delete. The audio and video variants differ from a plain copy or delete only when the
 * path lacks .audio or .video. In that case a copy also sends two media scanner broadcasts and
 * sets the MediaFlags rescan flag, and a delete also removes the MediaStore row for the given id.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import app.analytics.FirebaseEvents;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {
    public static boolean copyAudioFile(Context context, File src, File dest) {
        if (!dest.getPath().contains(".audio")) {
            // The broadcasts and the flag come before copying, so they happen even when the copy
            // returns false.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dest)));
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dest.getAbsoluteFile())));
            MediaFlags.audioRescanNeeded = true;
        }
        return copyFile(src, dest);
    }

    public static boolean copyFile(File src, File dest) {
        // Refuses to overwrite: an existing destination or a missing source returns false without
        // touching either file.
        if (!src.exists() || dest.exists()) {
            return false;
        }
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dest)) {
            byte[] data = new byte[2048];
            BufferedOutputStream buffOs = new BufferedOutputStream(fos);
            BufferedInputStream buffIs = new BufferedInputStream(fis);
            while (true) {
                int read = buffIs.read(data);
                // read returns -1 at end of stream, which ends the loop; data moves in chunks of
                // up to 2048 bytes.
                if (read <= 0) {
                    break;
                }
                buffOs.write(data, 0, read);
            }
            buffOs.close();
            fis.close();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    public static boolean copyVideoFile(Context context, File src, File dest) {
        if (!dest.getPath().contains(".video")) {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dest)));
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dest.getAbsoluteFile())));
            MediaFlags.videoRescanNeeded = true;
        }
        return copyFile(src, dest);
    }

    public static boolean deleteAudioFile(Context context, File file, String id) {
        try {
            boolean isDeleted = deleteFile(file);
            if (!file.getPath().contains(".audio")) {
                // A non-numeric id makes parseLong throw, which returns false here even though the
                // file was already deleted.
                context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)), null, null);
            }
            return isDeleted;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    public static boolean deleteVideoFile(Context context, File file, String id) {
        boolean isDeleted = deleteFile(file);
        if (!file.getPath().contains(".video")) {
            // There is no catch here, so a bad id throws to the caller; moveVideoFile catches it.
            context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)), null, null);
        }
        return isDeleted;
    }

    public static boolean moveAudioFile(Context context, File src, File dest, String contentId) {
        try {
            if (copyAudioFile(context, src, dest)) {
                // If the copy succeeds but the delete fails, both files remain and false is
                // returned.
                return deleteAudioFile(context, src, contentId);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    public static boolean moveVideoFile(Context context, File src, File dest, String contentId) {
        try {
            if (copyVideoFile(context, src, dest)) {
                return deleteVideoFile(context, src, contentId);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    @Nullable
    public static <T> T readObjectFromFile(String fileName, Context context) {
        try {
            ObjectInputStream ois = new ObjectInputStream(context.openFileInput(fileName));
            Object object = ois.readObject();
            ois.close();
            // The cast is unchecked, so a wrong type surfaces only where the caller uses the
            // result; any failure, including a missing file, gives null.
            return (T) object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name.
     */
    public static boolean writeObjectToFile(String fileName, Context context, Object object) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // Flushes the underlying stream; closing the ObjectOutputStream then flushes its own
            // buffer and closes fos.
            fos.flush();
            oos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
