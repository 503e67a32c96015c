// Stand-in for an internal of the ad SDK whose view classes
// com.dravodex.sdk.impl.AdContainerView/AdContentLayout/AdView are copied into the app; the SDK
// itself is not served.
package com.dravodex.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.dravodex.sdk.AdEventListener;

import com.dravodex.sdk.view.AdSubviews;
import com.dravodex.sdk.view.AdViewCallback;

/** The base view of an ad of one location and type; its content goes into contentContainer. */
@SuppressLint("ViewConstructor")
public class BaseAdView extends AdContentLayout {
    public BaseAdView(Context context, String location, AdViewCallback callback, AdSubviews subviews, AdEventListener listener, Handler handler, String type) {
        super(context, subviews);
        this.contentContainer = new RelativeLayout(context);
    }
}
