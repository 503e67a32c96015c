package us.shandian.giga.get;

import us.shandian.giga.io.MissionFile;

/**
 * A download that has not finished: its URL and how many bytes are in the file so far. The
 * manager runs it on a worker thread; a paused or failed mission has no worker.
 */
public class DownloadMission extends Mission {
    public final String url;
    public volatile long done;
    public boolean failed;
    public transient volatile Thread worker;

    public DownloadMission(String url, MissionFile storage, long length) {
        this.url = url;
        this.storage = storage;
        this.length = length;
    }

    public boolean isRunning() {
        return worker != null;
    }
}
