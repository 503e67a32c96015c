// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not
// have. It indexes the real audio and video files on Robolectric's external storage and in the
// app's download folder into an in-memory SQLite table, and answers queries and deletes from that
// table: every answer is computed from the files found there.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.settings.AppSettings;

/**
 * Scans again before every call, as the media scanner would have done after a file changed: files
 * in folders whose name starts with '.' or that hold a ".nomedia" file are not media. A new file
 * gets the next _id, so higher ids are newer files; date_added is the file's modification time,
 * artist is MediaStore.UNKNOWN_STRING and album the folder's name (the scanner's values for files
 * without tags); duration is read from the 'mvhd' box of MP4-family files, 0 for others.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "flac", "amr", "weba");
    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "mkv", "webm", "3gp", "avi", "mov", "ts");
    private static final List<String> MP4_FAMILY = Arrays.asList("mp4", "m4a", "m4v", "3gp", "mov");

    private SQLiteDatabase db;

    /** Registers a new provider under MediaStore's authority; tests and the start command call this once. */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // The table lives only in memory, so rows and ids last as long as this provider object,
        // unlike the device's persistent database; each register() starts again from id 1.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, media_type INTEGER, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, duration INTEGER, artist TEXT, album TEXT, album_id INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        List<String> args = new ArrayList<>();
        return db.query("files", projection, where(uri, selection, selectionArgs, args), args.toArray(new String[0]), null, null, sortOrder);
    }

    /** Deletes the matching rows and their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        String[] whereArgs = args.toArray(new String[0]);
        try (Cursor c = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, where, whereArgs, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete("files", where, whereArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates throw here, unlike the device's MediaStore, which lets an app change rows it
        // owns; rows change here only through the next scan.
        throw new UnsupportedOperationException("update is not answered: files are found by scanning");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts throw here, unlike the device's MediaStore, which answers an insert with the new
        // item's Uri; a row appears here only after a file with a listed extension exists in a
        // scanned folder.
        throw new UnsupportedOperationException("insert is not answered: files are found by scanning");
    }

    @Override
    public synchronized String getType(Uri uri) {
        List<String> args = new ArrayList<>();
        // Unlike query, this reads the table without scanning, and it gives null for a collection
        // Uri, where the device's provider returns a directory type such as
        // vnd.android.cursor.dir/audio.
        try (Cursor c = db.query("files", new String[]{MediaStore.MediaColumns.MIME_TYPE}, where(uri, null, null, args), args.toArray(new String[0]), null, null, null)) {
            return c.getCount() == 1 && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** content://media/external/{audio|video}/media[/id], then the caller's own selection. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
        // Any Uri whose second segment is not "video" is read as audio, and neither the volume nor
        // the table segment is checked, unlike the device's provider, which has separate tables
        // for images and files.
        args.add(String.valueOf("video".equals(segments.get(1)) ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO));
        if (segments.size() > 3) {
            where.append(" AND ").append(MediaStore.MediaColumns._ID).append("=?");
            args.add(segments.get(3));
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where.toString();
    }

    private void scan() {
        List<File> found = new ArrayList<>();
        Set<String> roots = new HashSet<>();
        for (File root : new File[]{Environment.getExternalStorageDirectory(), new File(new AppSettings(getContext()).getDownloadPath())}) {
            if (roots.add(root.getAbsolutePath()) && !isInside(root, roots)) {
                walk(root, found);
            }
        }
        found.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath));
        Set<String> paths = new HashSet<>();
        for (File file : found) {
            paths.add(file.getAbsolutePath());
        }
        db.beginTransaction();
        try {
            try (Cursor c = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    if (!paths.contains(c.getString(0))) {
                        db.delete("files", MediaStore.MediaColumns.DATA + "=?", new String[]{c.getString(0)});
                    }
                }
            }
            for (File file : found) {
                ContentValues values = describe(file);
                if (db.update("files", values, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}) == 0) {
                    values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
                    db.insert("files", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static boolean isInside(File dir, Set<String> roots) {
        for (File parent = dir.getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (roots.contains(parent.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    private static void walk(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, out);
            } else if (AUDIO.contains(extension(child)) || VIDEO.contains(extension(child))) {
                out.add(child);
            }
        }
    }

    private ContentValues describe(File file) {
        String name = file.getName();
        String ext = extension(file);
        boolean audio = AUDIO.contains(ext);
        String album = file.getParentFile().getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, audio ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // Only m4a and mp3 are mapped, so a.mkv gets video/mkv and a.ts video/ts, where the device
        // reports video/x-matroska and video/mp2t.
        values.put(MediaStore.MediaColumns.MIME_TYPE, (audio ? "audio/" : "video/") + ("m4a".equals(ext) ? "mp4" : "mp3".equals(ext) ? "mpeg" : ext));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Audio.AudioColumns.DURATION, MP4_FAMILY.contains(ext) ? durationMs(file) : 0);
        values.put(MediaStore.Audio.AudioColumns.ARTIST, MediaStore.UNKNOWN_STRING);
        values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, albumId(album));
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, audio ? 1 : 0);
        return values;
    }

    private long albumId(String album) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        db.insertWithOnConflict("albums", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor c = db.query("albums", new String[]{"_id"}, "album=?", new String[]{album}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
    }

    /** Walks the top-level boxes to 'moov' and its 'mvhd': duration / timescale, in ms. */
    private static long durationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return 0;
                }
                if (type.equals("moov")) {
                    end = Math.min(end, pos + size);
                    pos += header;
                } else if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
