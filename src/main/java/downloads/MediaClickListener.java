package downloads;

/**
 * Opens a finished download, by the path of its file.
 */
public interface MediaClickListener {
    void onAudioClick(String path);

    void onVideoClick(String path);
}
