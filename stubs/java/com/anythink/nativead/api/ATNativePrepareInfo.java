// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/** Which views of a self-rendered layout show which part of the ad, and which take clicks. */
public class ATNativePrepareInfo {
    private View titleView;
    private View descView;
    private View iconView;
    private View ctaView;
    private View mainImageView;
    private View adLogoView;
    private View adFromView;
    private FrameLayout.LayoutParams choiceViewLayoutParams;
    private List<View> clickViewList;

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public void setMainImageView(View mainImageView) {
        this.mainImageView = mainImageView;
    }

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }

    public void setAdFromView(View adFromView) {
        this.adFromView = adFromView;
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) {
        this.choiceViewLayoutParams = params;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }
}
