/*
 * Fetches a URL with Jsoup under a 10-second timeout, returning either the raw body text with any
 * content type accepted, or a parsed Document.
 */
package com.library.python_search_getlink.common.util;

import org.jsoup.nodes.Document;

import org.jsoup.Jsoup;

public class JsoupExtension {
    private static final int TIMEOUT = 10000;
    public static String getBody(String url) throws Exception{
        return Jsoup.connect(url).timeout(TIMEOUT).ignoreContentType(true).execute().body();
    }

    public static Document getDoc(String url) throws Exception{
        return Jsoup.connect(url).timeout(TIMEOUT).get();
    }
}
