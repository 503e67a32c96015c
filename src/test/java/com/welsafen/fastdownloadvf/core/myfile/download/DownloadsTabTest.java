/*
 * Drives the downloads tab of My Files against real downloads: each test starts missions through
 * DownloadManagerService and watches the rows the tab's RecyclerView shows. setUp starts the app
 * host, makes a DownloadHost for waiting on conditions and on landed files, and opens the screen
 * on tab 0; tearDown destroys the screen and stops the archive server. Helpers read a row's status
 * text, tap items of the latest popup menu by id, and produce a finished download to act on. One
 * test serves a file from a local HttpServer that stalls halfway, so progress, pause and resume
 * can be seen in between.
 */
package com.welsafen.fastdownloadvf.core.myfile.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.welsafen.fastdownloadvf.AppHost;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.download.DownloadHost;
import com.welsafen.fastdownloadvf.core.myfile.MyFileActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.VideoLocalActivity;
import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppUtils;
import archive.ArchiveServer;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.io.MissionFile;
import us.shandian.giga.service.DownloadManagerService;

/** The downloads tab of My Files: progress, pause and start all, delete with undo, open. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {
    /**
     * Built fresh for each test; its runUntil, landed and manager are what the tests wait and
     * check with.
     */
    private DownloadHost host;
    private ActivityController<MyFileActivity> screen;
    private MyFileActivity activity;
    private MyFileFragment files;
    private DownloadingFragment tab;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        host = new DownloadHost();
        open();
        tab = files.downloadingFragment;
    }

    /**
     * Also called mid-test to reopen the screen, so it reassigns screen, activity and files; tab
     * is set only in setUp and keeps the first screen's fragment.
     */
    private void open() throws Exception {
        screen = Robolectric.buildActivity(MyFileActivity.class).setup();
        activity = screen.get();
        files = (MyFileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flRoot);
        ((TabLayout) activity.findViewById(R.id.tlMyFile)).getTabAt(0).select();
        // The downloading fragment's adapter is created after the screen opens, so rows can only
        // be read once it exists.
        host.runUntil(() -> files.downloadingFragment.adapter != null);
    }

    @After
    public void tearDown() {
        // closed, so its tab no longer answers the events later tests post
        screen.pause().stop().destroy();
        ArchiveServer.stop();
    }

    /**
     * The path is relative to the working directory the tests run in.
     */
    private static byte[] sample(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/media", name).toPath());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts a mission as DownloadStarter does. */
    private MissionFile startDownload(String url, String name) {
        // The file is made in the video storage and its MissionFile returned, so a test can later
        // read what was written to it.
        MissionFile file = DownloadManagerService.getStorage(activity, "video").createFile(name, "mp4");
        DownloadManagerService.startMission(activity, new String[]{url}, file, 'v', 4, url, null, null, 0, "[]");
        return file;
    }

    /**
     * Downloads the City Lights sample and waits until row 0 shows just its full size, which is
     * how a finished row's status reads; the File returned is what host.landed reports for the
     * video folder at that length.
     */
    private File finishedDownload() throws Exception {
        byte[] expected = sample("City_Lights_Timelapse.mp4");
        startDownload(System.getProperty("archive.base.url") + "/download/City_Lights_Timelapse/City_Lights_Timelapse.mp4",
                "City_Lights_Timelapse.mp4");
        File file = host.landed("video", expected.length);
        host.runUntil(() -> row(0) != null && status(0).equals(AppUtils.formatBytes(expected.length)));
        return file;
    }

    private View row(int position) {
        // getChildAt indexes views on screen, so this is null while nothing is laid out, which the
        // waits test before reading a status.
        return tab.recyclerView.getChildAt(position);
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(R.id.txt_mission_status)).getText().toString();
    }

    // Taps an item of the popup menu that was shown last.
    private static void tapMenuItem(int id) {
        // Robolectric records the latest popup window; its content view is searched for the
        // ListView that holds the menu items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        // Items are matched by MenuItem id rather than by position and clicked through
        // performItemClick; no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no menu item " + id);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Depth first: returns the first ListView found, or null when view is not a ViewGroup or
        // no child holds one.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void showsTheProgressAndTheMenuPausesAndStartsAll() throws Exception {
        byte[] body = sample("Ocean_Waves_at_Dawn.mp4");
        // With an odd length half rounds down, and the second write sends the extra byte.
        int half = body.length / 2;
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger requests = new AtomicInteger();
        // The stand-in sends a sample at once, so this server holds its first answer halfway until
        // the gate opens; a later request gets the whole file.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts requests so only the first gets the stalled answer; the declared length is always
        // the full body, so the client keeps expecting bytes while the server waits.
        server.createContext("/clip.mp4", exchange -> {
            boolean first = requests.getAndIncrement() == 0;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, first ? half : body.length);
                if (first) {
                    out.flush();
                    // Waits at most 10 seconds; if the gate never opens the rest is written
                    // anyway.
                    gate.await(10, TimeUnit.SECONDS);
                    out.write(body, half, body.length - half);
                }
            } catch (Exception ignored) {
                // the paused client went away
            }
        });
        // A cached pool lets the stalled first handler keep its thread while a later request is
        // served on another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            MissionFile file = startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4", "clip.mp4");
            // Waits until the first mission's done count equals exactly half, meaning the first
            // write has all arrived and nothing more.
            host.runUntil(() -> !host.manager().getIterator().list().isEmpty()
                    && ((DownloadMission) host.manager().getIterator().list().get(0)).done == half);
            idleFor(1000); // the rows repaint their progress every second
            String size = AppUtils.formatBytes(half) + " / " + AppUtils.formatBytes(body.length);
            assertEquals(size, status(0));
            // half of the full length is 50 percent, e.g. 1000 of 2000 bytes.
            assertEquals(50, ((ProgressBar) row(0).findViewById(R.id.pb_mission)).getProgress());

            activity.findViewById(R.id.imgMore).performClick();
            tapMenuItem(R.id.menu_pause_download);
            // A paused row reads the paused string, a middle dot, then the same done and total
            // sizes.
            host.runUntil(() -> status(0).equals(activity.getString(R.string.mission_paused) + " · " + size));
            gate.countDown();

            activity.findViewById(R.id.imgMore).performClick();
            tapMenuItem(R.id.menu_resume_download);
            host.runUntil(() -> status(0).equals(AppUtils.formatBytes(body.length)));
            // Finished rows hide the progress bar, and the file on disk must match the served
            // bytes exactly, so the resumed download joined its halves correctly.
            assertEquals(View.GONE, row(0).findViewById(R.id.pb_mission).getVisibility());
            assertArrayEquals(body, Files.readAllBytes(file.getFile().toPath()));
        } finally {
            // Opened again here so a failed assertion cannot leave the first handler waiting while
            // the server stops.
            gate.countDown();
            server.stop(0);
        }
    }

    @Test
    public void deleteKeepsTheFileWhenUndoneAndRemovesItOtherwise() throws Exception {
        File file = finishedDownload();

        row(0).findViewById(R.id.img_mission_more).performClick();
        tapMenuItem(R.id.menu_mission_delete);
        // The row leaves the list at once, before anything happens to the file.
        host.runUntil(() -> tab.recyclerView.getChildCount() == 0);
        // Lets the snackbar appear before its undo action is looked up in the window's decor view.
        idleFor(350);
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        host.runUntil(() -> tab.recyclerView.getChildCount() == 1);
        // Running 6 seconds past the undo shows it cancelled the deletion for good: the file and
        // the row both stay.
        idleFor(6000);
        assertTrue(file.exists());
        assertEquals(1, tab.recyclerView.getChildCount());

        row(0).findViewById(R.id.img_mission_more).performClick();
        tapMenuItem(R.id.menu_mission_delete);
        // Without undo the same 6 seconds let the deletion go through: the file goes, the list
        // empties and the empty view shows.
        idleFor(6000);
        host.runUntil(() -> !file.exists());
        assertEquals(0, tab.recyclerView.getChildCount());
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
    }

    @Test
    public void tappingAFinishedVideoOpensItInTheLocalPlayer() throws Exception {
        File file = finishedDownload();
        // Tapping a finished row starts VideoLocalActivity with the file path in the extra key the
        // local player reads.
        row(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLocalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getPath(), started.getStringExtra("abcxyz"));
    }

    @Test
    public void aFinishedConversionReplacesTheFileOnceAndTheScreenMayCloseRightAfter() throws Exception {
        File folder = new File(DownloadManagerService.getStorage(activity, "audio").getPath().getPath());
        folder.mkdirs();
        File song = new File(folder, "Morning_Birdsong.m4a");
        File converted = new File(folder, "Morning_Birdsong.converted.m4a");
        byte[] bytes = sample("Morning_Birdsong.m4a");
        // song holds three junk bytes and converted holds the real sample, so a replace shows up
        // as a change in song's contents.
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        Files.write(converted.toPath(), bytes);
        // The event names this tab as target and carries the pair original, converted; the asserts
        // right after need it handled during the post.
        EventBus.getDefault().postSticky(new ConvertEvent(DownloadingFragment.class.getName(), new File[]{song, converted}));
        assertArrayEquals(bytes, Files.readAllBytes(song.toPath()));
        assertFalse(converted.exists());

        // closed before the music tab's refresh a second later, then opened again
        screen.pause().stop().destroy();
        // One second covers the music tab's delayed refresh while no screen is open.
        idleFor(1000);
        // EventBus delivers sticky events again to a subscriber that registers later, so the
        // reopened tab sees the same event; song must still hold the sample bytes.
        open();
        assertArrayEquals(bytes, Files.readAllBytes(song.toPath()));
    }
}
