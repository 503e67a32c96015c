package app.settings;

public class LinkLogger {
    /**
     * Off by default. When off, log returns without doing any work.
     */
    public static boolean enabled = false;

    public static void log(String method, String link) {
        if (enabled) {
            // only the tag is built; nothing is written
            new StringBuilder().append("zxcv_").append(method);
        }
    }


}
