/*
 * The constructor creates the session and routes its play, pause and seek commands to the player.
 * It then activates the session, subscribes to the player and publishes the starting state. After
 * that, every batch of player events publishes the state again. release unsubscribes and then
 * deactivates and frees the session, and the bridge cannot be used afterwards.
 */
package playback;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

/**
 * Publishes the player through a media session, so the picture-in-picture window, headset
 * buttons and the system media controls can play, pause and seek it.
 */
public class PlayerBridge implements Player.Listener {

    private final ExoPlayer player;
    private final MediaSessionCompat session;

    public PlayerBridge(Context context, ExoPlayer player) {
        this.player = player;
        session = new MediaSessionCompat(context, "VideoPlayerPiP");
        // Only play, pause and seek are overridden, so other session commands such as stop or skip
        // do nothing.
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                PlayerBridge.this.player.play();
            }

            @Override
            public void onPause() {
                PlayerBridge.this.player.pause();
            }

            @Override
            public void onSeekTo(long pos) {
                PlayerBridge.this.player.seekTo(pos);
            }
        });
        session.setActive(true);
        player.addListener(this);
        updateState();
    }

    @Override
    public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
        // onEvents is called once per batch of changes, so one refresh covers play, buffering and
        // position changes together.
        updateState();
    }

    private void updateState() {
        int state;
        // isPlaying is checked first. For example, STATE_READY while paused maps to PAUSED, and
        // STATE_ENDED also falls through to PAUSED.
        if (player.isPlaying()) {
            state = PlaybackStateCompat.STATE_PLAYING;
        } else if (player.getPlaybackState() == Player.STATE_BUFFERING) {
            state = PlaybackStateCompat.STATE_BUFFERING;
        } else if (player.getPlaybackState() == Player.STATE_IDLE) {
            state = PlaybackStateCompat.STATE_NONE;
        } else {
            state = PlaybackStateCompat.STATE_PAUSED;
        }
        // Sending the position and speed lets controllers work out the current time between
        // updates.
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(state, player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .build());
    }

    public void release() {
        player.removeListener(this);
        session.setActive(false);
        session.release();
    }
}
