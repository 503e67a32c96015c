package com.welsafen.fastdownloadvf.service.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The static facade every screen calls to control the music. It works over the bound
 * MusicService; while no service is bound the getters report "nothing loaded" (index -1, empty
 * playlist, 0 ms) and the controls do nothing.
 */
public class MusicRemote {

    /**
     * Set by whichever connection connected last and cleared when no binding is left.
     */
    public static MusicService musicService = null;
    /**
     * Keyed by the wrapper created in bindToService, one entry per binding.
     */
    public static HashMap<Context, ServiceBinder> connections = new HashMap<>();

    public static class MusicServiceBinding {
        public ContextWrapper wrapper;

        public MusicServiceBinding(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    /**
     * Binds MusicService, creating it if needed. Returns null when the binding fails; the caller
     * keeps the handle for unbindService.
     */
    public static MusicServiceBinding bindToService(Activity activity, ServiceConnection callback) {
        ContextWrapper contextWrapper = new ContextWrapper(activity);
        ServiceBinder binder = new ServiceBinder(callback);
        if (contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), binder, Context.BIND_AUTO_CREATE)) {
            connections.put(contextWrapper, binder);
            return new MusicServiceBinding(contextWrapper);
        }
        return null;
    }

    public static void unbindService(MusicServiceBinding binding) {
        if (binding == null) {
            return;
        }
        ServiceBinder binder = connections.remove(binding.wrapper);
        if (binder == null) {
            return;
        }
        binding.wrapper.unbindService(binder);
        if (connections.isEmpty()) {
            musicService = null;
        }
    }

    /**
     * Nothing to prepare: the state lives in the service, which the binding creates.
     */
    public static void init() {
    }

    public static class ServiceBinder implements ServiceConnection {
        public final ServiceConnection callback;

        public ServiceBinder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assigned before the callback runs, so the callback can use the facade at once.
            musicService = ((MusicService.MusicBinder) service).getService();
            if (callback != null) {
                callback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
        }
    }

    /**
     * Replaces the playlist (AudioEntity items) and loads the entry at index.
     */
    public static void setPlaylist(List<?> list, int index, boolean startPlaying) {
        if (musicService != null) {
            musicService.setPlaylist(list, index, startPlaying);
        }
    }

    public static void play() {
        if (musicService != null) {
            musicService.play();
        }
    }

    public static void pause() {
        if (musicService != null) {
            musicService.pause();
        }
    }

    public static void stop() {
        if (musicService != null) {
            musicService.stop();
        }
    }

    public static void playNext() {
        if (musicService != null) {
            musicService.playNext();
        }
    }

    public static void playPrevious() {
        if (musicService != null) {
            musicService.playPrevious();
        }
    }

    public static void seekTo(int millis) {
        if (musicService != null) {
            musicService.seekTo(millis);
        }
    }

    public static void toggleRepeatMode() {
        if (musicService != null) {
            musicService.toggleRepeatMode();
        }
    }

    public static void toggleShuffleMode() {
        if (musicService != null) {
            musicService.toggleShuffleMode();
        }
    }

    public static boolean isPlaying() {
        return musicService != null && musicService.isPlaying();
    }

    public static List<AudioEntity> getPlaylist() {
        return musicService != null ? musicService.getPlaylist() : new ArrayList<>();
    }

    /**
     * Index of the current entry in the playlist, -1 when nothing is loaded.
     */
    public static int getCurrentIndex() {
        return musicService != null ? musicService.getCurrentIndex() : -1;
    }

    /**
     * Playback position of the current entry in ms.
     */
    public static int getCurrentPosition() {
        return musicService != null ? musicService.getCurrentPosition() : 0;
    }

    public static int getRepeatMode() {
        return musicService != null ? musicService.getRepeatMode() : 0;
    }

    public static int getShuffleMode() {
        return musicService != null ? musicService.getShuffleMode() : 0;
    }
}
