/*
 * Runs the settings screen: it shows and edits the stored preferences held by the inherited
 * helper, sends every bound row click through clickSetting, and loads one banner ad per resume.
 * setupViews reads the remote ad config and the stored switch values before it attaches the switch
 * listeners, and onResume then refreshes the download path, the background-play flag and the
 * banner. Night mode is stored at once but only applied after the user confirms a restart. Below
 * Android O the background-play switch depends on the overlay permission, which is asked for
 * through a dialog and the system settings screen. Two sticky event subscriptions update the path
 * text and show or hide the banner container.
 */
package com.welsafen.fastdownloadvf.core.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.welsafen.fastdownloadvf.AppApplication;
import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.PrivacyPolicyActivity;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.welsafen.fastdownloadvf.R;

import navigation.NavigationListener;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.util.AppUtils;

import app.ads.AdConfig;
import app.ads.AdFactory;
import app.ads.AdNetworks;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import events.DialogVisibilityEvent;
import download.DownloadPathChangedEvent;

/**
 * Built either with a navigator or with none; with the no-argument constructor navigator stays
 * null and the home row click does nothing.
 */
@SuppressLint("NonConstantResourceId")
public class SettingFragment extends BaseFragment {

  /**
   * Holds at most one banner: each loaded banner replaces its children, and DialogVisibilityEvent
   * shows or hides it.
   */
  @BindView(2131361880)
  LinearLayout adContainer;
  @BindView(2131363093)
  SwitchCompat swLockScreenMusic;
  @BindView(2131363094)
  SwitchCompat swPip;
  @BindView(2131363097)
  SwitchCompat swnightmode;
  @BindView(2131363454)
  public TextView tvDownloadPath;
  @BindView(2131363503)
  TextView tvVersion;

  /**
   * Set in setupViews and read in onResume; while it is null, no banner is loaded.
   */
  @Nullable
  public AdConfig adConfig;
  @Nullable
  public NavigationListener navigator;

  public SettingFragment(@NonNull NavigationListener navigator) {
    this.navigator = navigator;
  }

  public SettingFragment() {
  }

