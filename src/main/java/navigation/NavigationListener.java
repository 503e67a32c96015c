package navigation;

/**
 * Tab navigation requests from the main screen's fragments.
 */
public interface NavigationListener {
    /** Back from a screen opened by the search activity. */
    void onSearchClicked();

    void onFilesClicked();

    void onSettingsClicked();

    void onHomeClicked();
}
