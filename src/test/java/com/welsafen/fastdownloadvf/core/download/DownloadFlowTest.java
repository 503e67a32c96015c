package com.welsafen.fastdownloadvf.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import archive.ArchiveServer;

/**
 * Choosing a stream to download, in the search result's sheet and in the player's dialog, against
 * the archive.org stand-in: the file lands in its download folder with the server's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    private DownloadHost host;
    private SearchResultActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        host = new DownloadHost();
        activity = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlaybackServiceHelper.stopPlayback();
        PlaybackServiceHelper.unbindAll();
        ArchiveServer.stop();
    }

    private static byte[] sample(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/media", name).toPath());
    }

    private RecyclerView searchOcean() throws Exception {
        EditText search = activity.findViewById(R.id.edtSearch);
        search.setText("ocean");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.rcAllSearch);
        host.runUntil(() -> results.getChildCount() == 1);
        return results;
    }

    // Taps the first stream of a grid once its items are laid out and the service is bound.
    private void tapFirst(RecyclerView grid, BooleanSupplier bound) throws Exception {
        host.runUntil(() -> bound.getAsBoolean() && grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
    }

    @Test
    public void videoStreamChosenInTheSheetOfASearchResultLandsInTheVideoFolder() throws Exception {
        searchOcean().getChildAt(0).findViewById(R.id.img_download).performClick();
        BottomSheetDownloadFragment[] sheet = new BottomSheetDownloadFragment[1];
        host.runUntil(() -> (sheet[0] = (BottomSheetDownloadFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BottomSheetDownloadFragment")) != null && sheet[0].contentView != null);

        // The grid lists the renditions by height: 48p first.
        tapFirst(sheet[0].contentView.findViewById(R.id.rc_video_download), () -> sheet[0].downloadStarter != null);

        byte[] expected = sample("Ocean_Waves_at_Dawn.small.mp4");
        File file = host.landed("video", expected.length);
        assertTrue(file.getName(), file.getName().matches("Ocean Waves at Dawn \\d+ \\(48p\\)\\.mp4"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void audioStreamChosenInTheSheetLandsInTheAudioFolder() throws Exception {
        // The archive source gives no audio streams, so the sheet is shown as resolveVideoLink
        // shows it, for an item whose m4a stream the stand-in serves.
        String base = System.getProperty("archive.base.url");
        byte[] expected = sample("Morning_Birdsong.m4a");
        Stream audio = new Stream("m4a", base + "/download/Morning_Birdsong/Morning_Birdsong.m4a", "128", expected.length, null);
        Video video = new Video("archive.org", "Morning_Birdsong", base + "/details/Morning_Birdsong", "Morning Birdsong",
                base + "/services/img/Morning_Birdsong", 2, "", "", "", "", "", 0, new ArrayList<>(), Collections.singletonList(audio));
        BottomSheetDownloadFragment sheet = new BottomSheetDownloadFragment(activity, video);
        sheet.show(activity.getSupportFragmentManager(), "BottomSheetDownloadFragment");
        host.runUntil(() -> sheet.contentView != null);

        tapFirst(sheet.contentView.findViewById(R.id.rc_music_download), () -> sheet.downloadStarter != null);

        File file = host.landed("audio", expected.length);
        assertTrue(file.getName(), file.getName().matches("Morning Birdsong \\d+ \\(128k\\)\\.mp3"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void playersDownloadButtonDownloadsTheChosenStream() throws Exception {
        // The floating player below O: bound and fed as BaseAddDownloadActivity.openPlayer does.
        Intent intent = new Intent(activity, VideoPlayerService.class);
        VideoPlayerService player = Robolectric.buildService(VideoPlayerService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(activity, VideoPlayerService.class), player.onBind(intent));
        List<Video> videos = ((SearchAdapter) searchOcean().getAdapter()).getVideos();
        PlaybackServiceHelper.startPlayback(activity, new Gson().toJson(videos.get(0)), new Gson().toJson(videos));

        // The floating window shows once the link is resolved and the player has its media.
        ShadowWindowManagerImpl windows = Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE));
        FrameLayout[] floating = new FrameLayout[1];
        host.runUntil(() -> {
            for (View view : windows.getViews()) {
                if (view instanceof FrameLayout && ((FrameLayout) view).getChildAt(0) instanceof PlayerView) {
                    floating[0] = (FrameLayout) view;
                }
            }
            return floating[0] != null && ((PlayerView) floating[0].getChildAt(0)).getPlayer().getMediaItemCount() > 0;
        });
        ((ViewGroup) floating[0].getChildAt(1)).getChildAt(0).performClick();

        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        tapFirst(dialog.videoGrid, () -> dialog.session != null);

        byte[] expected = sample("Ocean_Waves_at_Dawn.small.mp4");
        File file = host.landed("video", expected.length);
        assertTrue(file.getName(), file.getName().matches("Ocean Waves at Dawn \\d+ \\(48p\\)\\.mp4"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }
}
