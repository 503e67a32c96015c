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
    private MusicController2.MusicServiceBinding binding;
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
                broadcasts.add(intent.getAction().substring("com.muiscdownloadv3.".length()));
            }
        }, filter);
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.get().onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        binding = MusicController2.bindToService(activity, null);
        advance(0);
    }

    @After
    public void unbind() {
        MusicController2.unbindService(binding);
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
        for (int t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Preparing a file runs on ExoPlayer's own threads in real time: idles until it plays. */
    static void awaitPlaying() {
        for (int i = 0; i < 200 && !MusicController2.isPlaying(); i++) {
            advance(0);
        }
    }

    private void play(String... names) {
        ArrayList<AudioEntity> list = new ArrayList<>();
        for (String name : names) {
            list.add(song(name));
        }
        MusicController2.setPlaylist(list, 0, true);
        awaitPlaying();
        advance(300);
    }

    @Test
    public void tappedSongPlaysAndTheNextFollowsAtItsEnd() {
        play("tone_a", "tone_b");
        assertTrue(MusicController2.isPlaying());
        assertEquals(0, MusicController2.getCurrentIndex());
        assertEquals(2000, service.get().getDuration(), 100);
        assertTrue(MusicController2.getCurrentPosition() > 0);
        assertTrue(broadcasts.containsAll(Arrays.asList("queuechanged", "metachanged", "playstatechanged")));

        advance(2500);
        assertEquals(1, MusicController2.getCurrentIndex());
        awaitPlaying();
        assertEquals(3000, service.get().getDuration(), 100);
        assertTrue(MusicController2.isPlaying());
    }

    @Test
    public void controlsChangePlaybackAndModes() {
        play("tone_a", "tone_b");
        MusicController2.pause();
        advance(0);
        assertFalse(MusicController2.isPlaying());
        MusicController2.play();
        awaitPlaying();
        assertTrue(MusicController2.isPlaying());

        MusicController2.playNext();
        assertEquals(1, MusicController2.getCurrentIndex());
        MusicController2.playPrevious();
        assertEquals(0, MusicController2.getCurrentIndex());
        // Repeat off: previous stays on the first entry; repeat all wraps to the last.
        MusicController2.playPrevious();
        assertEquals(0, MusicController2.getCurrentIndex());
        MusicController2.toggleRepeatMode();
        assertEquals(1, MusicController2.getRepeatMode());
        MusicController2.playPrevious();
        assertEquals(1, MusicController2.getCurrentIndex());
        MusicController2.toggleRepeatMode();
        MusicController2.toggleRepeatMode();
        assertEquals(0, MusicController2.getRepeatMode());

        // Shuffle picks an entry other than the current one: with two, the other one.
        MusicController2.toggleShuffleMode();
        assertEquals(1, MusicController2.getShuffleMode());
        MusicController2.playNext();
        assertEquals(0, MusicController2.getCurrentIndex());
        advance(0);
        assertTrue(broadcasts.containsAll(Arrays.asList("repeatmodechanged", "shufflemodechanged")));
    }

    @Test
    public void repeatOneReplaysAndRepeatOffStopsAfterTheLast() {
        MusicController2.toggleRepeatMode();
        MusicController2.toggleRepeatMode();
        play("tone_a", "tone_b");
        advance(2500);
        assertEquals(0, MusicController2.getCurrentIndex());
        awaitPlaying();
        assertTrue(MusicController2.isPlaying());

        MusicController2.toggleRepeatMode();
        MusicController2.playNext();
        awaitPlaying();
        advance(3500);
        assertEquals(1, MusicController2.getCurrentIndex());
        assertFalse(MusicController2.isPlaying());
    }

    @Test
    public void seekMovesThePosition() {
        play("tone_b");
        MusicController2.seekTo(2000);
        advance(100);
        assertTrue(MusicController2.getCurrentPosition() >= 2000);
    }

    @Test
    public void stopEndsPlaybackAndForgetsThePlaylist() {
        play("tone_a", "tone_b");
        MusicController2.stop();
        advance(0);
        assertFalse(MusicController2.isPlaying());
        assertEquals(-1, MusicController2.getCurrentIndex());
        assertTrue(MusicController2.getPlaylist().isEmpty());
        assertTrue(broadcasts.contains("mediastorechanged"));
    }

    @Test
    public void screenOffPausesUnlessLockScreenMusicIsAllowed() {
        AppSettings settings = new AppSettings(app);
        settings.setLockScreenMusicAllowed(false);
        ScreenStateReceiver receiver = new ScreenStateReceiver(settings);
        app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        play("tone_b");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(0);
        assertFalse(MusicController2.isPlaying());

        receiver.setEnabled(true);
        MusicController2.play();
        awaitPlaying();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(100);
        assertTrue(MusicController2.isPlaying());
    }
}
