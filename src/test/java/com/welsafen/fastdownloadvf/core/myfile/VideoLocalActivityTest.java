/*
 * Plays a downloaded video in VideoLocalActivity and checks that a speed picked from the popup
 * reaches the label, the activity's data source and the ExoPlayer underneath. The test copies a
 * sample into the app's video storage folder and opens the activity with the file's path as an
 * intent extra. It then hands the player a surface by hand and pumps the main looper in real time
 * until playback begins. speedLabel finds the speed button by its text, so it does not depend on
 * where the bar places it.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.welsafen.fastdownloadvf.AppHost;
import com.welsafen.fastdownloadvf.widget.CustomMedia.JZMediaExo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import us.shandian.giga.service.DownloadManagerService;

/** A downloaded video played by VideoLocalActivity, opened as the My files list opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoLocalActivityTest {

    @Test
    public void aDownloadedVideoPlaysAndItsSpeedChanges() throws Exception {
        AppHost.start();
        // The folder comes from the same storage lookup the download service uses for videos, so
        // the file sits where a real download would land.
        File folder = new File(DownloadManagerService.getStorage(RuntimeEnvironment.getApplication(), "video").getPath().getPath());
        folder.mkdirs();
        File video = new File(folder, "Ocean Waves at Dawn.mp4");
        Files.copy(new File("stubs/server/media/Ocean_Waves_at_Dawn.mp4").toPath(), video.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLocalActivity.class).putExtra("abcxyz", video.getAbsolutePath());
        ActivityController<VideoLocalActivity> controller = Robolectric.buildActivity(VideoLocalActivity.class, intent).setup();
        VideoLocalActivity activity = controller.get();
        // Robolectric's TextureView never gets a surface; this is the call Android makes once it has one.
        activity.videoPlayer.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 16, 16);
        // Decoding runs off the main thread, so each pass sleeps for real and then advances the
        // main looper's clock by the same 20 ms; 500 passes cap the wait near 10 seconds.
        for (int i = 0; i < 500 && !activity.videoPlayer.mediaInterface.isPlaying(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.videoPlayer.mediaInterface.isPlaying());
        // The duration is in milliseconds, so the sample must be two seconds long.
        assertEquals(2000, activity.videoPlayer.mediaInterface.getDuration());

        speedLabel(activity.videoPlayer.bottomContainer).performClick();
        assertTrue(activity.speedPopup.isShowing());
        ViewGroup speeds = (ViewGroup) activity.speedPopup.getContentView();
        // Child 4 of the popup's content is the 1.5X entry, as the label check right after
        // confirms.
        speeds.getChildAt(4).performClick();
        assertEquals("1.5X", speedLabel(activity.videoPlayer.bottomContainer).getText().toString());
        // objects[0] of the data source holds an array whose first element is the chosen speed as
        // a boxed float.
        assertEquals(1.5f, (float) ((Object[]) activity.dataSource.objects[0])[0], 0f);
        // exoPlayer is a private field of JZMediaExo; it is read by reflection to see that the
        // speed reached the player itself and not only the UI.
        Field exoPlayer = JZMediaExo.class.getDeclaredField("exoPlayer");
        exoPlayer.setAccessible(true);
        assertEquals(1.5f, ((ExoPlayer) exoPlayer.get(activity.videoPlayer.mediaInterface)).getPlaybackParameters().speed, 0f);
        controller.pause().stop().destroy();
    }

    // The speed button AGVideo adds to Jzvd's bottom bar, labelled like "1.0X".
    private static TextView speedLabel(ViewGroup bar) {
        // Only direct children of the bar are scanned; the first TextView whose text ends in X is
        // returned, and none found fails the test.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().toString().endsWith("X")) {
                return (TextView) bar.getChildAt(i);
            }
        }
        throw new AssertionError("no speed button");
    }
}
