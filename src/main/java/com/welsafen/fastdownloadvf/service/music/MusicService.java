package com.welsafen.fastdownloadvf.service.music;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bound service that plays a playlist of local audio files with ExoPlayer, one file at a time.
 * Every change is broadcast under the com.muiscdownloadv3 actions that
 * MainActivity.MusicStateReceiver reads. Repeat mode: 0 off, 1 all, 2 one. Shuffle: 0 off, 1 on.
 */
public class MusicService extends Service {

    public final IBinder binder = new MusicBinder();
    public final ArrayList<AudioEntity> playlist = new ArrayList<>();
    public final Random random = new Random();
    public ExoPlayer player;
    /**
     * -1 while no playlist is loaded.
     */
    public int currentIndex = -1;
    public int repeatMode = 0;
    public int shuffleMode = 0;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            notifyChange("com.muiscdownloadv3.playstatechanged");
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                onTrackEnded();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoPlayer.Builder(this).build();
        player.addListener(playerListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        player.removeListener(playerListener);
        player.release();
        super.onDestroy();
    }

    public void notifyChange(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    public void setPlaylist(List<?> list, int index, boolean startPlaying) {
        playlist.clear();
        for (Object item : list) {
            playlist.add((AudioEntity) item);
        }
        notifyChange("com.muiscdownloadv3.queuechanged");
        playAt(index, startPlaying);
    }

    /**
     * Loads the entry at index and makes it the current one; it starts at once when
     * startPlaying is true.
     */
    public void playAt(int index, boolean startPlaying) {
        currentIndex = index;
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(playlist.get(index).getPath()))));
        player.prepare();
        player.setPlayWhenReady(startPlaying);
        notifyChange("com.muiscdownloadv3.metachanged");
    }

    /**
     * A random index other than the current one, when there is another one.
     */
    public int randomIndex() {
        if (playlist.size() < 2) {
            return currentIndex;
        }
        int index = random.nextInt(playlist.size() - 1);
        return index >= currentIndex ? index + 1 : index;
    }

    /**
     * Repeat one plays the same entry again, shuffle a random one, otherwise the next one; after
     * the last entry repeat all starts over and repeat off stops at the start of the last entry.
     */
    public void onTrackEnded() {
        if (repeatMode == 2) {
            playAt(currentIndex, true);
        } else if (shuffleMode == 1) {
            playAt(randomIndex(), true);
        } else if (currentIndex + 1 < playlist.size()) {
            playAt(currentIndex + 1, true);
        } else if (repeatMode == 1) {
            playAt(0, true);
        } else {
            player.setPlayWhenReady(false);
            player.seekTo(0);
        }
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    /**
     * Ends playback and forgets the playlist; mediastorechanged asks the panels to hide.
     */
    public void stop() {
        player.stop();
        player.clearMediaItems();
        playlist.clear();
        currentIndex = -1;
        notifyChange("com.muiscdownloadv3.mediastorechanged");
    }

    /**
     * Past the last entry it wraps to the first when a repeat mode is on and plays the last one
     * again otherwise, as the panel expects.
     */
    public void playNext() {
        if (currentIndex < 0) {
            return;
        }
        int index = shuffleMode == 1 ? randomIndex() : currentIndex + 1;
        if (index >= playlist.size()) {
            index = repeatMode != 0 ? 0 : playlist.size() - 1;
        }
        playAt(index, true);
    }

    /**
     * Before the first entry it wraps to the last when a repeat mode is on and plays the first
     * one again otherwise.
     */
    public void playPrevious() {
        if (currentIndex < 0) {
            return;
        }
        int index = currentIndex - 1;
        if (index < 0) {
            index = repeatMode != 0 ? playlist.size() - 1 : 0;
        }
        playAt(index, true);
    }

    public void seekTo(int millis) {
        player.seekTo(millis);
    }

    /**
     * Cycles off, all, one.
     */
    public void toggleRepeatMode() {
        repeatMode = (repeatMode + 1) % 3;
        notifyChange("com.muiscdownloadv3.repeatmodechanged");
    }

    public void toggleShuffleMode() {
        shuffleMode = 1 - shuffleMode;
        notifyChange("com.muiscdownloadv3.shufflemodechanged");
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public List<AudioEntity> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    /**
     * 0 while the length of the current entry is not known yet.
     */
    public int getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }
}
