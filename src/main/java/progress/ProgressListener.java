package progress;

/**
 * How far a cut has got, from 0 to 1. Called on the thread that runs the cut.
 */
public interface ProgressListener {
    void onProgress(float progress);
}
