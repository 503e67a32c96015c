package app.download;

import us.shandian.giga.get.d_2;

/**
 * Holds one d_2 reference; the field is public, so getMission returns whatever was last assigned.
 */
public class MissionHolder {
    public d_2 mission;
    public MissionHolder(d_2 m) {
        mission = m;
    }

    public d_2 getMission() {
        return mission;
    }
}
