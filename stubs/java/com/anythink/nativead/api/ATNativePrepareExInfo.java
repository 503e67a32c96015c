// Stand-in for the AnyThink (TopOn) ads SDK, which is not on Maven Central. Ads answer "no fill":
// every load reports its failure callback later on the main looper, as the SDK would.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

/** Prepare info that also names the views taking creative clicks. */
public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    public void setCreativeClickViewList(List<View> creativeClickViewList) {
    }
}
