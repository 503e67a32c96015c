package com.dravodex.sdk.impl;

import android.content.Context;
import android.os.Handler;

import com.dravodex.sdk.AdEventListener;

import com.dravodex.sdk.view.AdSubviews;
import com.dravodex.sdk.view.AdViewCallback;

public class AdView extends BaseAdView {

    public AdView(Context context, String location, AdViewCallback callback, AdSubviews subviews, AdEventListener listener, Handler handler, String type) {
        super(context, location, callback, subviews, listener, handler, type);

        // contentContainer must already be assigned by the superclass constructor; addView throws
        // on a null child.
        this.addView(this.contentContainer);
        callback.b();
        callback.a();
    }
}
