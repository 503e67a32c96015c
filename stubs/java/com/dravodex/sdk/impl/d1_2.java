// Stand-in for an internal of the ad SDK (a Chartboost build, obfuscated) whose view classes
// com.dravodex.sdk.impl.f1_2/g1_2/p1_2 are copied into the app; the SDK itself is not served.
package com.dravodex.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.dravodex.sdk.l_2;

import s5.k0_2;
import s5.r0_2;

/** The base view of an ad of one location and type; its content goes into v. */
@SuppressLint("ViewConstructor")
public class d1_2 extends g1_2 {
    public d1_2(Context context, String location, k0_2 callback, r0_2 subviews, l_2 listener, Handler handler, String type) {
        super(context, subviews);
        this.v = new RelativeLayout(context);
    }
}
