/*
 * Runs one whole conversion: a sample MP4 is copied into the app's video folder, and My Files
 * lists it. The row's menu "convert to MP3" action starts the cut screen for a result, and the
 * music tab shows the item as converting until the cut screen's thread finishes. The resulting
 * .m4a then shows up in the audio list. The My Files activity is only stopped while the cut screen
 * runs, never rebuilt, so the same fragments, adapter and list objects are checked before and
 * after the cut.
 */
package com.welsafen.fastdownloadvf.core.myfile.video;

import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cutvideo.CutVideoActivity;
import com.google.android.material.tabs.TabLayout;
import com.welsafen.fastdownloadvf.AppHost;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.MyFileActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.music.MusicMyFileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import us.shandian.giga.service.DownloadManagerService;

/** My Files: a video's "convert to MP3" menu action, through the cut screen, to the music tab. */
@RunWith(RobolectricTestRunner.class)
public class ConvertToMp3Test {

    // Runs the main looper until done (media store loads and the cut run on other threads).

    private static File folder(Application app, String tag) {
        // Turns the storage Uri that DownloadManagerService keeps for a tag into a File by its
        // path part; the test writes into the "video" folder and later reads the result from the
        // "audio" one.
        return new File(DownloadManagerService.getStorage(app, tag).getPath().getPath());
    }

    @Test
    public void convertedVideoAppearsInTheMusicTabAfterShowingAsConverting() throws Exception {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(folder(app, "video"), "Ocean_Waves_at_Dawn.mp4");
        // The parent folders are made first, because Files.write does not create missing
        // directories.
        video.getParentFile().mkdirs();
        byte[] bytes = Files.readAllBytes(new File("stubs/server/media/Ocean_Waves_at_Dawn.mp4").toPath());
        Files.write(video.toPath(), bytes);

        ActivityController<MyFileActivity> screen = Robolectric.buildActivity(MyFileActivity.class).setup();
        MyFileActivity activity = screen.get();
        MyFileFragment files = (MyFileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flRoot);
        TabLayout tabs = activity.findViewById(R.id.tlMyFile);
        // Tab index 2 shows the video list read from videoFragment; index 1 is selected later for
        // the music tab.
        tabs.getTabAt(2).select();
        RecyclerView videos = files.videoFragment.rcMyFileVideo;
        // The list fills from a background load, so the test waits for exactly one row, the copied
        // file.
        runUntil(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.imgMusicMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_convert_mp3).performClick();
        // peekNextStartedActivityForResult waits without removing the intent; the next line
        // removes it and keeps the intent for the cut screen.
        runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;

        MusicMyFileFragment music = files.musicFragment;
        // Before the cut screen has even been built, the music fragment already lists one pending
        // conversion, titled with the file name minus its extension.
        assertEquals(1, music.convertingAdapter.getItemCount());
        assertEquals("Ocean_Waves_at_Dawn", music.convertingAdapter.items.get(0).getTitle());

        // Robolectric's MediaExtractor reads the tracks it is given: the video's audio track
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1000);
        // The track is registered under the same Uri the intent carries in MY_URI, so the
        // extractor inside the cut screen finds this format and the whole file's bytes as sample
        // data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.parse(intent.getStringExtra("MY_URI")), null), format, bytes);
        // My Files is paused and stopped as if the cut screen covered it.
        screen.pause().stop();
        ActivityController<CutVideoActivity> cut = Robolectric.buildActivity(CutVideoActivity.class, intent).setup();
        // cutThread being null again marks the end of the conversion work.
        runUntil(() -> cut.get().cutThread == null);
        // The pending entry is removed when the cut finishes, even though My Files is stopped at
        // that point.
        assertEquals(0, music.convertingAdapter.getItemCount());

        // back from the cut screen to My Files, then the music tab
        cut.pause().stop().destroy();
        // restart, start, resume replays the return to My Files after the cut screen is destroyed.
        screen.restart().start().resume();
        tabs.getTabAt(1).select();
        File audio = new File(folder(app, "audio"), "Ocean_Waves_at_Dawn.m4a");
        // The output file must exist with content before the list is checked.
        assertTrue(audio.length() > 0);
        // The audio list may fill after the tab switch, so the test polls until an entry's path
        // equals the output's absolute path.
        runUntil(() -> music.audioList.stream().anyMatch(item -> audio.getAbsolutePath().equals(((AudioEntity) item).getPath())));
    }
}
