package folders;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Where a download may be moved to.
 */
public class FolderHelper {

    /**
     * Below Android 8 the system's save screen cannot be opened at a chosen folder, so the plain
     * system picker is used instead of FilePickerActivityHelper.
     */
    public static boolean useSystemPicker(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * The shared folder of that kind, e.g. Environment.DIRECTORY_MUSIC.
     */
    public static File getPublicFolder(String environmentDir) {
        return Environment.getExternalStoragePublicDirectory(environmentDir);
    }
}
