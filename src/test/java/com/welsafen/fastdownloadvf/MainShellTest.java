/*
 * Drives the main activity under Robolectric. Each test builds it fresh after AppHost.start(). The
 * tests then click home tiles or send back key events through helpers that idle the main looper
 * afterwards. They check the queue of started activities, the ViewPager's current page or the
 * latest alert dialog. Two tests read the interstitial listeners by reflection and replay a video
 * error followed by a close, then count the activities started. Each action is followed by an idle
 * because the effects of clicks and key events are posted to the main looper and only run then.
 */
package com.welsafen.fastdownloadvf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.welsafen.fastdownloadvf.core.home.HomeFragment;
import com.welsafen.fastdownloadvf.core.search.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The main screen's shell: the home tiles, the tabs, back and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private MainActivity main;

    @Before
    public void open() throws Exception {
        AppHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the work posted during create, start and resume, so each test begins with nothing
        // pending on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        // The idle after the click lets the handlers the click posted run before the caller
        // asserts anything.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // Sends only the key-down half of a back press, so the assertions that follow depend on
        // the screen acting on the down event alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listener the code set on the AnyThink stand-in, to play the ad's callbacks. */
    private static ATInterstitialListener listenerOf(ATInterstitial ad) throws Exception {
        // Reads the private field named listener by reflection; if the class has no such field,
        // NoSuchFieldException fails the test.
        Field listener = ATInterstitial.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (ATInterstitialListener) listener.get(ad);
    }

    private static int started(android.app.Activity activity) {
        // getNextStartedActivity removes each intent it returns, so this drains the queue and
        // counts it. A second call right after returns 0, and an expected 1 means exactly one
        // start since the queue was last read.
        int count = 0;
        while (shadowOf(activity).getNextStartedActivity() != null) count++;
        return count;
    }

    private int tab() {
        // The page index is 0 for home, and 1 and 2 are the pages that the My Files and settings
        // tiles select, as the tile tests below expect.
        return ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem();
    }

    @Test
    public void searchTileOpensTheSearchScreen() {
        tap(R.id.llSearch);
        // getNextStartedActivity returns null when nothing was started, so a tap that opens
        // nothing fails here with a NullPointerException rather than an assertion message.
        assertEquals(SearchResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchTileOfflineShowsTheSettingsPromptInstead() {
        // Without active network info the connectivity check sees no connection, and the tap must
        // then show the prompt and start no activity.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(R.id.llSearch);
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.need_permission), shadowOf(prompt).getTitle().toString());
        // The positive button's handler is only run, not checked; the test passes as long as the
        // click does not throw.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTopOnVideoErrorThenItsCloseOpenSearchOnce() throws Exception {
        HomeFragment home = main.homeFragment;
        // loadTopOnInterstitial must run first so that topOnInterstitial exists and its listener
        // is set before reflection reads it.
        home.loadTopOnInterstitial();
        ATInterstitialListener ad = listenerOf(home.topOnInterstitial);
        // what openSearch sets before the interstitial shows
        home.pendingTarget = HomeFragment.NavTarget.SEARCH_ACTIVITY;
        home.searchIntent = new Intent(main, SearchResultActivity.class);
        ad.onInterstitialAdVideoError(new AdError("1", "video error"));
        ad.onInterstitialAdClose(null);
        // Both callbacks arrive for the same ad, so the count of 1 requires that only one of them
        // starts the pending search intent.
        assertEquals(1, started(main));
    }

    @Test
    public void aSplashAdClosedAfterItsVideoErrorOpensTheMainScreenOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The load call is given the splash activity itself, so that atInterstitial and its
        // listener exist before they are read.
        splash.loadAnyThinkInterstitial(splash);
        ATInterstitialListener ad = listenerOf(splash.atInterstitial);
        ad.onInterstitialAdVideoError(new AdError("1", "video error"));
        ad.onInterstitialAdClose(null);
        // As with the home ad, an error followed by a close must lead to exactly one start of the
        // next screen.
        assertEquals(1, started(splash));
    }

    @Test
    public void myFilesAndSettingsTilesOpenTheirTabs() {
        tap(R.id.llMyFiles);
        assertEquals(1, tab());
        // back() first returns the pager to page 0, as the next test shows, so the settings tap
        // starts from the home page.
        back();
        tap(R.id.llSettings);
        assertEquals(2, tab());
    }

    @Test
    public void backOnAnotherTabGoesHomeThenOpensTheExitSheet() {
        tap(R.id.llSettings);
        back();
        // The first back press only changes the page to 0 and leaves exitDialog hidden; only a
        // back press while on page 0 shows it.
        assertEquals(0, tab());
        assertFalse(main.exitDialog.isShowing());
        back();
        assertTrue(main.exitDialog.isShowing());
    }

    @Test
    public void noUpdateDialogWithoutConfig() {
        // The latest alert dialog is null when none has been shown in this test, so this passes
        // only if starting without update config shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
