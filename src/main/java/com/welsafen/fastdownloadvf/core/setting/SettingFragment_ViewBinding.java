/*
 * Connects SettingFragment to its layout. The constructor looks up each required view by ID,
 * stores it in the fragment's fields, and gives every clickable view a debouncing listener that
 * forwards to clickSetting. The night-mode switch is both a field and a click target. unbind only
 * clears the fragment reference.
 */
package com.welsafen.fastdownloadvf.core.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
  public SettingFragment target;
  /**
   * Each View field keeps a view that received a click listener.
   */
  public View nightModeView;
  public View settingNavigateView;
  public View pipView;
  public View nightModeRowView;
  public View downloadPathView;
  public View lockScreenMusicView;
  public View rateAppView;
  public View privacyPolicyView;
  public View shareAppView;

  /**
   * Each lookup throws an exception naming the quoted field or method when the ID is missing from
   * source, so the layout must contain every one of these views.
   */
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;
    target.swPip = Utils.findRequiredViewAsType(source, 2131363094, "field 'swPip'", SwitchCompat.class);
    // Looked up once and then cast, because the same view fills swnightmode and also takes a click
    // listener.
    View view = Utils.findRequiredView(source, 2131363097, "field 'swnightmode' and method 'clickSetting'");
    target.swnightmode = Utils.castView(view, 2131363097, "field 'swnightmode'", SwitchCompat.class);
    this.nightModeView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap reaches clickSetting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    target.swLockScreenMusic = Utils.findRequiredViewAsType(source, 2131363093, "field 'swLockScreenMusic'", SwitchCompat.class);
    target.tvDownloadPath = Utils.findRequiredViewAsType(source, 2131363454, "field 'tvDownloadPath'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, 2131363503, "field 'tvVersion'", TextView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, 2131361880, "field 'adContainer'", LinearLayout.class);
    // The view variable is reused for each click-only view, and the matching field keeps the
    // reference.
    view = Utils.findRequiredView(source, 2131362452, "method 'clickSetting'");
    this.settingNavigateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131362985, "method 'clickSetting'");
    this.pipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131362983, "method 'clickSetting'");
    this.nightModeRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131362530, "method 'clickSetting'");
    this.downloadPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131362981, "method 'clickSetting'");
    this.lockScreenMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131363482, "method 'clickSetting'");
    this.rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131363481, "method 'clickSetting'");
    this.privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131363493, "method 'clickSetting'");
    this.shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSetting(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Only the fragment reference is cleared; the stored views and their listeners are left as
    // they are.
    target = null;
  }
}
