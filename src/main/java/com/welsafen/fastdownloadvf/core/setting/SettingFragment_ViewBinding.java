package com.welsafen.fastdownloadvf.core.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import x1.b_2;
import x1.c_2;

/**
 * Binds the fragment's fields and routes taps on nine views to clickSetting. The night-mode switch
 * is both a bound field and a click target.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  public SettingFragment target;
  public View nightModeView;
  public View settingsPresenterView;
  public View pipView;
  public View overlayView;
  public View downloadPathView;
  public View sw7View;
  public View privacyPolicyView;
  public View privacyView;
  public View rateView;

  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;
    target.swPip = c_2.c(source, 2131363094, "field 'swPip'", SwitchCompat.class);
    View view = c_2.b(source, 2131363097, "field 'swnightmode' and method 'clickSetting'");
    target.swnightmode = c_2.a(view, 2131363097, "field 'swnightmode'", SwitchCompat.class);
    this.nightModeView = view;
    // Each listener forwards the tapped view, so clickSetting can branch on its id.
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    target.sw7 = c_2.c(source, 2131363093, "field 'sw7'", SwitchCompat.class);
    target.tvDownloadPath = c_2.c(source, 2131363454, "field 'tvDownloadPath'", TextView.class);
    target.tvVersion = c_2.c(source, 2131363503, "field 'tvVersion'", TextView.class);
    target.adContainer = c_2.c(source, 2131361880, "field 'adContainer'", LinearLayout.class);
    view = c_2.b(source, 2131362452, "method 'clickSetting'");
    this.settingsPresenterView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = c_2.b(source, 2131362985, "method 'clickSetting'");
    this.pipView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = c_2.b(source, 2131362983, "method 'clickSetting'");
    this.overlayView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = c_2.b(source, 2131362530, "method 'clickSetting'");
    this.downloadPathView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = c_2.b(source, 2131362981, "method 'clickSetting'");
    this.sw7View = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    // Per clickSetting, this view starts the in-app review. 2131363481 below opens
    // PrivacyPolicyActivity.
    view = c_2.b(source, 2131363482, "method 'clickSetting'");
    this.privacyPolicyView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = c_2.b(source, 2131363481, "method 'clickSetting'");
    this.privacyView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = c_2.b(source, 2131363493, "method 'clickSetting'");
    this.rateView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickSetting(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Clears only the target field. The view fields and the listeners set on the views are left in
    // place.
    target = null;
  }
}
