package us.shandian.giga.get;

import us.shandian.giga.io.MissionFile;

/**
 * One entry of the download list: the file it writes and its size in bytes.
 */
public abstract class Mission {
    public MissionFile storage;
    public volatile long length;
    /**
     * Set once the manager has deleted the mission, so a delete waiting behind an undo snackbar
     * is dropped.
     */
    public boolean deleted;
}
