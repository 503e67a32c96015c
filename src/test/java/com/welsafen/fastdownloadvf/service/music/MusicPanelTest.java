/*
 * Builds the music panel the way a screen does. MusicService is created and bound in process
 * through MusicRemote, a MusicController becomes a plain activity's content, and a
 * MainActivity.MusicStateReceiver passes each service broadcast to a panel method. Setup starts a
 * two-song playlist and waits until it plays, so each test begins with Tone A playing. Tests press
 * panel views and step time with MusicPlaybackTest.advance, then check labels, icons and the
 * panel's 1 s progress tick. The binding is undone and the service destroyed after each test.
 */
package com.welsafen.fastdownloadvf.service.music;

import static com.welsafen.fastdownloadvf.service.music.MusicPlaybackTest.advance;
import static com.welsafen.fastdownloadvf.service.music.MusicPlaybackTest.awaitPlaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.util.AppUtils;
import music.MusicControlListener;

/**
 * The music panel as the screens host it: a MusicController whose views follow the service's
 * broadcasts through MainActivity.MusicStateReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPanelTest {

    private ServiceController<MusicService> service;
    private MusicRemote.MusicServiceBinding binding;
    private ActivityController<Activity> screen;
    private MusicController panel;
    private boolean closed;

    @Before
    public void showPanel() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
        // bindService for MusicService resolves to the created service's own binder, so
        // MusicRemote talks to it in process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.get().onBind(null));
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        // The app theme is set before the panel is built, so its views resolve the app's style
        // attributes.
        activity.setTheme(R.style.AppTheme);
        binding = MusicRemote.bindToService(activity, null);
        panel = new MusicController(activity);
        activity.setContentView(panel);
        // closed records that the panel's close callback ran.
        panel.setCloseListener(() -> closed = true);

        MainActivity.MusicStateReceiver receiver = new MainActivity.MusicStateReceiver();
        // Each listener method maps one broadcast kind to the panel update a hosting screen
        // performs.
        receiver.setListener(new MusicControlListener() {
            @Override
            public void onMetaChanged() {
                panel.playCurrentIndex();
            }

            @Override
            public void onRepeatChanged() {
                panel.updateRepeatIcon();
            }

            @Override
            public void onShuffleChanged() {
                panel.updateShuffleIcon();
            }

            @Override
            public void onPlayStateChanged() {
                panel.updatePlayPauseIcon();
            }

            @Override
            public void onQueueChanged() {
                panel.onPlaybackChanged();
            }

            @Override
            public void onMediaStoreChanged() {
                panel.onHide();
            }
        });
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"playstatechanged", "metachanged", "repeatmodechanged",
                "shufflemodechanged", "queuechanged", "mediastorechanged"}) {
            // The actions are the six state broadcasts under the service's prefix.
            filter.addAction("com.muiscdownloadv3." + action);
        }
        activity.registerReceiver(receiver, filter);
        // One looper step lets the service connection arrive before the playlist is set.
        advance(0);

        ArrayList<AudioEntity> list = new ArrayList<>();
        list.add(song("tone_a", "Tone A", "00:02"));
        list.add(song("tone_b", "Tone B", "00:03"));
        // What a tap on a song in My Files does.
        MusicRemote.setPlaylist(list, 0, true);
        panel.setSlidingView(0, 0);
        awaitPlaying();
        // Another 300 ms lets the first state broadcasts and panel updates land.
        advance(300);
    }

    @After
    public void unbind() {
        MusicRemote.unbindService(binding);
        service.destroy();
    }

    private static AudioEntity song(String file, String title, String time) {
        AudioEntity entity = new AudioEntity(title, time, "Test Artist", 0);
        entity.setId("1");
        // The path points to a test resource file, which the player opens directly.
        entity.setPath(MusicPanelTest.class.getResource("/music/" + file + ".m4a").getPath());
        return entity;
    }


    private static int icon(ImageView view) {
        // Reads which drawable resource an icon was created from, so icons are compared by
        // resource id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedSongShowsItsTitleAndTimes() {
        assertTrue(MusicRemote.isPlaying());
        assertEquals("Tone A", panel.tvMusicName.getText().toString());
        assertEquals("Test Artist", panel.tvMusicArtist.getText().toString());
        // The end label shows the entity's time string, here "00:02".
        assertEquals("00:02", panel.tvEndTime.getText().toString());
        assertEquals(R.drawable.ic_music_pause, icon(panel.imMusicPlay));

        // The 1 s tick shows the playback position in the start label and on the bar.
        advance(1200);
        assertTrue(panel.seekPosition > 0);
        assertEquals(AppUtils.formatDuration(panel.seekPosition), panel.tvStartTime.getText().toString());
        // The bar counts whole seconds: a position of 1200 ms gives progress 1.
        assertEquals(panel.seekPosition / 1000, panel.seekBar.getProgress());
    }

    @Test
    public void buttonsDrivePlaybackAndIcons() {
        // imMusicPause toggles playback; after pausing, its own icon turns into the play drawable.
        panel.imMusicPause.performClick();
        advance(0);
        assertFalse(MusicRemote.isPlaying());
        assertEquals(R.drawable.ic_music_play, icon(panel.imMusicPause));

        panel.imMusicNext.performClick();
        // Next loads Tone B and updates the title through the metachanged broadcast before it
        // starts playing.
        advance(100);
        assertEquals(1, MusicRemote.getCurrentIndex());
        assertEquals("Tone B", panel.tvMusicName.getText().toString());
        awaitPlaying();
        assertTrue(MusicRemote.isPlaying());

        panel.imMusicPrev.performClick();
        advance(100);
        assertEquals("Tone A", panel.tvMusicName.getText().toString());

        panel.imMusicRepeat.performClick();
        advance(0);
        // One repeat tap from the start mode shows the repeat-all icon.
        assertEquals(R.drawable.ic_repeat_all, icon(panel.imMusicRepeat));
        panel.imMusicShuffle.performClick();
        advance(0);
        assertEquals(R.drawable.ic_shuffle_on, icon(panel.imMusicShuffle));
    }

    @Test
    public void seekBarDragSeeks() {
        // setProgress alone does not count as a drag by the user.
        panel.seekBar.setProgress(1);
        // A drag by the user reaches the listener with fromUser true.
        shadowOf(panel.seekBar).getOnSeekBarChangeListener().onProgressChanged(panel.seekBar, 1, true);
        advance(0);
        // Progress 1 means one second, so the player position reaches at least 1000 ms.
        assertTrue(MusicRemote.getCurrentPosition() >= 1000);
    }

    @Test
    public void closeStopsTheMusic() {
        panel.imMusicClose.performClick();
        advance(0);
        assertTrue(closed);
        assertFalse(MusicRemote.isPlaying());
        // An index of -1 means no current song after close.
        assertEquals(-1, MusicRemote.getCurrentIndex());
        // the 1 s tick ends with the music
        assertFalse(panel.handler.hasCallbacks(panel.progressRunnable));
    }

    @Test
    public void aClosedScreenLeavesNoTickBehind() {
        // Destroying the hosting screen must also cancel the panel's tick.
        screen.pause().stop().destroy();
        assertFalse(panel.handler.hasCallbacks(panel.progressRunnable));
    }
}
