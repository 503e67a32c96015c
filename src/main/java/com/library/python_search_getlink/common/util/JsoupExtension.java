package com.library.python_search_getlink.common.util;

import org.jsoup.nodes.f_2;

import pd.c_2;

public class JsoupExtension {
    private static final int TIMEOUT = 10000;
    /**
     * Both helpers use the same TIMEOUT and let any request exception propagate to the caller.
     */
    public static String getBody(String url) throws Exception{
        return c_2.a(url).a(TIMEOUT).c(true).execute().body();
    }

    public static f_2 getDoc(String url) throws Exception{
        return c_2.a(url).a(TIMEOUT).get();
    }
}
