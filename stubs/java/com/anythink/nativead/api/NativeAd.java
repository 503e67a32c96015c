// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

/** A loaded native ad. None is ever loaded: ATNative reports no fill. */
public abstract class NativeAd {
    public abstract void setNativeEventListener(ATNativeEventListener listener);

    public abstract void setDislikeCallbackListener(ATNativeDislikeListener listener);

    public abstract ATAdInfo getAdInfo();

    public abstract boolean isNativeExpress();

    public abstract ATNativeMaterial getAdMaterial();

    public abstract void renderAdContainer(ATNativeAdView view, View selfRenderView);

    public abstract void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo);
}
