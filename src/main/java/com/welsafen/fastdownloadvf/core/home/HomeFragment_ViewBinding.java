/*
 * Wires HomeFragment's seven @BindView fields to views looked up by id in the inflated layout, and
 * nulls them all again on unbind, so code in the fragment that runs later must check them for
 * null.
 */
package com.welsafen.fastdownloadvf.core.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerNoTop;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the field name in
    // quotes goes into the error message.
    target.vpNoTop = Utils.findRequiredViewAsType(source, R.id.vpNoTop, "field 'vpNoTop'", VideoPlayerNoTop.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", LinearLayout.class);
    target.cvAds = Utils.findRequiredViewAsType(source, R.id.cvAds, "field 'cvAds'", CardView.class);
    target.prAds = Utils.findRequiredViewAsType(source, R.id.prAds, "field 'prAds'", RelativeLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.llMyFiles = Utils.findRequiredViewAsType(source, R.id.llMyFiles, "field 'llMyFiles'", LinearLayout.class);
    target.llSettings = Utils.findRequiredViewAsType(source, R.id.llSettings, "field 'llSettings'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind returns early, because the first one cleared target.
    if (target == null) return;
    this.target = null;

    target.vpNoTop = null;
    // After this, adContainer is null, which is why HomeFragment.onEvent checks it before use.
    target.adContainer = null;
    target.cvAds = null;
    target.prAds = null;
    target.llSearch = null;
    target.llMyFiles = null;
    target.llSettings = null;
  }

}
