package listener;

/**
 * Row actions of the video list.
 */
public interface VideoActionListener {
    void onMoreClick(int position);

    void onItemClick(String path, String title);
}
