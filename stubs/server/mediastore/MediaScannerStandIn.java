// Stand-in for the device's media scanner service behind MediaScannerConnection.scanFile, which
// Robolectric only records. Each path is looked up in the stand-in MediaStore (MediaStoreProvider,
// which scans the files on every query) and the listener gets the file's content Uri, or null
// when the file is not media, as the scanner answers. Enabled as a Robolectric shadow.
package mediastore;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = find(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
            if (uri == null) {
                uri = find(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
            }
            final Uri result = uri;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, result));
            }
        }
    }

    private static Uri find(Context context, Uri table, String path) {
        try (Cursor c = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c != null && c.moveToFirst() ? ContentUris.withAppendedId(table, c.getLong(0)) : null;
        }
    }
}
