/*
 * Reacts to removable-media broadcasts. On eject it resets the stored download path through
 * AppSettings, then posts SdCardEjectEvent and DownloadPathChangedEvent so subscribers drop the SD
 * card location. On mount it only logs, and other actions are ignored.
 */
package com.welsafen.fastdownloadvf.core.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.AppSettings;
import app.settings.LinkLogger;

import org.greenrobot.eventbus.EventBus;

import download.DownloadPathChangedEvent;
import events.SdCardEjectEvent;

public class InsertSDCardReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
            // Remove SD Card
            LinkLogger.log("TAG2222", "onReceive: remove SDCard");

            // reset the download path
            AppSettings appSettings = new AppSettings(context);
            // The path is reset before the events are posted so subscribers read the new value.
            appSettings.resetDownloadPath();

            EventBus.getDefault().post(new SdCardEjectEvent());
            EventBus.getDefault().post(new DownloadPathChangedEvent());

        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // Insert SD Card
            LinkLogger.log("TAG2222", "onReceive: insert SDCard");
        }
    }
}
