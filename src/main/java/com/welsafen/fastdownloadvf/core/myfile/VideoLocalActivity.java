/*
 * Plays one local video file whose path comes in the "abcxyz" intent extra, through the Jzvd
 * player set up with the JZMediaExo media class. Player buttons call back through the
 * JzVideoListener methods, and the lazily created speed popup reports choices through speedChange.
 * Back leaves fullscreen first and otherwise closes the screen, and all videos are released on
 * destroy.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerPiP;
import com.welsafen.fastdownloadvf.widget.BigUIChangeAG.AGVideo;
import com.welsafen.fastdownloadvf.widget.BigUIChangeAG.popup.VideoSpeedPopup;
import com.welsafen.fastdownloadvf.widget.CustomMedia.JZMediaExo;

import app.analytics.FirebaseEvents;
import app.settings.LinkLogger;

import java.io.File;

public class VideoLocalActivity extends AppCompatActivity implements AGVideo.JzVideoListener, VideoSpeedPopup.SpeedChangeListener {
    public AGVideo videoPlayer;
    public VideoSpeedPopup speedPopup;
    public JZDataSource dataSource;

    @Override
    public void onBackPressed() {
        try {
            // backPress returns true when the player consumed the press, such as by leaving
            // fullscreen. An exception also ends handling here, so the activity stays open.
            if (Jzvd.backPress()) {
                return;
            }
        } catch (Exception exception) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(2131558445);
            VideoPlayerPiP.finishIfPlaying();
            videoPlayer = findViewById(R.id.video_player);
            videoPlayer.setJzVideoListener(this);
            // A missing extra makes new File(null) throw NullPointerException, which the catch
            // logs, leaving the screen without a video.
            String absoluteFilePath = getIntent().getStringExtra("abcxyz");
            String fileName = new File(absoluteFilePath).getName();
            // The whole path is percent-encoded, slashes included, so "/a b.mp4" becomes
            // "%2Fa%20b.mp4".
            String url = Uri.encode(absoluteFilePath);
            dataSource = new JZDataSource(url, fileName);
            videoPlayer.setUp(dataSource, Jzvd.SCREEN_NORMAL, JZMediaExo.class);
            videoPlayer.startVideo();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JZUtils.clearSavedProgress(this, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        videoPlayer.destroyDrawingCache();
    }

    @Override
    public void nextClick() {
    }

    @Override
    public void backClick() {
        if (videoPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
            // The popup is closed before leaving fullscreen; outside fullscreen the button closes
            // the screen.
            dismissSpeedPopup();
            Jzvd.backPress();
        } else {
            finish();
        }
    }

    @Override
    public void speedClick() {
        if (speedPopup == null) {
            speedPopup = new VideoSpeedPopup(this);
            speedPopup.setSpeedChangeListener(this);
        }

        // One popup is built on first use and reused for later clicks.
        speedPopup.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    @Override
    public void selectPartsClick() {
    }

    @Override
    public void throwingScreenClick() {
        LinkLogger.log("FFFFFF", "throwingScreenClick");
    }

    @Override
    public void speedChange(float speed) {
        applySpeed(speed);
    }

    /**
     * Sets the speed on the media engine, stores it as a one-element array in
     * dataSource.objects[0], then updates the player view; for example, 1.5 is stored as {1.5f}.
     * dataSource and its objects array must already exist, with at least one slot.
     */
    public final void applySpeed(float speed) {
        videoPlayer.mediaInterface.setSpeed(speed);
        Object[] speedArray = new Object[1];
        speedArray[0] = speed;
        dataSource.objects[0] = speedArray;
        this.videoPlayer.speedChange(speed);
    }

    public final void dismissSpeedPopup() {
        if (speedPopup != null) {
            speedPopup.dismiss();
        }
    }
}
