/*
 * Tests the vault screens end to end on the samples Samples.download puts in the download folder
 * before each test. Videos move into the vault from a My Files row menu or from the locker's
 * checked rows, and back out through the vault's own menu; each test checks the files on disk, the
 * lists on screen and the hidden lists in AppSettings. Other tests cover moves that must fail when
 * a target name is taken, the locker after a rotation, the music receiver the vault registers, and
 * the PIN and security email settings. next turns the intent an activity started into a live
 * activity, and type taps digit keys to enter a PIN.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import static com.welsafen.fastdownloadvf.core.myfile.Samples.myFiles;
import static com.welsafen.fastdownloadvf.core.myfile.Samples.row;
import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static com.welsafen.fastdownloadvf.core.myfile.Samples.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.MyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.Samples;
import com.welsafen.fastdownloadvf.core.myfile.vault.locker.LockerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.settings.AppSettings;
import archive.ArchiveServer;

/** The vault: moving videos in from My Files and the locker, exporting them, its PIN and security email. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * Indexed by digit: KEYS[d] is the view id of key d, so type maps a char with digit - '0'.
     */
    private static final int[] KEYS = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};
    private File downloads;
    private AppSettings settings;

    @Before
    public void download() throws Exception {
        // Gives every test fresh process state and the four samples, modified one minute apart in
        // name order.
        downloads = Samples.download();
        settings = new AppSettings(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        ArchiveServer.stop();
    }

    /**
     * Asserts the activity from started last is of the expected class, then builds and sets up
     * that class from the same intent so its extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void type(Activity activity, String pin) {
        for (char digit : pin.toCharArray()) tap(activity.findViewById(KEYS[digit - '0']));
        // After the last digit the main looper advances a further second, so work posted with a
        // delay runs before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aVideoMovedToTheVaultLeavesMyFilesUntilExported() throws Exception {
        // Three videos are the three .mp4 samples; row 0 is City Lights, as the file check after
        // the move shows.
        MyFileFragment files = myFiles(3);
        tap(row(files.videoFragment.getView().findViewById(R.id.rcMyFileVideo), 0).findViewById(R.id.imgMusicMore));
        // Moving to the vault takes the file out of the download folder and out of the loaded list
        // at once.
        tap(files.videoFragment.actionDialog.findViewById(R.id.action_vault));
        assertFalse(new File(downloads, "City_Lights_Timelapse.mp4").exists());
        assertEquals(2, files.videoFragment.videoList.size());
        myFiles(2); // a new visit reads the files again and still leaves it out

        // The dialog shown after the move offers a way into the vault, which starts VaultActivity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_to_vault));
        VaultActivity vault = next(files.getActivity(), VaultActivity.class);
        assertEquals(1, vault.videoFragment.videoList.size());
        tap(row(vault.videoFragment.getView().findViewById(R.id.rcMyFileVideo), 0).findViewById(R.id.imgMusicMore));
        // From inside the vault this action moves the video back: the file returns and both the
        // vault list and the hidden-video setting empty.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llLockVault));
        assertTrue(new File(downloads, "City_Lights_Timelapse.mp4").exists());
        assertTrue(vault.videoFragment.videoList.isEmpty());
        assertTrue(settings.getHiddenVideos().isEmpty());
        myFiles(3); // and My Files lists it again
    }

    @Test
    public void theLockerMovesACheckedVideoIntoTheVault() throws Exception {
        myFiles(3);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        tap(vault.findViewById(R.id.ll_vault_locker));
        LockerActivity locker = next(vault, LockerActivity.class);
        // Row 1 of the locker's video list is Ocean_Waves_at_Dawn.mp4; checking it switches the
        // button label to the one-item text.
        tap(row(locker.findViewById(R.id.rvLockerVideos), 1));
        assertEquals(locker.getString(R.string.lb_lock_vault_one_item), ((TextView) locker.findViewById(R.id.tvLockVault)).getText().toString());
        tap(locker.findViewById(R.id.llLockVault));
        runUntil(() -> settings.getHiddenVideos().size() == 1);
        assertEquals("Ocean_Waves_at_Dawn.mp4", settings.getHiddenVideos().get(0).getTitle());
        assertFalse(new File(downloads, "Ocean_Waves_at_Dawn.mp4").exists());
        // The hidden copy sits in the .video folder under the file's absolute path with every
        // slash replaced by &, so /a/b.mp4 becomes &a&b.mp4.
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.video",
                new File(downloads, "Ocean_Waves_at_Dawn.mp4").getAbsolutePath().replace("/", "&")).exists());
    }

    @Test
    public void mediaTheLockerCannotMoveStayInTheLibrary() throws Exception {
        myFiles(3);
        String hidden = Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/";
        new File(hidden + ".video").mkdirs();
        new File(hidden + ".audio").mkdirs();
        // the hidden folders already hold files under the names the video and the song would take
        new File(hidden + ".video", new File(downloads, "Ocean_Waves_at_Dawn.mp4").getAbsolutePath().replace("/", "&")).createNewFile();
        new File(hidden + ".audio", new File(downloads, "Morning_Birdsong.m4a").getAbsolutePath().replace("/", "&")).createNewFile();
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        tap(row(locker.videoFragment.getView().findViewById(R.id.rvLockerVideos), 1));
        tap(row(locker.musicFragment.getView().findViewById(R.id.rvLockerMusics), 0));
        tap(locker.findViewById(R.id.llLockVault));
        // The selections clearing marks the end of the lock attempt, whether or not files moved.
        runUntil(() -> locker.videoFragment.selectedPositions.isEmpty() && locker.musicFragment.selectedPositions.isEmpty());
        assertTrue(settings.getHiddenVideos().isEmpty());
        assertTrue(settings.getHiddenAudios().isEmpty());
        // Nothing is hidden, all three videos are still listed and both files are still in
        // downloads.
        assertEquals(3, locker.videoFragment.videos.size());
        assertTrue(new File(downloads, "Ocean_Waves_at_Dawn.mp4").exists());
        assertTrue(locker.musicFragment.audioList.stream().anyMatch(a -> a.getPath().endsWith("Morning_Birdsong.m4a")));
        assertTrue(new File(downloads, "Morning_Birdsong.m4a").exists());
    }

    @Test
    public void mediaThatCannotMoveOutStaysInTheVault() throws Exception {
        myFiles(3);
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class).setup().get();
        tap(row(locker.videoFragment.getView().findViewById(R.id.rvLockerVideos), 1));
        tap(row(locker.musicFragment.getView().findViewById(R.id.rvLockerMusics), 0));
        tap(locker.findViewById(R.id.llLockVault));
        // One video and one song are now hidden.
        runUntil(() -> settings.getHiddenVideos().size() == 1 && settings.getHiddenAudios().size() == 1);
        // the user has downloaded both again to the paths they would move back to
        new File(downloads, "Ocean_Waves_at_Dawn.mp4").createNewFile();
        new File(downloads, "Morning_Birdsong.m4a").createNewFile();

        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        tap(row(vault.videoFragment.getView().findViewById(R.id.rcMyFileVideo), 0).findViewById(R.id.imgMusicMore));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llLockVault));
        // For the song the dialog's ll_delete item is tapped; with its path taken it too must stay
        // in the vault.
        tap(row(vault.musicFragment.getView().findViewById(R.id.rc_my_file_music), 0).findViewById(R.id.imgMusicMore));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete));
        // Both vault lists and both hidden settings still hold one entry each.
        assertEquals(1, vault.videoFragment.videoList.size());
        assertEquals(1, vault.musicFragment.audioList.size());
        assertEquals(1, settings.getHiddenVideos().size());
        assertEquals(1, settings.getHiddenAudios().size());
    }

    @Test
    public void leavingTheVaultLetsGoOfTheMusicReceiverItRegistered() {
        // Cleared first so the receiver read next is the one this vault's setup stored.
        MainActivity.musicStateReceiver = null;
        ActivityController<VaultActivity> vault = Robolectric.buildActivity(VaultActivity.class).setup();
        BroadcastReceiver receiver = MainActivity.musicStateReceiver;
        vault.pause().stop().destroy();
        // Destroying the vault must unregister that receiver for the play-state action.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.muiscdownloadv3.playstatechanged")).contains(receiver));
    }

    @Test
    public void theLockerStillLocksAfterARotation() throws Exception {
        myFiles(3);
        // recreate restarts the locker as a configuration change would; the lock is done from the
        // new instance.
        ActivityController<LockerActivity> rotated = Robolectric.buildActivity(LockerActivity.class).setup().recreate();
        LockerActivity locker = rotated.get();
        tap(row(locker.videoFragment.getView().findViewById(R.id.rvLockerVideos), 0));
        tap(locker.findViewById(R.id.llLockVault));
        runUntil(() -> settings.getHiddenVideos().size() == 1);
        rotated.pause().stop().destroy();
    }

    @Test
    public void theVaultOpensOnlyWithThePinSetTwice() {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        // No PIN is set, so the vault opens without starting a PIN screen, and the security email
        // row starts nothing either.
        assertNull(shadowOf(vault).getNextStartedActivity());
        tap(vault.findViewById(R.id.im_vault_setting));
        tap(vault.findViewById(R.id.ll_security_email));
        assertNull(shadowOf(vault).getNextStartedActivity());

        // Turning the PIN switch on opens VaultPasswordActivity to set one.
        tap(vault.findViewById(R.id.sw_vault_pass));
        VaultPasswordActivity setPin = next(vault, VaultPasswordActivity.class);
        // First entry sets, second confirms: the mismatched 5678 keeps the screen open, and a
        // matching third entry saves 1234 and finishes.
        type(setPin, "1234");
        assertEquals(setPin.getString(R.string.confirm_pin_title), ((TextView) setPin.findViewById(R.id.tv_title)).getText().toString());
        type(setPin, "5678");
        assertFalse(setPin.isFinishing());
        type(setPin, "1234");
        assertTrue(setPin.isFinishing());
        assertEquals("1234", settings.getPasswordVault());

        // With a PIN saved, a newly opened vault starts the PIN screen at once.
        VaultPasswordActivity unlock = next(Robolectric.buildActivity(VaultActivity.class).setup().get(), VaultPasswordActivity.class);
        type(unlock, "9999");
        assertFalse(unlock.isFinishing());
        // Back on the unlock screen starts MainActivity.
        unlock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        // The same unlock screen still accepts the right PIN after a wrong one and a back press.
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void theSecurityEmailPickedIsSaved() {
        settings.setPasswordVault("1234");
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        // A saved PIN makes the vault start its PIN screen; that start is taken off the queue so
        // next sees the email screen.
        shadowOf(vault).getNextStartedActivity();
        tap(vault.findViewById(R.id.im_vault_setting));
        tap(vault.findViewById(R.id.ll_security_email));
        VaultSecurityEmailActivity email = next(vault, VaultSecurityEmailActivity.class);
        tap(email.findViewById(R.id.tv_email));
        // The email field starts an account picker for a result, answered here with an account
        // name under KEY_ACCOUNT_NAME.
        Intent picker = shadowOf(email).getNextStartedActivityForResult().intent;
        shadowOf(email).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.org"));
        assertEquals("owner@example.org", ((TextView) email.findViewById(R.id.tv_email)).getText().toString());
        tap(email.findViewById(R.id.tv_save));
        // Saving writes the picked name to settings and closes the screen.
        assertEquals("owner@example.org", settings.getSecurityEmail());
        assertTrue(email.isFinishing());
    }
}
