package files;

import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Turns a document of the device's shared storage ("primary:Music/a.mp3") into its file.
 */
public class UriResolver {

    public static File toFile(Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        return new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1));
    }
}
