package us.shandian.giga.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welsafen.fastdownloadvf.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import app.download.MissionHolder;
import app.settings.AppSettings;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.get.Mission;
import us.shandian.giga.io.MissionFile;
import us.shandian.giga.io.StorageDir;

/**
 * Owns the DownloadManager. Missions come in as start intents (startMission); screens bind to
 * get the manager and the download folders. While no screen shows the list, a finished or failed
 * download is told in a notification.
 */
public class DownloadManagerService extends Service implements Handler.Callback {
    private static final String EXTRA_URL = "mission_url";
    private static final String EXTRA_PS_NAME = "mission_ps_name";
    private static final String EXTRA_PATH = "mission_path";
    private static final String EXTRA_TYPE = "mission_type";
    private static final String EXTRA_LENGTH = "mission_length";
    private static final String CHANNEL = "downloads";

    private DownloadManager manager;
    private boolean notificationsEnabled = true;
    private int notificationId = 1;

    /**
     * The download folder for a tag ("audio" or "video"): a folder of that name under the
     * download path of the settings.
     */
    public static StorageDir getStorage(Context context, String tag) {
        return new StorageDir(new File(new AppSettings(context).getDownloadPath(), tag), tag);
    }

    /**
     * Hands a new mission to the service. Every URL is fetched; a second stream (urls[1]) is
     * joined to the first as psName names. nearLength is the expected size, used until the server
     * tells the real one.
     */
    public static void startMission(Context context, String[] urls, MissionFile storage, char kind, int threads,
                                    String source, String psName, String[] psArgs, long nearLength, String recoveryJson) {
        Intent intent = new Intent(context, DownloadManagerService.class)
                .putExtra(EXTRA_URL, urls)
                .putExtra(EXTRA_PS_NAME, psName)
                .putExtra(EXTRA_PATH, storage.getUri().toString())
                .putExtra(EXTRA_TYPE, storage.getType())
                .putExtra(EXTRA_LENGTH, nearLength);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new DownloadManager(this);
        manager.addListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_URL)) {
            try {
                MissionFile storage = new MissionFile(this, null, Uri.parse(intent.getStringExtra(EXTRA_PATH)),
                        intent.getStringExtra(EXTRA_TYPE));
                DownloadMission mission = manager.startMission(intent.getStringArrayExtra(EXTRA_URL),
                        intent.getStringExtra(EXTRA_PS_NAME), storage,
                        intent.getLongExtra(EXTRA_LENGTH, 0));
                EventBus.getDefault().post(new MissionHolder(mission));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        manager.removeListener(this);
        manager.pauseAllMissions();
        super.onDestroy();
    }

    /**
     * Mission changes from the manager: a finished file is handed to the media scanner, and a
     * finished or failed one is notified while notifications are on.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == DownloadManager.MSG_CHANGED) return false;
        Mission mission = (Mission) msg.obj;
        if (msg.what == DownloadManager.MSG_FINISHED) {
            MediaScannerConnection.scanFile(this, new String[]{mission.storage.getFile().getPath()}, null, null);
        }
        if (notificationsEnabled) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(msg.what == DownloadManager.MSG_FINISHED
                            ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                    .setContentTitle(mission.storage.getName())
                    .setAutoCancel(true);
            NotificationManagerCompat.from(this).notify(notificationId++, builder.build());
        }
        return true;
    }

    public class DownloadBinder extends Binder {

        public DownloadManager getDownloadManager() {
            return manager;
        }

        public StorageDir getAudioStorage() {
            return getStorage(DownloadManagerService.this, "audio");
        }

        public StorageDir getVideoStorage() {
            return getStorage(DownloadManagerService.this, "video");
        }

        public void addMissionListener(Handler.Callback listener) {
            manager.addListener(listener);
        }

        public void removeMissionListener(Handler.Callback listener) {
            manager.removeListener(listener);
        }

        /**
         * Off while a screen shows the download list.
         */
        public void enableNotifications(boolean enabled) {
            notificationsEnabled = enabled;
        }

        public void clearNotifications() {
            NotificationManagerCompat.from(DownloadManagerService.this).cancelAll();
        }
    }
}
