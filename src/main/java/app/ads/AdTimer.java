package app.ads;

public class AdTimer {

    /**
     * 50000 ms, that is 50 seconds.
     */
    private static final long AD_INTERVAL = 50000L;
    /**
     * Starts at 0, so isExpired is true until markNow is first called.
     */
    public static long lastTime;

    // True if at least AD_INTERVAL ms have passed since the last mark
    public static boolean isExpired() {
        long now = System.currentTimeMillis();
        return lastTime <= (now - AD_INTERVAL);
    }

    // Records the current time as the last mark
    public static void markNow() {
        lastTime = System.currentTimeMillis();
    }
}
