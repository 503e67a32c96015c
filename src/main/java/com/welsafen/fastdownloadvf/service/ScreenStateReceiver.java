package com.welsafen.fastdownloadvf.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsafen.fastdownloadvf.service.music.MusicRemote;

import app.settings.AppSettings;

/**
 * Registered for screen on/off. When the screen goes off and playing music on the lock screen is
 * not allowed, the music is paused.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * True when music may keep playing on the lock screen.
     */
    public boolean enabled;

    public ScreenStateReceiver(AppSettings settings) {
        this.enabled = settings.isLockScreenMusicAllowed();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !enabled) {
            MusicRemote.pause();
        }
    }
}
