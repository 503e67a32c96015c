/*
 * Opens MainActivity's Settings tab before each test and checks that each control stores its value
 * and acts on it: night mode, picture-in-picture, lock-screen music, privacy, rating, sharing and
 * overlay permission. It also drives DownloadPathActivity's folder browser and the media-eject
 * broadcast, which both rewrite the download path and the path text shown on the main screen. The
 * field settings is a separate AppSettings on the same context, used to read what the screens
 * stored. The @After step puts the static default night mode back to day, since it would otherwise
 * carry into the next test.
 */
package com.welsafen.fastdownloadvf.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.fastdownloadvf.AppHost;
import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.PrivacyPolicyActivity;
import com.welsafen.fastdownloadvf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import app.util.AppUtils;
import us.shandian.giga.service.DownloadManagerService;

/** The Settings tab of the main screen, the download-path screen and the SD-card receiver. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The same link is expected as the shared text and as the fallback target when in-app review
     * is unavailable.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.welsafen.fastdownloadvf";

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private AppSettings settings;

    @Before
    public void openSettingsTab() throws Exception {
        AppHost.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // A second AppSettings on the screen's context, so assertions read the values the screen
        // itself stored.
        settings = new AppSettings(main);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // past the 2 s start of the screen receiver
        // Switches the main screen to its Settings tab.
        tap(main, R.id.llSettings);
    }

    @After
    public void dayMode() {
        // AppCompatDelegate keeps the default night mode in static state, so without this reset a
        // night-mode test would change the next test's screens.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks and then idles the main looper, so work the click posts has run before the caller
     * asserts.
     */
    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the most recent AlertDialog, then idles for the same reason as tap.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nightModeSwitchStoresAndAppliesTheMode() {
        tap(main, R.id.swnightmode);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming stores 2, applies MODE_NIGHT_YES and relaunches MainActivity.
        assertEquals(2, settings.getNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingTheNightModeDialogRestoresTheMode() {
        // Tapping the row opens the same dialog as the switch; cancelling keeps the stored value
        // at 1 with the switch off and day mode applied.
        tap(main, R.id.rlNightMode);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, settings.getNightMode());
        assertFalse(((Checkable) main.findViewById(R.id.swnightmode)).isChecked());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void pipSwitchOpensTheSystemSettingAndFollowsIt() {
        // The switch starts on, since picture-in-picture is allowed when the screen first reads
        // it.
        assertTrue(((Checkable) main.findViewById(R.id.swPip)).isChecked());
        tap(main, R.id.rlPip);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", next.getAction());
        // The settings page is opened for this app's package through a package-scheme Uri.
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), next.getData());

        // the user turns picture-in-picture off there and comes back
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(), main.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The switch follows the system state on resume, so pause and resume make the screen read
        // the app-op again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isBackgroundAllowed());
        assertFalse(((Checkable) main.findViewById(R.id.swPip)).isChecked());
    }

    @Test
    public void lockScreenMusicSwitchStoresTheFlagAndTellsTheScreenReceiver() {
        // screenStateReceiver is static on MainActivity, and the lock-screen music flag drives its
        // enabled field.
        assertTrue(MainActivity.screenStateReceiver.enabled);
        tap(main, R.id.rlLockScreenMusic);
        assertFalse(settings.isLockScreenMusicAllowed());
        assertFalse(MainActivity.screenStateReceiver.enabled);
    }

    @Test
    public void privacyPolicyOpens() {
        tap(main, R.id.tvPrivacyPolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateFallsBackToTheStoreLinkWithoutInAppReview() throws InterruptedException {
        // With the review service unbindable, the in-app review request fails and the screen falls
        // back to the store page.
        shadowOf(main.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        tap(main, R.id.tvRateApp);
        Intent next = null;
        // The failure is reported on another thread, so this polls up to 100 times with 50 ms
        // sleeps, about 5 s in all.
        for (int i = 0; i < 100 && (next = shadowOf(main).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50); // the review task fails on play core's own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(STORE_LINK), next.getData());
    }

    @Test
    public void shareSendsTheAppLink() {
        tap(main, R.id.tvShareApp);
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual SEND intent.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareFromTheApplicationContextOpensTheChooser() {
        // Even from the application context, where no activity is available, sharing still starts
        // a chooser.
        AppUtils.shareText(main.getApplication(), STORE_LINK);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void turningPipOnWithOverlaysAllowedStoresIt() {
        // Starts from off, so the check below proves that the granted permission turned it on.
        settings.setBackgroundAllowed(main, false);
        // Once overlay permission is granted, checkOverlayPermission returns true and stores
        // picture-in-picture as allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        assertTrue(main.settingFragment.checkOverlayPermission());
        assertTrue(settings.isBackgroundAllowed());
    }

    @Test
    public void choosingAFolderChangesWhereDownloadsGo() {
        File root = Environment.getExternalStorageDirectory();
        File movies = new File(root, "Movies");
        // mkdirs returns false when the folder already exists, so isDirectory covers a Movies
        // folder left over from an earlier run.
        assertTrue(movies.mkdirs() || movies.isDirectory());
        DownloadPathActivity screen = Robolectric.buildActivity(DownloadPathActivity.class).setup().get();
        // rlPhone opens the folder browser on phone storage.
        tap(screen, R.id.rlPhone);
        // the browser starts at the default Download/DownloadVideos; go up to the storage root
        tap(screen, R.id.ivBack);
        // Two steps up from Download/DownloadVideos reach the storage root.
        tap(screen, R.id.ivBack);
        assertEquals(root.getPath(), ((TextView) screen.findViewById(R.id.tvDownloadPath)).getText().toString());

        RecyclerView folders = screen.findViewById(R.id.rvFolders);
        // Measuring and laying out at 1000 by 2000 makes the list create row views; getChildAt
        // then matches positions only while every row fits in that height.
        folders.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1000, 2000);
        DownloadPathFragment browser = (DownloadPathFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentView);
        // The row index is the folder's position in folderNames, the list the browser shows.
        folders.getChildAt(browser.folderNames.indexOf("Movies")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen, R.id.tvChange);
        // tvChange asks for confirmation in a custom dialog, and btnConfirm applies the chosen
        // folder.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(movies.getPath(), settings.getDownloadPath());
        // The chosen folder is the base for each tag's storage: "video" maps to Movies/video.
        assertEquals(Uri.fromFile(new File(movies, "video")), DownloadManagerService.getStorage(main, "video").getPath());
        assertEquals(movies.getPath(), ((TextView) main.findViewById(R.id.tvDownloadPath)).getText().toString());
        // After applying the change, the path screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anSdCardEjectResetsTheDownloadPath() {
        // A path on a removable volume, which the eject broadcast should replace.
        settings.setDownloadPath("/storage/1234-5678/Download");
        // Robolectric matches the manifest filter without its file scheme, so the intent has no data
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT));
        shadowOf(Looper.getMainLooper()).idle();
        // The reset value is Download/DownloadVideos under external storage, shown on the main
        // screen too.
        String reset = Environment.getExternalStorageDirectory() + "/Download/DownloadVideos";
        assertEquals(reset, settings.getDownloadPath());
        assertEquals(reset, ((TextView) main.findViewById(R.id.tvDownloadPath)).getText().toString());
    }
}
