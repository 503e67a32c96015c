package app.ads;

/**
 * Holds the AnyThink app key. Every instance carries the same value.
 */
public class AdSlot {

    public final String appKey = "YOUR_ANYTHINK_APP_KEY";

    public String getAppKey() {
        return appKey;
    }
}
