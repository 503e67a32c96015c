/*
 * Drives MusicService through the MusicRemote facade and checks player state and the broadcasts it
 * sends. A receiver registered before the service records the suffix of each state broadcast, so
 * tests can check which kinds went out. Each test binds a fresh service through a throwaway
 * activity, starts a playlist with play(), and steps time with advance and awaitPlaying, which
 * MusicPanelTest reuses. The player's threads run in real time, so each wait mixes looper idling
 * with short sleeps. Covers the move to the next song at a track's end, controls and modes,
 * repeat-one and repeat-off endings, seek, stop and the screen-off receiver.
 */
package com.welsafen.fastdownloadvf.service.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.service.ScreenStateReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.AppSettings;

/**
 * Plays two real files (a 2 s and a 3 s AAC tone) through the facade bound to MusicService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPlaybackTest {

    private Application app;
    private ServiceController<MusicService> service;
    private MusicRemote.MusicServiceBinding binding;
    /**
     * Filled on the main looper as broadcasts are delivered during idling, so it is read after an
     * advance.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : Arrays.asList("playstatechanged", "metachanged", "repeatmodechanged",
                "shufflemodechanged", "queuechanged", "mediastorechanged")) {
            filter.addAction("com.muiscdownloadv3." + action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stores only the part after the prefix, e.g. "metachanged".
                broadcasts.add(intent.getAction().substring("com.muiscdownloadv3.".length()));
            }
        }, filter);
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.get().onBind(null));
        // The facade binds from an activity context; the activity is not used otherwise.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        binding = MusicRemote.bindToService(activity, null);
        advance(0);
    }

    @After
    public void unbind() {
        MusicRemote.unbindService(binding);
        service.destroy();
    }

    private static AudioEntity song(String name) {
        AudioEntity entity = new AudioEntity();
        entity.setTitle(name);
        entity.setPath(MusicPlaybackTest.class.getResource("/music/" + name + ".m4a").getPath());
        return entity;
    }

    /** Lets the main looper and ExoPlayer's playback thread run for about ms of player time. */
    static void advance(int ms) {
        // Runs ms/50 + 1 steps of 50 ms each: advance(0) is one step, and advance(300) is seven
        // steps, 350 ms of looper time and about 70 ms of real sleep.
        for (int t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep gives the player's thread time to keep pace with the looper's
                // simulated clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Preparing a file runs on ExoPlayer's own threads in real time: idles until it plays. */
    static void awaitPlaying() {
        // Gives up silently after 200 tries, roughly 2 s of real sleep, so callers assert
        // isPlaying themselves.
        for (int i = 0; i < 200 && !MusicRemote.isPlaying(); i++) {
            advance(0);
        }
    }

    private void play(String... names) {
        ArrayList<AudioEntity> list = new ArrayList<>();
        for (String name : names) {
            list.add(song(name));
        }
        MusicRemote.setPlaylist(list, 0, true);
        awaitPlaying();
        // The extra 300 ms moves the position past zero before tests read it.
        advance(300);
    }

    @Test
    public void tappedSongPlaysAndTheNextFollowsAtItsEnd() {
        play("tone_a", "tone_b");
        assertTrue(MusicRemote.isPlaying());
        assertEquals(0, MusicRemote.getCurrentIndex());
        // Durations are checked within 100 ms of the tone lengths.
        assertEquals(2000, service.get().getDuration(), 100);
        assertTrue(MusicRemote.getCurrentPosition() > 0);
        assertTrue(broadcasts.containsAll(Arrays.asList("queuechanged", "metachanged", "playstatechanged")));

        // 2500 ms runs past the 2 s tone's end, so playback moves to the second entry.
        advance(2500);
        assertEquals(1, MusicRemote.getCurrentIndex());
        awaitPlaying();
        assertEquals(3000, service.get().getDuration(), 100);
        assertTrue(MusicRemote.isPlaying());
    }

    @Test
    public void controlsChangePlaybackAndModes() {
        play("tone_a", "tone_b");
        MusicRemote.pause();
        advance(0);
        assertFalse(MusicRemote.isPlaying());
        MusicRemote.play();
        awaitPlaying();
        assertTrue(MusicRemote.isPlaying());

        MusicRemote.playNext();
        // next and previous change the index at once, with no advance needed.
        assertEquals(1, MusicRemote.getCurrentIndex());
        MusicRemote.playPrevious();
        assertEquals(0, MusicRemote.getCurrentIndex());
        // Repeat off: previous stays on the first entry; repeat all wraps to the last.
        MusicRemote.playPrevious();
        assertEquals(0, MusicRemote.getCurrentIndex());
        MusicRemote.toggleRepeatMode();
        // Repeat mode cycles through three values: 0, then 1 (repeat all), then 2, then back to 0.
        assertEquals(1, MusicRemote.getRepeatMode());
        MusicRemote.playPrevious();
        assertEquals(1, MusicRemote.getCurrentIndex());
        MusicRemote.toggleRepeatMode();
        MusicRemote.toggleRepeatMode();
        assertEquals(0, MusicRemote.getRepeatMode());

        // Shuffle picks an entry other than the current one: with two, the other one.
        MusicRemote.toggleShuffleMode();
        assertEquals(1, MusicRemote.getShuffleMode());
        MusicRemote.playNext();
        assertEquals(0, MusicRemote.getCurrentIndex());
        advance(0);
        // Idling first delivers the queued mode broadcasts before they are checked.
        assertTrue(broadcasts.containsAll(Arrays.asList("repeatmodechanged", "shufflemodechanged")));
    }

    @Test
    public void repeatOneReplaysAndRepeatOffStopsAfterTheLast() {
        // Two toggles from 0 set mode 2, repeat one, before the playlist starts.
        MusicRemote.toggleRepeatMode();
        MusicRemote.toggleRepeatMode();
        play("tone_a", "tone_b");
        advance(2500);
        // After tone_a's 2 s end, the index stays 0 and the same song plays again.
        assertEquals(0, MusicRemote.getCurrentIndex());
        awaitPlaying();
        assertTrue(MusicRemote.isPlaying());

        // A third toggle returns to off; the last song then runs past its 3 s end and playback
        // stops on index 1.
        MusicRemote.toggleRepeatMode();
        MusicRemote.playNext();
        awaitPlaying();
        advance(3500);
        assertEquals(1, MusicRemote.getCurrentIndex());
        assertFalse(MusicRemote.isPlaying());
    }

    @Test
    public void seekMovesThePosition() {
        play("tone_b");
        // The seek target lies inside the 3 s tone.
        MusicRemote.seekTo(2000);
        advance(100);
        assertTrue(MusicRemote.getCurrentPosition() >= 2000);
    }

    @Test
    public void stopEndsPlaybackAndForgetsThePlaylist() {
        play("tone_a", "tone_b");
        MusicRemote.stop();
        advance(0);
        assertFalse(MusicRemote.isPlaying());
        // stop clears the current index to -1 and empties the playlist, and the service sends
        // mediastorechanged.
        assertEquals(-1, MusicRemote.getCurrentIndex());
        assertTrue(MusicRemote.getPlaylist().isEmpty());
        assertTrue(broadcasts.contains("mediastorechanged"));
    }

    @Test
    public void screenOffPausesUnlessLockScreenMusicIsAllowed() {
        AppSettings settings = new AppSettings(app);
        settings.setLockScreenMusicAllowed(false);
        // The receiver is built from settings with lock-screen music off, so screen off pauses
        // playback.
        ScreenStateReceiver receiver = new ScreenStateReceiver(settings);
        app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        play("tone_b");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(0);
        assertFalse(MusicRemote.isPlaying());

        // setEnabled(true) has the same effect as allowing lock-screen music: afterwards, screen
        // off leaves playback running.
        receiver.setEnabled(true);
        MusicRemote.play();
        awaitPlaying();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(100);
        assertTrue(MusicRemote.isPlaying());
    }
}
