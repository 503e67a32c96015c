package com.dravodex.sdk.impl;

import android.content.Context;
import android.os.Handler;

import com.dravodex.sdk.l_2;

import s5.k0_2;
import s5.r0_2;

public class p1_2 extends d1_2 {

    public p1_2(Context context, String location, k0_2 callback, r0_2 subviews, l_2 miListener, Handler handler, String type) {
        super(context, location, callback, subviews, miListener, handler, type);

        // v must already be assigned by the superclass constructor; addView throws on a null
        // child.
        this.addView(this.v);
        callback.b();
        callback.a();
    }
}
