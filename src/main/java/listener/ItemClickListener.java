package listener;

/**
 * Row actions of the music list.
 */
public interface ItemClickListener {
    void onMoreClick(int position);

    void onItemClick(int position);
}
