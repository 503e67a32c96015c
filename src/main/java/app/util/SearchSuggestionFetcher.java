package app.util;

import com.library.python_search_getlink.common.util.JsoupExtension;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Online search suggestions. The endpoint is the setting "suggest.base.url" (GET /suggest?q=...,
 * answering a JSON array of strings); with no endpoint set, or on any failure, the result is null.
 */
public class SearchSuggestionFetcher {

    // Blocking: call it off the main thread.
    public static List<String> fetchSuggestions(String query) {
        String base = System.getProperty("suggest.base.url");
        if (base == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(JsoupExtension.getBody(base + "/suggest?q=" + URLEncoder.encode(query, "UTF-8")));
            List<String> suggestions = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                suggestions.add(array.getString(i));
            }
            return suggestions;
        } catch (Exception e) {
            return null;
        }
    }
}
