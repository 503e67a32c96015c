/*
 * Runs the download paths end to end under Robolectric. setUp builds a DownloadHost and a search
 * screen. The helpers type a word, wait for exactly one result, and open either the item's
 * download sheet or the floating player's dialog. They tap the first stream once the starter is
 * set. Every wait goes through DownloadHost.runUntil, which idles the main looper and forwards
 * queued start intents to the service. landed then waits for exactly one file of the expected size
 * in the audio or video folder, and its name and bytes are compared with the samples under
 * stubs/server/media. Two tests instead check the stream mapper and a tap made too early.
 */
package com.welsafen.fastdownloadvf.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.library.python_search_getlink.common.model.Stream;
import com.library.python_search_getlink.common.model.Video;
import com.welsafen.fastdownloadvf.AppHost;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.search.SearchResultActivity;
import com.welsafen.fastdownloadvf.core.search.adapter.SearchAdapter;
import com.welsafen.fastdownloadvf.service.player.DownloadDialog;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.settings.StreamInfoMapper;
import archive.ArchiveServer;

/**
 * Choosing a stream to download, in the search result's sheet and in the player's dialog, against
 * the archive.org stand-in: the file lands in its download folder with the server's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    private DownloadHost host;
    /**
     * The controller is kept so that a test can recreate the screen; activity must then be read
     * from it again.
     */
    private ActivityController<SearchResultActivity> controller;
    private SearchResultActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        host = new DownloadHost();
        // The host is built first, so any bind the screen makes during setup finds the download
        // service already registered.
        controller = Robolectric.buildActivity(SearchResultActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Playback is stopped before its bindings are released, and the server is stopped last, so
        // no player or server carries over into the next test.
        PlaybackServiceHelper.stopPlayback();
        PlaybackServiceHelper.unbindAll();
        ArchiveServer.stop();
    }

    private static byte[] sample(String name) throws Exception {
        // The sample path is relative to the working directory, so the tests must run from the
        // project root.
        return Files.readAllBytes(new File("stubs/server/media", name).toPath());
    }

    private RecyclerView search(String word) throws Exception {
        EditText search = activity.findViewById(R.id.edtSearch);
        search.setText(word);
        // The IME search action goes through the same path as the keyboard's search key. The wait
        // then requires exactly one laid-out row, the single match the tests rely on.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.rcAllSearch);
        host.runUntil(() -> results.getChildCount() == 1);
        return results;
    }

    // Taps the first stream of a grid once its items are laid out and the service is bound.
    private void tapFirst(RecyclerView grid, BooleanSupplier bound) throws Exception {
        // A tap before the starter is set does not start a download, which the last test checks
        // for the player's dialog, and a grid with no laid-out children has nothing to click.
        host.runUntil(() -> bound.getAsBoolean() && grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
    }

    // The download sheet of the first result for the word.
    private BottomSheetDownloadFragment openSheet(String word) throws Exception {
        search(word).getChildAt(0).findViewById(R.id.img_download).performClick();
        return shownSheet();
    }

    private BottomSheetDownloadFragment shownSheet() throws Exception {
        BottomSheetDownloadFragment[] sheet = new BottomSheetDownloadFragment[1];
        // The one-element array lets the lambda keep the fragment it finds. contentView must also
        // be set, because the stream grids are looked up inside it.
        host.runUntil(() -> (sheet[0] = (BottomSheetDownloadFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BottomSheetDownloadFragment")) != null && sheet[0].contentView != null);
        return sheet[0];
    }

    /** The host's extractor finds a video track in the picture-only sample and an audio track in its sound. */
    @Implements(MediaExtractor.class)
    public static class SampleExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                // Each forest sample is recognised by comparing the whole file with it. The
                // picture-only file gets one AVC video track of 64x48 and the sound file one mono
                // AAC track at 8000 Hz, each carrying the file's bytes as its sample data. Any
                // other file gets no added track.
                byte[] bytes = Files.readAllBytes(new File(path).toPath());
                if (Arrays.equals(bytes, sample("Forest_Stream.mp4"))) {
                    addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), bytes);
                } else if (Arrays.equals(bytes, sample("Forest_Stream.m4a"))) {
                    addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1), bytes);
                }
            } catch (Exception e) {
                // A read failure is rethrown unchecked, because this override declares no checked
                // exception.
                throw new IllegalStateException(e);
            }
            super.setDataSource(path);
        }
    }

    @Test
    public void videoStreamChosenInTheSheetOfASearchResultLandsInTheVideoFolder() throws Exception {
        BottomSheetDownloadFragment sheet = openSheet("ocean");

        // The grid lists the renditions by height: 48p first.
        tapFirst(sheet.contentView.findViewById(R.id.rc_video_download), () -> sheet.downloadStarter != null);

        byte[] expected = sample("Ocean_Waves_at_Dawn.small.mp4");
        File file = host.landed("video", expected.length);
        // The \d+ lets any number appear between the title and the quality, and the bytes must
        // equal the small sample served for the 48p rendition.
        assertTrue(file.getName(), file.getName().matches("Ocean Waves at Dawn \\d+ \\(48p\\)\\.mp4"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void audioStreamOfAnItemWithSeparateSoundLandsInTheAudioFolder() throws Exception {
        BottomSheetDownloadFragment sheet = openSheet("forest");

        tapFirst(sheet.contentView.findViewById(R.id.rc_music_download), () -> sheet.downloadStarter != null);

        byte[] expected = sample("Forest_Stream.m4a");
        File file = host.landed("audio", expected.length);
        // The audio lands with an mp3 extension and a (12k) label, while its bytes are the m4a
        // sample unchanged.
        assertTrue(file.getName(), file.getName().matches("Forest Stream \\d+ \\(12k\\)\\.mp3"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    @Config(shadows = SampleExtractor.class)
    public void pictureOnlyStreamLandsJoinedWithItsSound() throws Exception {
        BottomSheetDownloadFragment sheet = openSheet("forest");

        tapFirst(sheet.contentView.findViewById(R.id.rc_video_download), () -> sheet.downloadStarter != null);

        // The host's muxer writes the samples it is given: the picture's, then the sound's.
        byte[] picture = sample("Forest_Stream.mp4");
        byte[] sound = sample("Forest_Stream.m4a");
        // The file must hold both samples back to back: if the picture were 30 bytes and the sound
        // 22, the file would be 52 bytes, with bytes 0 to 29 equal to the picture.
        File file = host.landed("video", picture.length + sound.length);
        assertTrue(file.getName(), file.getName().matches("Forest Stream \\d+ \\(48p\\)\\.mp4"));
        byte[] joined = Files.readAllBytes(file.toPath());
        assertArrayEquals(picture, Arrays.copyOfRange(joined, 0, picture.length));
        assertArrayEquals(sound, Arrays.copyOfRange(joined, picture.length, joined.length));
    }

    // The dialog of the floating player's download button. The player is the one below O, bound
    // and fed as BaseAddDownloadActivity.openPlayer does.
    private DownloadDialog openPlayersDialog(String word) throws Exception {
        Intent intent = new Intent(activity, VideoPlayerService.class);
        // The player service is built by hand and registered for its bind intent, so a bindService
        // for that intent receives the binder this instance's onBind returns.
        VideoPlayerService player = Robolectric.buildService(VideoPlayerService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(activity, VideoPlayerService.class), player.onBind(intent));
        List<Video> videos = ((SearchAdapter) search(word).getAdapter()).getVideos();
        // The chosen video and the whole result list both go in as JSON, the chosen item being the
        // first result.
        PlaybackServiceHelper.startPlayback(activity, new Gson().toJson(videos.get(0)), new Gson().toJson(videos));

        // The floating window shows once the link is resolved and the player has its media.
        ShadowWindowManagerImpl windows = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        FrameLayout[] floating = new FrameLayout[1];
        host.runUntil(() -> {
            // Every view added to the window manager is scanned for a FrameLayout whose first
            // child is a PlayerView; if several match, the last one wins.
            for (View view : windows.getViews()) {
                if (view instanceof FrameLayout && ((FrameLayout) view).getChildAt(0) instanceof PlayerView) {
                    floating[0] = (FrameLayout) view;
                }
            }
            // Waiting for a media item means the link was resolved and handed to the player before
            // the download button is pressed.
            return floating[0] != null && ((PlayerView) floating[0].getChildAt(0)).getPlayer().getMediaItemCount() > 0;
        });
        ((ViewGroup) floating[0].getChildAt(1)).getChildAt(0).performClick();
        // The cast fails with ClassCastException if the button showed a dialog of some other kind.
        return (DownloadDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void playersDownloadButtonDownloadsTheChosenStream() throws Exception {
        DownloadDialog dialog = openPlayersDialog("ocean");
        tapFirst(dialog.videoGrid, () -> dialog.downloadStarter != null);

        byte[] expected = sample("Ocean_Waves_at_Dawn.small.mp4");
        File file = host.landed("video", expected.length);
        assertTrue(file.getName(), file.getName().matches("Ocean Waves at Dawn \\d+ \\(48p\\)\\.mp4"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theSheetRecreatedWithItsScreenStillDownloads() throws Exception {
        openSheet("ocean");
        // recreate destroys and rebuilds the activity. The sheet is looked up again by its tag in
        // the new fragment manager, because the old reference belongs to the destroyed screen.
        controller.recreate();
        activity = controller.get();
        BottomSheetDownloadFragment sheet = shownSheet();

        tapFirst(sheet.contentView.findViewById(R.id.rc_video_download), () -> sheet.downloadStarter != null);

        byte[] expected = sample("Ocean_Waves_at_Dawn.small.mp4");
        File file = host.landed("video", expected.length);
        assertTrue(file.getName(), file.getName().matches("Ocean Waves at Dawn \\d+ \\(48p\\)\\.mp4"));
    }

    @Test
    public void theOverwriteQuestionShowsAboveOtherAppsWhenOverlaysAreAllowed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // Both the permission and the overlay setting are set, so that the code's overlay check
        // passes.
        ShadowSettings.setCanDrawOverlays(true);
        BottomSheetDownloadFragment sheet = openSheet("ocean");
        tapFirst(sheet.contentView.findViewById(R.id.rc_video_download), () -> sheet.downloadStarter != null);
        File file = host.landed("video", sample("Ocean_Waves_at_Dawn.small.mp4").length);

        // The same file again, as download() asks for it: the finished download's overwrite question.
        DownloadStarter starter = sheet.downloadStarter;
        // confirmAndStart is called directly with the video storage and the landed file's own name
        // and uri, so the target already exists when the question is raised.
        starter.confirmAndStart(false, starter.videoStorage, starter.videoStorage.getUri(file.getName()), file.getName(), "mp4");

        // TYPE_APPLICATION_OVERLAY is the window type for drawing above other apps from API 26 on;
        // it is read from whichever dialog appeared last.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
    }

    @Test
    public void pictureOnlyStreamKeepsASoundGivenInKbps() {
        Stream sound = new Stream("m4a", "https://example.org/a.m4a", "128kbps", 1000, null);
        Stream picture = new Stream("mp4", "https://example.org/v.mp4", "720p", 5000, sound);
        Video video = new Video("yt", "v", "https://example.org/v", "V", "", 2, "", "", "", "", "", 0,
                new ArrayList<>(Collections.singletonList(picture)), new ArrayList<>(Collections.singletonList(sound)));

        // The picture stream carries the sound, whose quality is given as 128kbps, as its
        // companion. The expected count of 1 means the mapper keeps the picture as a video-only
        // stream despite that label.
        assertEquals(1, StreamInfoMapper.toStreamInfo(video).getVideoOnlyStreams().size());
    }

    @Test
    public void streamTappedInThePlayersDialogBeforeTheServiceConnectsWaitsForAnotherTap() throws Exception {
        DownloadDialog dialog = openPlayersDialog("forest");
        // the grid is laid out and tapped at once, while the service's connection is still queued
        dialog.audioGrid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        dialog.audioGrid.layout(0, 0, 600, 600);
        dialog.audioGrid.getChildAt(0).performClick();
        // The dialog stays open, which shows that the early tap started nothing.
        assertTrue(dialog.isShowing());
    }
}
