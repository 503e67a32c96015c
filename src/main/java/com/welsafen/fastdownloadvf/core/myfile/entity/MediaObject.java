/*
 * Holds the fields shared by device media files, with getters and setters, and three static
 * comparators that sort lists by modification time or by title. Equality and hash code both rest
 * on the path alone, so the two stay consistent in hash sets and maps. The check flag is
 * transient, so Gson leaves it out and a list read back from JSON starts with nothing selected.
 */
package com.welsafen.fastdownloadvf.core.myfile.entity;

import java.util.Comparator;
import java.util.Objects;

/**
 * A media file of the device (audio or video). Two objects are equal when they name the same
 * path, so lists read back from JSON still find their entries.
 */
public class MediaObject {
    /**
     * Oldest first; Long.compare gives the sign without the overflow that subtracting two long
     * values could cause.
     */
    public static final Comparator<MediaObject> DateComparatorAscending = new Comparator<MediaObject>() {
        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            return Long.compare(o1.timeModified, o2.timeModified);
        }
    };
    /**
     * Ignores case, so "apple" sorts before "Banana"; a null title counts as an empty string and
     * comes first.
     */
    public static final Comparator<MediaObject> NameComparatorAscending = new Comparator<MediaObject>() {
        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            return compareTitles(o1, o2);
        }
    };
    /**
     * Swapping the arguments reverses the ascending order, so null titles come last.
     */
    public static final Comparator<MediaObject> NameComparatorDescending = new Comparator<MediaObject>() {
        @Override
        public int compare(MediaObject o1, MediaObject o2) {
            return compareTitles(o2, o1);
        }
    };

    protected String id;
    protected String title;
    protected String path;
    /** Read directly by the music player. */
    public String imageThumb;
    protected long fileSize;
    /** Seconds since the epoch. */
    protected long timeModified;
    /** Selection state in list screens; not stored. */
    protected transient boolean check;

    private static int compareTitles(MediaObject o1, MediaObject o2) {
        String t1 = o1.title == null ? "" : o1.title;
        String t2 = o2.title == null ? "" : o2.title;
        return t1.compareToIgnoreCase(t2);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTimeModified() {
        return timeModified;
    }

    public void setTimeModified(long timeModified) {
        this.timeModified = timeModified;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match keeps equality symmetric: an AudioEntity never equals a VideoEntity
        // with the same path.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(path, ((MediaObject) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, and two objects with null paths are equal.
        return Objects.hashCode(path);
    }
}
