package music;

/**
 * Music service state changes, one call per broadcast the music service sends.
 */
public interface MusicControlListener {
    void onMetaChanged();

    void onRepeatChanged();

    void onShuffleChanged();

    void onPlayStateChanged();

    void onQueueChanged();

    void onMediaStoreChanged();
}