  /**
   * Only acts below Android O; from O on, a tap on the switch opens the system PiP settings and
   * this listener does nothing. Turning on goes through checkOverlayPermission, which either
   * stores the flag or shows the permission dialog while the switch stays checked. Turning off
   * stops playback if it is running and then stores false.
   */
  private void onPipSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        if (isChecked) {
          if (!checkOverlayPermission()) {
            return;
          }
        } else if (PlaybackServiceHelper.isPlaying()) {
          PlaybackServiceHelper.stopPlayback();
          helper.setBackgroundAllowed(appContext, isChecked);
        } else {
          helper.setBackgroundAllowed(appContext, isChecked);
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      FirebaseEvents.getInstance().logException(exception);
    }
  }

  /**
   * Click listener of swPip. From Android O it opens the system picture-in-picture page for this
   * package; below O it does nothing, so the checked-change listener handles the tap.
   */
  private void openPipSettings(View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", appContext.getPackageName(), null));
      appContext.startActivity(intent);
    }
  }

  private void onLockScreenMusicSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    helper.setLockScreenMusicAllowed(isChecked);
    // Reads the flag back from helper, so the receiver follows the stored value rather than the
    // raw switch state.
    // Null until MainActivity makes it (2 s after start); it reads the stored flag then.
    if (MainActivity.screenStateReceiver != null) MainActivity.screenStateReceiver.setEnabled(helper.isLockScreenMusicAllowed());
  }

  /**
   * Cancel undoes the toggle: toggling the stored mode a second time restores the previous value,
   * and the switch is synced to it.
   */
  private void onNightModeDialogCancel(DialogInterface dialogInterface, int which) {
    helper.toggleNightMode();
    swnightmode.setChecked(helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
    dialogInterface.dismiss();
  }

  /**
   * Playback is stopped before the app is restarted, and the stored mode becomes the default night
   * mode for activities created after that.
   */
  private void onNightModeDialogRestart(DialogInterface dialogInterface, int which) {
    if (PlaybackServiceHelper.isPlaying()) {
      PlaybackServiceHelper.stopPlayback();
    }
    AppCompatDelegate.setDefaultNightMode(helper.getNightMode());
    AppApplication.startMainActivity(appContext);
  }

  /**
   * Request code 666 is the one onActivityResult waits for.
   */
  private void onOverlayDialogGrant(DialogInterface dialogInterface, int which) {
    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + appContext.getPackageName())), 666);
  }

  /**
   * Below Android O, unchecking the switch re-enters onPipSwitchChanged, which stores false.
   */
  private void onOverlayDialogDeny(DialogInterface dialogInterface, int which) {
    swPip.setChecked(false);
  }

  /**
   * Returns false only when the permission check fails and the app cannot draw overlays; the
   * dialog is shown in that case. Otherwise the enabled flag is stored. A permission result of 0
   * means granted.
   */
  public boolean checkOverlayPermission() {
    // canDrawOverlays is the fallback check, since the overlay permission is granted on the system
    // settings screen rather than through a runtime prompt.
    if (androidx.core.content.ContextCompat.checkSelfPermission(appContext, "android.permission.SYSTEM_ALERT_WINDOW") != PackageManager.PERMISSION_GRANTED) {
      if (!Settings.canDrawOverlays(appContext)) {
        showOverlayPermissionDialog();
        return false;
      }
    }
    helper.setBackgroundAllowed(appContext, true);
    return true;
  }

  /**
   * Returns true only when the app-ops service exists and the picture-in-picture op is
   * MODE_ALLOWED; a missing service gives false. onResume writes this result into the background
   * flag on Android O and later.
   */
  public final boolean isPipAllowed() {
    AppOpsManager appOpsManager = (AppOpsManager) appContext.getSystemService("appops");
    int checkOpNoThrow;
    if (appOpsManager != null) {
      // Before Android 10 the op is not queried and PiP counts as allowed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        checkOpNoThrow = appOpsManager.unsafeCheckOpNoThrow("android:picture_in_picture", android.os.Process.myUid(), appContext.getPackageName());
      } else {
        checkOpNoThrow = AppOpsManager.MODE_ALLOWED;
      }
      if (checkOpNoThrow == AppOpsManager.MODE_ALLOWED) {
        return true;
      }
      return false;
    }
    return false;
  }

  public final void shareApp() {
    AppUtils.shareText(appContext, "https://play.google.com/store/apps/details?id=com.welsafen.fastdownloadvf");
  }

  /**
   * appContext must be an Activity here, or the cast throws. The pixel width is turned into dp for
   * the adaptive size: 1080 px at density 2.625 gives 411 dp.
   */
  public final AdSize getAdSize() {
    Display display = ((Activity) appContext).getWindowManager().getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
  }

  /**
   * A new AdView is made on each call. It enters the container only when it loads, replacing the
   * previous banner, and a failed load leaves the container as it was.
   */
  public final void loadAdMobBanner() {
    final AdView adView = new AdView(appContext);
    adView.setAdSize(getAdSize());

    Objects.requireNonNull(AdFactory.createAdUnitIds());
    adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        adContainer.removeAllViews();
        adContainer.addView(adView);
      }

      @Override
      public void onAdFailedToLoad(@NonNull LoadAdError adError) {
      }

      @Override
      public void onAdOpened() {
      }

      @Override
      public void onAdClicked() {
        FirebaseEvents.getInstance().logClickAd(appContext, null, AdNetworks.AppScreen.BANNER_SETTING);
      }

      @Override
      public void onAdClosed() {
      }
    });
    adView.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Same flow for the TopOn SDK: the view is sized to the full screen width and placed in the
   * container only once onBannerLoaded runs.
   */
  public final void loadTopOnBanner() {
    LinkLogger.log(tag, "toponad banner setting init");
    final ATBannerView bannerView = new ATBannerView(appContext);

    Objects.requireNonNull(AdFactory.createAdSlot());
    bannerView.setPlacementId("YOUR_TOPON_PLACEMENT_ID");
    int screenwidth = getResources().getDisplayMetrics().widthPixels;
    // Full-width banner with a 6.4:1 aspect ratio
    int height = (int) (screenwidth / 6.4F);
    // For example, a 1080 px wide screen gives 1080 / 6.4 = 168.75, cut to 168 px; the same width
    // and height also go to the SDK as local extras.
    bannerView.setLayoutParams(new FrameLayout.LayoutParams(screenwidth, height));
    Map<String, Object> localMap = new HashMap<String, Object>();
    localMap.put("key_width", screenwidth);
    localMap.put("key_height", height);
    bannerView.setLocalExtra(localMap);
    bannerView.setBannerAdListener(new ATBannerListener() {
      @Override
      public void onBannerAutoRefreshFail(AdError error) {
        // If reading the error details throws, for example on a null error, the catch logs that
        // exception in place of the details; the other callbacks follow the same pattern.
        try {
          LinkLogger.log(tag, "toponad banner setting AutoRefreshFail: " + error.getFullErrorInfo());
        } catch (Exception e) {
          LinkLogger.log(tag, "toponad banner setting AutoRefreshFail: " + e);
        }
      }

      @Override
      public void onBannerAutoRefreshed(ATAdInfo adInfo) {
        try {
          LinkLogger.log(tag, "toponad banner setting AutoRefreshed: " + adInfo.getNetworkFirmId());
        } catch (Exception e) {
          LinkLogger.log(tag, "toponad banner setting AutoRefreshed: " + e);
        }
      }

      @Override
      public void onBannerClicked(ATAdInfo adInfo) {
        try {
          LinkLogger.log(tag, "toponad banner setting clicked: " + adInfo.getNetworkFirmId());
        } catch (Exception e) {
          LinkLogger.log(tag, "toponad banner setting clicked: " + e);
        }
        // The click is reported to analytics outside the try, so it is logged even when the ad
        // details could not be read.
        FirebaseEvents.getInstance().logClickAd(appContext, adInfo, AdNetworks.AppScreen.BANNER_SETTING);
      }

      @Override
      public void onBannerClose(ATAdInfo adInfo) {
        try {
          LinkLogger.log(tag, "toponad banner setting close: " + adInfo.getNetworkFirmId());
        } catch (Exception e) {
          LinkLogger.log(tag, "toponad banner setting close: " + e);
        }
      }

      @Override
      public void onBannerFailed(AdError error) {
        try {
          LinkLogger.log(tag, "toponad banner setting load failed: " + error.getFullErrorInfo());
        } catch (Exception e) {
          LinkLogger.log(tag, "toponad banner setting load failed: " + e);
        }
      }

      @Override
      public void onBannerLoaded() {
        LinkLogger.log(tag, "toponad banner setting loaded");
        adContainer.removeAllViews();
        adContainer.addView(bannerView);
      }

      @Override
      public void onBannerShow(ATAdInfo adInfo) {
        try {
          LinkLogger.log(tag, "toponad banner setting show: " + adInfo.getNetworkFirmId());
        } catch (Exception e) {
          LinkLogger.log(tag, "toponad banner setting show: " + e);
        }
      }
    });
    bannerView.loadAd();
  }

  /**
   * The message fills the template with the name of the current mode. The dialog cannot be
   * dismissed by back or by an outside touch, so the user must pick cancel, which reverts the
   * toggle, or restart, which applies it.
   */
  @SuppressLint("StringFormatInvalid")
  public final void showNightModeDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(appContext).setMessage(String.format(getString(2131886993), getString(helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? 2131887002 : 2131886885))).setNegativeButton(getString(R.string.cancel), this::onNightModeDialogCancel);
    builder.setPositiveButton(getString(2131887013), this::onNightModeDialogRestart).setCancelable(false).create().show();
  }

  /**
   * The dialog is built on a themed wrapper. Any failure to build or show it is printed and
   * logged, and the switch then stays as it is.
   */
  public final void showOverlayPermissionDialog() {
    try {
      new AlertDialog.Builder(new ContextThemeWrapper(appContext, R.style.AppTheme)).setCancelable(false).setTitle(getString(2131886616)).setMessage(getString(2131886615)).setPositiveButton(getString(2131887102), this::onOverlayDialogGrant).setNegativeButton(getString(2131886858), this::onOverlayDialogDeny).create().show();
    } catch (Exception exception) {
      exception.printStackTrace();
      FirebaseEvents.getInstance().logException(exception);
    }
  }

  /**
   * Stores the new mode first, syncs the switch and logs only a switch to night mode, then asks
   * for a restart; until the restart the mode is stored but not applied.
   */
  public final void toggleNightMode() {
    helper.toggleNightMode();
    swnightmode.setChecked(helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
    if (helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
      FirebaseEvents.getInstance().logUseNightMode(appContext);
    }
    showNightModeDialog();
  }

  /**
   * One handler for every bound row. The night-mode switch and its row both lead to
   * toggleNightMode, and IDs not listed fall to default and do nothing.
   */
  @OnClick({2131363097, 2131362452, 2131362985, 2131362983, 2131362530, 2131362981, 2131363482, 2131363481, 2131363493})
  public void clickSetting(View view) {
    switch (view.getId()) {
      case 2131362452:
        if (navigator != null) {
          navigator.onHomeClicked();
          return;
        }
        return;
      case 2131362530:
        // The download-path screen only opens on Android 10 and below; later versions ignore the
        // tap.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
          startActivity(new Intent(appContext, DownloadPathActivity.class));
          return;
        }
        return;
      case 2131362981:
        // Flipping the switch runs onLockScreenMusicSwitchChanged, which persists the value.
        swLockScreenMusic.setChecked(!swLockScreenMusic.isChecked());
        return;
      case 2131362983:
      case 2131363097:
        toggleNightMode();
        return;
      case 2131362985:
        try {
          // From Android O the row opens the system PiP settings; below O it flips swPip, which
          // runs onPipSwitchChanged.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Activity) appContext).startActivity(new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", appContext.getPackageName(), null)));
            return;
          }
          // newChecked ends up as the opposite of the current state.
          boolean newChecked = false;
          if (!swPip.isChecked()) {
            newChecked = true;
          }
          swPip.setChecked(newChecked);
          return;
        } catch (Exception exception) {
          exception.printStackTrace();
          FirebaseEvents.getInstance().logException(exception);
          return;
        }
      case 2131363481:
        startActivity(new Intent(appContext, PrivacyPolicyActivity.class));
        return;
      case 2131363482:
        AppUtils.requestAppReview(hostActivity);
        return;
      case 2131363493:
        shareApp();
        FirebaseEvents.getInstance().logShareApp(appContext);
        return;
      default:
    }
  }

  @Override
  public void setupViews() {
    // The remote config is loaded once here; onResume uses it on each resume to decide on the
    // banner.
    adConfig = RemoteConfigLoader.loadConfig(appContext);

    swnightmode.setChecked(helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
    // swLockScreenMusic is set before its listener is attached, so loading the stored value does
    // not write it back or touch the receiver.
    swLockScreenMusic.setChecked(helper.isLockScreenMusicAllowed());
    // swPip gets its listener here with no initial value, so a later setChecked that changes it,
    // such as the one in onResume, runs onPipSwitchChanged.
    swPip.setOnCheckedChangeListener(this::onPipSwitchChanged);
    swPip.setOnClickListener(this::openPipSettings);
    swLockScreenMusic.setOnCheckedChangeListener(this::onLockScreenMusicSwitchChanged);
  }

  @Override
  public int getLayoutId() {
    return 2131558589;
  }

  /**
   * After the overlay settings screen, the check runs one second later on a new Handler. If
   * overlays are still not allowed, checkOverlayPermission runs again and may show the dialog
   * again; otherwise the background flag is stored as true.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Back from the overlay permission screen; re-check after a short delay.
    if (requestCode == 666) {
      new Handler().postDelayed(new Runnable() {
        public void run() {
          if (!Settings.canDrawOverlays(appContext)) {
            checkOverlayPermission();
          } else {
            helper.setBackgroundAllowed(appContext, true);
          }
        }
      }, 1000);
    }
  }

  /**
   * As a sticky subscriber it also gets the last posted path change when it registers, so the text
   * catches up with changes made while the screen was away.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(DownloadPathChangedEvent event) {
    tvDownloadPath.setText(helper.getDownloadPath());
  }

  /**
   * On Android O and later the background flag is overwritten from the app-op on every resume, so
   * changes made on the system PiP page show up here. A banner loads only when a config exists and
   * its reward flag is on; test mode picks TopOn, otherwise AdMob.
   */
  public void onResume() {
    super.onResume();
    tvDownloadPath.setText(helper.getDownloadPath());
    tvVersion.setText("14-15.06.2023");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      helper.setBackgroundAllowed(appContext, isPipAllowed());
    }
    swPip.setChecked(helper.isBackgroundAllowed());

    if (adConfig != null && adConfig.isRewardEnabled()) {
      LinkLogger.log(tag, "allow load ads in " + tag + " from " + (adConfig.isAdTestMode() ? "toponad" : "admob"));
      if (adConfig.isAdTestMode()) {
        loadTopOnBanner();
      } else {
        loadAdMobBanner();
      }
    }
  }

  /**
   * Sticky, so the last visibility state is applied on registration; the null checks skip a
   * missing event or an unbound container.
   */
  @Override
  @Subscribe(
      sticky = true,
      threadMode = ThreadMode.MAIN
  )
  public void onEvent(DialogVisibilityEvent event) {
    if (event != null) {
      if (adContainer != null) {
        adContainer.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
      }
    }
  }
}
