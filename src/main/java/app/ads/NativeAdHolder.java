package app.ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdHolder {
    public NativeAd nativeAd;
    /**
     * Starts visible, so getLayoutHeight gives WRAP_CONTENT until setVisible(false) is called.
     */
    public boolean isVisible = true;

    public NativeAdHolder(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    // WRAP_CONTENT (-2) when visible, 0 otherwise
    public int getLayoutHeight() {
        return isVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
