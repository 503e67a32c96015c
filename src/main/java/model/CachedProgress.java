package model;

import java.io.Serializable;

/**
 * Playback position of an online video, kept by WatchHistory (written with Java serialization).
 */
public class CachedProgress implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long position;
    private final long duration;
    private final long savedAt;

    public CachedProgress(long position, long duration, long savedAt) {
        this.position = position;
        this.duration = duration;
        this.savedAt = savedAt;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /** Wall-clock time in ms when the position was saved. */
    public long getSavedAt() {
        return savedAt;
    }
}
