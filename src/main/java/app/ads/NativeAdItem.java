/*
 * Pairs an AnyThink native ad with a flag that chooses the height of its row.
 */
package app.ads;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.anythink.nativead.api.NativeAd;

public class NativeAdItem {
    @NonNull
    public final NativeAd nativeAd;
    public boolean wrapHeight = true;

    public NativeAdItem(@NonNull NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public int getLayoutHeight() {
        // With wrapHeight true, which is the default, the height is WRAP_CONTENT; false gives 0,
        // which collapses the row.
        return wrapHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
    }

    @NonNull
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
    }
}
