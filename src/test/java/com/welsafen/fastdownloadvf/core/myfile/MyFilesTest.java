/*
 * Tests the My Files screen with the samples downloaded. open() downloads them and opens the
 * screen through Samples.myFiles. The tests drive the video and music lists through row menus, the
 * sort popup and dialogs. They check the titles in each list, the files on disk, the media
 * library, the stored settings and the intents started. A provider subclass registered under the
 * media store authority makes one delete wait for consent, which the test gives by replaying the
 * activity result. The last test checks that closing the screen unregisters the music receiver it
 * stored on MainActivity.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import static com.welsafen.fastdownloadvf.core.myfile.Samples.row;
import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static com.welsafen.fastdownloadvf.core.myfile.Samples.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.entity.MediaObject;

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
import java.util.ArrayList;
import java.util.List;

import app.ads.NativeAdHolder;
import app.media.MediaLibrary;
import app.settings.AppSettings;
import app.util.MediaFlags;
import archive.ArchiveServer;
import mediastore.MediaStoreProvider;

/** My Files with the samples downloaded: the music and video tabs, their sort menu and item menus. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
    private File downloads;
    private MyFileActivity activity;
    private MyFileFragment files;

    @Before
    public void open() throws Exception {
        downloads = Samples.download();
        files = Samples.myFiles(3);
        activity = (MyFileActivity) files.getActivity();
    }

    @After
    public void stopServer() {
        ArchiveServer.stop();
    }

    private static List<String> titles(List<?> rows) {
        List<String> titles = new ArrayList<>();
        // Every row must be a MediaObject, so a NativeAdHolder in the list would fail the cast;
        // titles is only called on lists without ad rows.
        for (Object row : rows) titles.add(((MediaObject) row).getTitle());
        return titles;
    }

    @Test
    public void tabsListTheSamplesOldestFirst() {
        assertEquals(List.of("City_Lights_Timelapse.mp4", "Ocean_Waves_at_Dawn.mp4", "Ocean_Waves_at_Dawn.small.mp4"), titles(files.videoFragment.videoList));
        assertEquals(List.of("Morning_Birdsong.m4a"), titles(files.musicFragment.audioList));
    }

    @Test
    public void sortMenuOrdersTheFilesAndTheOrderIsKept() throws Exception {
        files.tlMyFile.getTabAt(2).select();
        tap(activity.findViewById(R.id.imgMore));
        // The popup's adapter holds MenuItems. The loop clicks whichever one has the
        // name-descending id, so the item order in the menu does not matter.
        ListView menu = (ListView) shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.menu_sort_name_desc) menu.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> zToA = List.of("Ocean_Waves_at_Dawn.small.mp4", "Ocean_Waves_at_Dawn.mp4", "City_Lights_Timelapse.mp4");
        assertEquals(zToA, titles(files.videoFragment.videoList));
        // The stored sort type must read back as 2 after this choice.
        assertEquals(2, new AppSettings(activity).getSortType());

        // after a restart the app reads the files again and sorts them the stored way
        MediaLibrary.instance = null;
        MediaFlags.videoRescanNeeded = true;
        assertEquals(zToA, titles(Samples.myFiles(3).videoFragment.videoList));
    }

    private void deleteFirstVideo() {
        // Opens the first video's more menu, chooses delete, then clicks tv_exit, the confirming
        // button of the dialog that follows.
        tap(row(files.videoFragment.getView().findViewById(R.id.rcMyFileVideo), 0).findViewById(R.id.imgMusicMore));
        tap(files.videoFragment.actionDialog.findViewById(R.id.action_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileAndTheRow() throws Exception {
        deleteFirstVideo();
        // The row is removed after the delete finishes, so the test waits for the list to drop
        // from 3 to 2.
        runUntil(() -> files.videoFragment.videoList.size() == 2);
        assertFalse(new File(downloads, "City_Lights_Timelapse.mp4").exists());
        assertEquals(List.of("Ocean_Waves_at_Dawn.mp4", "Ocean_Waves_at_Dawn.small.mp4"), titles(files.videoFragment.videoList));
    }

    /** The media provider for a file another app owns: deleting it needs the user's consent first. */
    public static class OthersFiles extends MediaStoreProvider {
        /**
         * allowed starts false, so the first delete throws RecoverableSecurityException carrying
         * an action the app can launch. Once a test sets allowed, deletes go through to the parent
         * provider.
         */
        boolean allowed;

        @Override
        public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
            if (!allowed) {
                PendingIntent ask = PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                throw new RecoverableSecurityException(new SecurityException(), "not yours",
                        new RemoteAction(Icon.createWithResource(getContext(), android.R.drawable.ic_delete), "Allow", "Allow", ask));
            }
            return super.delete(uri, selection, selectionArgs);
        }
    }

    @Test
    public void deletingAnotherAppsFileWaitsForTheUsersConsent() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's media store deletes in this test
        // to this provider.
        OthersFiles provider = Robolectric.setupContentProvider(OthersFiles.class, MediaStore.AUTHORITY);
        deleteFirstVideo();
        // The delete was refused, so the file is still on disk.
        assertTrue(new File(downloads, "City_Lights_Timelapse.mp4").exists());

        provider.allowed = true;
        // The request code comes from the last intent-sender request the activity made, and
        // RESULT_OK replays the user's consent; the app must then delete the file again.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        runUntil(() -> files.videoFragment.videoList.size() == 2);
        assertFalse(new File(downloads, "City_Lights_Timelapse.mp4").exists());
    }

    @Test
    public void shareSendsTheFileThroughTheChooser() throws Exception {
        tap(row(files.musicFragment.getView().findViewById(R.id.rcMyFileMusic), 0).findViewById(R.id.imgMusicMore));
        tap(files.musicFragment.dialog.findViewById(R.id.ll_share_file));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the DATA column through the shared uri checks that the uri points at the
        // downloaded song's file.
        try (Cursor file = activity.getContentResolver().query(stream, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(new File(downloads, "Morning_Birdsong.m4a").getAbsolutePath(), file.getString(0));
        }
    }

    private void moveVideoToVault(int position) {
        tap(row(files.videoFragment.getView().findViewById(R.id.rcMyFileVideo), position).findViewById(R.id.imgMusicMore));
        tap(files.videoFragment.actionDialog.findViewById(R.id.action_vault));
    }

    @Test
    public void aVideoThatCannotBeMovedStaysOutOfTheVault() {
        // another app removed the file after the list was read
        assertTrue(new File(downloads, "City_Lights_Timelapse.mp4").delete());
        // The file is already gone, so the move fails; the vault stays empty and the list keeps
        // all 3 rows.
        moveVideoToVault(0);
        assertTrue(new AppSettings(activity).getHiddenVideos().isEmpty());
        assertEquals(3, files.videoFragment.videoList.size());
    }

    @Test
    public void aVideoBelowTheNativeAdMovesToTheVault() {
        // a native ad row as loadAdmobNative inserts it
        files.videoFragment.videoList.add(2, new NativeAdHolder(null));
        files.videoFragment.notifyDataChanged();
        // After the insert the list is City, Ocean, ad, Ocean small, so position 3 is the small
        // file. It must become the only hidden video while the library keeps the other two.
        moveVideoToVault(3);
        assertEquals(List.of("City_Lights_Timelapse.mp4", "Ocean_Waves_at_Dawn.mp4"), titles(MediaLibrary.getInstance().getVideoList()));
        assertEquals(List.of("Ocean_Waves_at_Dawn.small.mp4"), titles(new AppSettings(activity).getHiddenVideos()));
    }

    @Test
    public void aRowMovedByARemovalAboveOpensItsOwnVideo() {
        RecyclerView list = files.videoFragment.getView().findViewById(R.id.rcMyFileVideo);
        // Row 2 is laid out before the removal, so the row at position 0 is an existing row moved
        // up. Tapping it must open Ocean_Waves_at_Dawn.mp4, the item now first.
        row(list, 2);
        files.videoFragment.videoList.remove(0);
        files.videoFragment.adapter.notifyItemRemoved(0);
        tap(row(list, 0));
        // The 200 ms idle lets a delayed open run before the started intent is read. The file path
        // is taken from its abcxyz extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(new File(downloads, "Ocean_Waves_at_Dawn.mp4").getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("abcxyz"));
    }

    @Test
    public void closingMyFilesUnregistersTheMusicReceiverItRegistered() {
        // The static field is cleared first, so afterwards it holds only what this screen
        // registered.
        MainActivity.musicStateReceiver = null;
        ActivityController<MyFileActivity> screen = Robolectric.buildActivity(MyFileActivity.class).setup();
        MainActivity.MusicStateReceiver receiver = MainActivity.musicStateReceiver;
        // After destroy, both the static field and the registration for the metachanged action
        // must be gone.
        screen.pause().stop().destroy();
        assertNull(MainActivity.musicStateReceiver);
        assertFalse(shadowOf((Application) RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.muiscdownloadv3.metachanged")).contains(receiver));
    }
}
