package us.shandian.giga.get;

/**
 * A download whose file is complete.
 */
public class FinishedMission extends Mission {

    public FinishedMission(DownloadMission mission) {
        this.storage = mission.storage;
        this.length = mission.storage.getLength();
    }
}
