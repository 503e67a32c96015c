package com.welsafen.fastdownloadvf.service.player.newpipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the PiP player draws into. Its size is set by the activity through its layout params,
 * so it grows to the full screen and shrinks back with them.
 */
public class ExpandableSurfaceView extends SurfaceView {

    public ExpandableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
