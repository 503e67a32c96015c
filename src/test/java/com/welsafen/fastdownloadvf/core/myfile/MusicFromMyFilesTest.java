package com.welsafen.fastdownloadvf.core.myfile;

import static com.welsafen.fastdownloadvf.core.myfile.Samples.row;
import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.music.MusicMyFileFragment;
import com.welsafen.fastdownloadvf.service.music.MusicController2;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import archive.ArchiveServer;

/** The main screen's My Files tab: a tap on a song plays it and the music panel shows it. */
@RunWith(RobolectricTestRunner.class)
public class MusicFromMyFilesTest {
    private MainActivity main;

    @After
    public void stop() {
        MusicController2.stop();
        MusicController2.unbindService(main.musicServiceBinding);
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
        runUntil(() -> music.getView() != null && music.audioList.size() == 1);

        row(music.getView().findViewById(R.id.rcMyFileMusic), 0).performClick();
        runUntil(MusicController2::isPlaying);

        assertEquals(0, MusicController2.getCurrentIndex());
        TextView title = main.findViewById(R.id.tvMusicName);
        assertTrue(title.getText().toString().startsWith("Morning_Birdsong"));
        assertEquals("00:02", ((TextView) main.findViewById(R.id.tvEndTime)).getText().toString());
        assertTrue(((SlidingUpPanelLayout) main.findViewById(R.id.sliding)).getPanelHeight() > 0);
    }
}
