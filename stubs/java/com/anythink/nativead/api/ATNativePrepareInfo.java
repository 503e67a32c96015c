// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Which views of a self-rendered layout show which part of the ad, and which take clicks. Only a
 * loaded NativeAd would read them, and none is ever loaded, so nothing is kept.
 */
public class ATNativePrepareInfo {
    public void setTitleView(View titleView) {
    }

    public void setDescView(View descView) {
    }

    public void setIconView(View iconView) {
    }

    public void setCtaView(View ctaView) {
    }

    public void setMainImageView(View mainImageView) {
    }

    public void setAdLogoView(View adLogoView) {
    }

    public void setAdFromView(View adFromView) {
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) {
    }

    public void setClickViewList(List<View> clickViewList) {
    }
}
