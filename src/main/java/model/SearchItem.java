package model;

/**
 * One row of the search suggestion list: a past search or an online suggestion.
 */
public class SearchItem {
    public String text;
    public SearchItemType type;

    public SearchItem(String text, SearchItemType type) {
        this.text = text;
        this.type = type;
    }

    public enum SearchItemType {
        TYPE_HISTORY,
        TYPE_SEARCH_ONLINE
    }
}
