/*
 * Nothing is shown until showNotification is called. Its first call registers the receiver for
 * both button actions and starts listening to the player. Every call then stores the title,
 * uploader, icon and id and posts the notification. Each change of the play state posts it again
 * with the stored values, so the button follows the player. cancel undoes the registration and
 * removes the notification. The shown flag pairs each registration with one unregistration, so
 * repeated show or cancel calls are harmless.
 */
package playback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import callback.PlaybackEventListener;

/**
 * The PiP player's notification on channel "CHANNEL_ID": the video's title and uploader with a
 * play/pause and a close button. The buttons are broadcasts that PlaybackEventListener receives.
 * The notification follows the player's play state while it is shown.
 */
public class PlaybackNotifier implements Player.Listener {

    private final Context context;
    private final ExoPlayer player;
    private final PlaybackEventListener eventListener;
    private final NotificationManagerCompat notificationManager;
    private String title;
    private String uploaderName;
    @Nullable
    private Bitmap largeIcon;
    private int notificationId;
    private boolean shown;

    public PlaybackNotifier(Context context, ExoPlayer player, PlaybackEventListener eventListener) {
        this.context = context;
        this.player = player;
        this.eventListener = eventListener;
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    public void showNotification(String title, String uploaderName, @Nullable Bitmap largeIcon, int notificationId) {
        this.title = title;
        this.uploaderName = uploaderName;
        this.largeIcon = largeIcon;
        this.notificationId = notificationId;
        // A later call, for example with a new title, only updates the stored fields and posts
        // again. It does not register the receiver a second time.
        if (!shown) {
            shown = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(PlaybackEventListener.ACTION_PLAY_PAUSE);
            filter.addAction(PlaybackEventListener.ACTION_CLOSE);
            // From Android 13 a receiver registered at runtime must state whether it is exported.
            // Not exported means only this app's broadcasts reach it, and the intents built in
            // broadcast() are bound to this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(eventListener, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(eventListener, filter);
            }
            player.addListener(this);
        }
        post();
    }

    public void cancel() {
        // Unregistering a receiver that is not registered throws, so this runs only while shown.
        // The notification itself is cancelled in every case, under the last id given.
        if (shown) {
            shown = false;
            context.unregisterReceiver(eventListener);
            player.removeListener(this);
        }
        notificationManager.cancel(notificationId);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        post();
    }

    private void post() {
        boolean playing = player.isPlaying();
        // setOnlyAlertOnce keeps the frequent reposts from alerting again. The compact view shows
        // actions 0 and 1, which are play/pause and close.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_ID")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(uploaderName)
                .setLargeIcon(largeIcon)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", broadcast(PlaybackEventListener.ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", broadcast(PlaybackEventListener.ACTION_CLOSE))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1));
        notificationManager.notify(notificationId, builder.build());
    }

    private PendingIntent broadcast(String action) {
        // Each action gets its own request code. On a repost, FLAG_UPDATE_CURRENT reuses the
        // existing pending intent, and newer Android versions require FLAG_IMMUTABLE or
        // FLAG_MUTABLE to be set.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
