/*
 * Registers itself on the given context for four system actions and calls the matching
 * HardwareListener method for each. The close-dialogs action is split by its reason extra into
 * home and recent-apps, and any other reason is ignored. The listener must be set before register,
 * since onReceive calls it without a null check, and each unregister must follow a register on the
 * same context.
 */
package com.welsafen.fastdownloadvf.service.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns the system broadcasts a player cares about into HardwareListener calls: the home and
 * recent-apps keys, the screen going off, the user unlocking, and configuration changes.
 */
public class HardwareReceiver extends BroadcastReceiver {

    public interface HardwareListener {
        void onRefreshPlayer();

        void onRecentAppsPressed();

        void onHomePressed();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    private HardwareListener listener;

    public HardwareReceiver(Context context) {
        this.context = context;
    }

    public void setListener(HardwareListener listener) {
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Screen-off and configuration-change broadcasts reach only receivers registered at
        // runtime, as this one is.
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        // Throws IllegalArgumentException when this receiver is not registered, so each register
        // pairs with exactly one unregister.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                // The system names the key that closed its dialogs in the "reason" extra.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    listener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    listener.onRecentAppsPressed();
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                listener.onScreenOff();
                break;
            case Intent.ACTION_USER_PRESENT:
                listener.onUserPresent();
                break;
            case Intent.ACTION_CONFIGURATION_CHANGED:
                // Any configuration change, rotation included, asks the player to refresh.
                listener.onRefreshPlayer();
                break;
        }
    }
}
