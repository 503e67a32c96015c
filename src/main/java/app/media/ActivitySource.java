/*
 * Names the two screens, main and search, as origin values.
 */
package app.media;

public enum ActivitySource {
    MAIN_ACTIVITY,
    SEARCH_ACTIVITY
}
