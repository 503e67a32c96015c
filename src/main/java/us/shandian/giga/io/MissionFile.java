package us.shandian.giga.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file a mission writes to. Only plain files are used: a Uri given to it must be a file Uri.
 * The type is the storage tag, "audio" or "video".
 */
public class MissionFile {
    /**
     * Kept as a String so the mission list can be saved with Gson.
     */
    private final String path;
    private final String type;

    public MissionFile(Context context, Uri parent, Uri path, String tag) throws IOException {
        if (!"file".equals(path.getScheme()) || path.getPath() == null) {
            throw new IOException("not a file location: " + path);
        }
        this.path = path.getPath();
        this.type = tag;
    }

    public MissionFile(Uri parent, String name, String mime, String tag) {
        this.path = new File(parent.getPath(), name).getPath();
        this.type = tag;
    }

    /**
     * Asks the system for a new document named like the mission; the answer comes back to the
     * fragment's onActivityResult under requestCode.
     */
    public static void requestSaveAs(Fragment fragment, int requestCode, String name, String type) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(type + "/*")
                .putExtra(Intent.EXTRA_TITLE, name);
        fragment.startActivityForResult(intent, requestCode);
    }

    public File getFile() {
        return new File(path);
    }

    public String getName() {
        return getFile().getName();
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return Uri.fromFile(getFile());
    }

    public long getLength() {
        return getFile().length();
    }

    public void truncate() throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(getFile(), "rw")) {
            file.setLength(0);
        }
    }

    /**
     * A file can be written here when its folder exists or can be made.
     */
    public boolean isValid() {
        File parent = getFile().getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    public boolean isEmpty() {
        return getLength() == 0;
    }

    public boolean exists() {
        return getFile().exists();
    }
}
