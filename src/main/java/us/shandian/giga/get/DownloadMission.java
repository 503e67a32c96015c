package us.shandian.giga.get;

import java.io.File;

import us.shandian.giga.io.MissionFile;

/**
 * A download that has not finished: its URLs and how many bytes of them are in its files so far.
 * The first URL is written to the output file; a second one (the sound of a video whose picture
 * comes apart) to a part file beside it, and the two are joined as psName says ("mp4D-mp4" or
 * "webm") once both are complete. The manager runs it on a worker thread; a paused or failed
 * mission has no worker.
 */
public class DownloadMission extends Mission {
    public final String[] urls;
    public final String psName;
    /**
     * Each part's size, 0 until its server has told it.
     */
    public final long[] lengths;
    /**
     * The part being downloaded, and the bytes of all parts so far.
     */
    public volatile int current;
    public volatile long done;
    public boolean failed;
    public transient volatile Thread worker;

    public DownloadMission(String[] urls, String psName, MissionFile storage, long length) {
        this.urls = urls;
        this.psName = psName;
        this.lengths = new long[urls.length];
        this.storage = storage;
        this.length = length;
    }

    public boolean isRunning() {
        return worker != null;
    }

    public File partFile(int part) {
        return part == 0 ? storage.getFile() : new File(storage.getFile().getPath() + ".part" + part);
    }
}
