/*
 * Exercises the music list of My Files inside the main activity. Each test downloads the samples,
 * builds the main screen, idles past the delayed music-service bind, selects tab 1 and waits for
 * the music fragment's list to fill. It then clicks a row or a row's more button. It checks the
 * music remote's state and the panel's texts, which song a menu belongs to, and what a move to the
 * vault does to the list, the media library and the hidden-audio settings. stop() releases the
 * music service and the archive server after each test, so every test must set main.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import static com.welsafen.fastdownloadvf.core.myfile.Samples.row;
import static com.welsafen.fastdownloadvf.core.myfile.Samples.tap;
import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.music.MusicMyFileFragment;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.NativeAdHolder;
import app.media.MediaLibrary;
import app.settings.AppSettings;
import archive.ArchiveServer;

/** The main screen's My Files tab: a tap on a song plays it and the music panel shows it; a song's menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicFromMyFilesTest {
    private MainActivity main;

    @After
    public void stop() {
        // Playback is stopped first. Unbinding with the screen's musicServiceBinding then leaves
        // no bound music service behind.
        MusicRemote.stop();
        MusicRemote.unbindService(main.musicServiceBinding);
        ArchiveServer.stop();
    }

    @Test
    public void tapOnASongPlaysItInThePanel() throws Exception {
        Samples.download();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The music service is bound 2 s after the screen starts.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.selectTab(1);
        MusicMyFileFragment music = main.myFileFragment.musicFragment;
        // The list holds one row because the downloaded samples include a single audio file.
        runUntil(() -> music.getView() != null && music.audioList.size() == 1);

        row(music.getView().findViewById(R.id.rcMyFileMusic), 0).performClick();
        runUntil(MusicRemote::isPlaying);

        assertEquals(0, MusicRemote.getCurrentIndex());
        TextView title = main.findViewById(R.id.tvMusicName);
        assertTrue(title.getText().toString().startsWith("Morning_Birdsong"));
        // The end time is the song's duration, shown as minutes and seconds.
        assertEquals("00:02", ((TextView) main.findViewById(R.id.tvEndTime)).getText().toString());
        // A positive panel height means the sliding panel is showing.
        assertTrue(((SlidingUpPanelLayout) main.findViewById(R.id.sliding)).getPanelHeight() > 0);
    }

    /** The music tab with the sample song and copies of it under these names, listed in this order. */
    private MusicMyFileFragment musicTab(String... copies) throws Exception {
        File folder = Samples.download();
        // Each copy is given a modification time one minute after the one before, counted from a
        // fixed millisecond value. This fixes the list order: the original first, then the copies
        // in the order named.
        long time = 1_800_000_000_000L;
        for (String name : copies) {
            File copy = new File(folder, name);
            Files.copy(new File(folder, "Morning_Birdsong.m4a").toPath(), copy.toPath());
            copy.setLastModified(time += 60_000);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.selectTab(1);
        MusicMyFileFragment music = main.myFileFragment.musicFragment;
        // The extra 1 counts the original song.
        runUntil(() -> music.getView() != null && music.audioList.size() == copies.length + 1);
        return music;
    }

    private static void openMenu(MusicMyFileFragment music, int position) {
        tap(row(music.getView().findViewById(R.id.rcMyFileMusic), position).findViewById(R.id.imgMusicMore));
    }

    @Test
    public void theMenuIsOfTheSongTheRowShowsAfterAnEarlierRowWentAway() throws Exception {
        MusicMyFileFragment music = musicTab("Song_2.m4a", "Song_3.m4a");
        // Row 2 is fetched before the removal so that rows already exist when item 0 goes away.
        // The row now at position 0 must open the menu of Song_2, the item that is first
        // afterwards.
        row(music.getView().findViewById(R.id.rcMyFileMusic), 2);
        music.audioList.remove(0);
        music.adapter.notifyItemRemoved(0);
        openMenu(music, 0);
        assertEquals("Song_2.m4a", ((TextView) music.dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void moveToVaultBehindANativeAdTakesOutThatSongOnlyOnceItMoved() throws Exception {
        MusicMyFileFragment music = musicTab("Song_2.m4a", "Song_3.m4a", "Song_4.m4a");
        // a native ad that fills takes row 2 as onNativeAdLoaded puts it (the stand-in never fills)
        music.audioList.add(2, new NativeAdHolder(null));
        music.isLoadAds = true;
        music.adapter.notifyDataSetChanged();
        // After the insert the list is birdsong, Song_2, ad, Song_3, Song_4, so index 3 is Song_3.
        AudioEntity song = (AudioEntity) music.audioList.get(3);
        assertEquals("Song_3.m4a", song.getTitle());

        // the vault already holds a file under that name, so the move fails and nothing changes
        File taken = new File(Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.audio",
                song.getPath().replace("/", "&"));
        taken.getParentFile().mkdirs();
        Files.write(taken.toPath(), new byte[]{1});
        openMenu(music, 3);
        tap(music.dialog.findViewById(R.id.ll_move_vault));
        // No tv_see_vault in the latest dialog means the success view did not appear.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_see_vault));
        assertTrue(music.audioList.contains(song));
        assertTrue(new AppSettings(main).getHiddenAudios().isEmpty());

        // With the blocking file gone, the same row moves. The source file disappears, and the
        // library's audio list must equal the fragment's list minus the ad at index 2, so the song
        // has left both.
        taken.delete();
        music.dialog.dismiss();
        openMenu(music, 3);
        tap(music.dialog.findViewById(R.id.ll_move_vault));
        assertFalse(new File(song.getPath()).exists());
        List<Object> songs = new ArrayList<>(music.audioList);
        songs.remove(2);
        assertEquals(songs, new ArrayList<Object>(MediaLibrary.getInstance().getAudioList()));
        assertFalse(songs.contains(song));
    }
}
