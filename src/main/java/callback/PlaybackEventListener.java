package callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.ExoPlayer;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerPiP;

/**
 * Receives the buttons of the PiP player's notification and applies them to the player and the
 * activity.
 */
public class PlaybackEventListener extends BroadcastReceiver {

    public static final String ACTION_PLAY_PAUSE = "com.welsafen.fastdownloadvf.ACTION_PLAY_PAUSE";
    public static final String ACTION_CLOSE = "com.welsafen.fastdownloadvf.ACTION_CLOSE";

    private final VideoPlayerPiP activity;

    public PlaybackEventListener(VideoPlayerPiP activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PLAY_PAUSE.equals(intent.getAction())) {
            ExoPlayer player = VideoPlayerPiP.getPlayer();
            if (player == null) {
                return;
            }
            // The activity's flag follows the player, so its own play button and its back and
            // hide handling see the new state.
            if (player.isPlaying()) {
                player.pause();
                VideoPlayerPiP.playing = false;
            } else {
                player.play();
                VideoPlayerPiP.playing = true;
            }
        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            // Finishing releases the player, which cancels the notification.
            activity.finish();
        }
    }
}
