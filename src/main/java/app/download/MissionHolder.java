package app.download;

import us.shandian.giga.get.DownloadMission;

/**
 * Holds one DownloadMission reference; the field is public, so getMission returns whatever was last assigned.
 */
public class MissionHolder {
    public DownloadMission mission;
    public MissionHolder(DownloadMission mission) {
        this.mission = mission;
    }

    public DownloadMission getMission() {
        return mission;
    }
}
