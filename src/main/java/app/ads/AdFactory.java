/*
 * Static helpers that build a new AdUnitIds or AdSlot on every call.
 */
package app.ads;

import androidx.annotation.NonNull;

public class AdFactory {

    @NonNull
    public static AdUnitIds createAdUnitIds() {
        return new AdUnitIds();
    }

    @NonNull
    public static AdSlot createAdSlot() {
        return new AdSlot();
    }
}
