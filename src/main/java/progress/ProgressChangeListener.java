package progress;

/**
 * A seek gesture on the player chose a new position, in ms.
 */
public interface ProgressChangeListener {
    void onChangeProgress(int position);
}
