package app.mission;

/**
 * What the download manager holds for one file: nothing, a paused or queued mission, a mission
 * that is downloading now, or a finished one.
 */
public enum MissionState {
    None,
    Pending,
    PendingRunning,
    Finished
}
