package us.shandian.giga.io;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * A download folder with its tag ("audio" or "video"); the files made in it carry the same tag.
 */
public class StorageDir {
    private final File dir;
    private final String type;

    public StorageDir(File dir, String tag) {
        this.dir = dir;
        this.type = tag;
    }

    public Uri getPath() {
        return Uri.fromFile(dir);
    }

    public String getType() {
        return type;
    }

    public boolean canWrite() {
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    /**
     * Creates the empty file, or returns null when it exists already or cannot be made.
     */
    public MissionFile createFile(String name, String mime) {
        try {
            if (!canWrite() || !new File(dir, name).createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        return new MissionFile(getPath(), name, mime, type);
    }

    public MissionFile findFile(String name, String mime) {
        return new File(dir, name).isFile() ? new MissionFile(getPath(), name, mime, type) : null;
    }

    /**
     * The Uri of the file of that name, or null when there is none.
     */
    public Uri getUri(String name) {
        File file = new File(dir, name);
        return file.exists() ? Uri.fromFile(file) : null;
    }
}
