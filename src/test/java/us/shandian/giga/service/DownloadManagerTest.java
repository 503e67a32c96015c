/*
 * Runs DownloadManager against a local HTTP server whose /file.mp4 serves a fixed 200,000-byte
 * body. For a request from byte 0 the server sends the first half, then holds the rest until the
 * release latch opens or 10 s pass, so a test can pause at a known byte count. Every request's
 * Range header is recorded, with "null" when there is none, so tests can assert which requests
 * were full and which resumed. Tests start a mission, wait on its progress, pause and resume, then
 * check MissionState, the bytes on disk and the part files.
 */
package us.shandian.giga.service;

import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import android.media.MediaFormat;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.mission.MissionState;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.io.MissionFile;
import us.shandian.giga.io.StorageDir;

/** DownloadManager against a small HTTP server on 127.0.0.1 that answers Range requests. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The number of bytes sent before the hold, and also the offset a resumed request asks from.
     */
    private static final int HALF = 100_000;

    /**
     * Filled in setUp with i*31 truncated to a byte, so neighbouring bytes always differ by 31 and
     * a misplaced chunk fails assertArrayEquals.
     */
    private final byte[] body = new byte[2 * HALF];
    /**
     * Handlers append from server pool threads while the test thread reads, hence a thread-safe
     * list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * One-shot latch: once it is counted down, every later request from byte 0 sends both halves
     * without waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private DownloadManager manager;
    private StorageDir dir;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        // Port 0 takes any free port; the port actually bound is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A whole request sends the first half, then waits for the test before the rest.
        server.createContext("/file.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Keeps only the digits of the header, so "bytes=100000-" gives 100000 and no header
            // gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            // Worked case: a resume from 100000 gets status 206 with a length of 200000 − 100000 =
            // 100000.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Covers both a request without Range and one from byte 0; any other offset is
                // served straight through.
                if (from == 0) {
                    out.write(body, 0, HALF);
                    out.flush();
                    // The await's result is ignored, so after 10 s the rest is sent even if the
                    // latch never opened.
                    release.await(10, TimeUnit.SECONDS);
                    out.write(body, HALF, HALF);
                } else {
                    out.write(body, from, body.length - from);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (java.io.IOException ignored) {
                // the paused client went away
            }
        });
        // A cached pool lets a resumed request be served while an earlier handler is still held on
        // the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        manager = new DownloadManager(RuntimeEnvironment.getApplication());
        dir = new StorageDir(new File(RuntimeEnvironment.getApplication().getFilesDir(), "video"), "video");
    }

    @After
    public void tearDown() {
        // Opens the latch first so a held handler does not sit out its 10 s before stop(0).
        release.countDown();
        server.stop(0);
    }


    @Test
    public void pausedDownloadResumesWithRangeAndEndsWithTheServersBytes() throws Exception {
        MissionFile file = dir.createFile("clip.mp4", "mp4");
        DownloadMission mission = manager.startMission(new String[]{base + "/file.mp4"}, null, file, 0);
        // The state reads PendingRunning as soon as startMission returns.
        assertEquals(MissionState.PendingRunning, manager.getMissionState(file));

        runUntil(() -> mission.done >= HALF);
        // Pauses at about 100,000 bytes and only then releases the held response. The state then
        // reads Pending, not Finished.
        manager.pauseMission(mission);
        release.countDown();
        assertEquals(MissionState.Pending, manager.getMissionState(file));

        manager.resumeMission(mission);
        runUntil(() -> manager.getMissionState(file) == MissionState.Finished);

        // Exactly two requests: the first without a Range header, the resume from 100000.
        assertEquals(Arrays.asList("null", "bytes=" + HALF + "-"), ranges);
        assertArrayEquals(body, Files.readAllBytes(file.getFile().toPath()));
        // The finished list is saved and read back by a new manager.
        assertEquals(MissionState.Finished,
                new DownloadManager(RuntimeEnvironment.getApplication()).getMissionState(file));
    }

    // A mission of a video and its sound (both parts served by /file.mp4), paused once in each
    // part and resumed; it stops paused in the second part, with both files on disk.
    private DownloadMission twoPartsPausedInTheSecond(MissionFile file) throws Exception {
        // Both URLs point to the same file, so each part is a full copy of body.
        DownloadMission mission = manager.startMission(new String[]{base + "/file.mp4", base + "/file.mp4"}, "mp4D-mp4", file, 0);
        runUntil(() -> mission.done >= HALF);
        // the progress counts both parts
        assertEquals(2L * body.length, mission.length);
        manager.pauseMission(mission);
        manager.resumeMission(mission);
        // Part 1 is current and done ≥ 200000 + 100000, so the first part is complete and the
        // second is half way.
        runUntil(() -> mission.current == 1 && mission.done >= body.length + HALF);
        manager.pauseMission(mission);
        assertArrayEquals(body, Files.readAllBytes(file.getFile().toPath()));
        // The first part sits in the mission's own file; the second part's file holds only the
        // first 100000 bytes.
        assertEquals(HALF, mission.partFile(1).length());
        return mission;
    }

    @Test
    public void twoPartMissionResumesEachPartAndJoinsThePictureWithTheSound() throws Exception {
        MissionFile file = dir.createFile("clip.mp4", "mp4");
        // Robolectric's extractor is told the tracks; its muxer writes the samples it is given.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getFile().getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), body);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getFile().getPath() + ".part1"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1), body);
        DownloadMission mission = twoPartsPausedInTheSecond(file);

        manager.resumeMission(mission);
        runUntil(() -> manager.getMissionState(file) == MissionState.Finished);

        // probe of the second part, first part, its resume, second part, its resume
        assertEquals(Arrays.asList("null", "null", "bytes=" + HALF + "-", "null", "bytes=" + HALF + "-"), ranges);
        byte[] joined = Files.readAllBytes(file.getFile().toPath());
        // Joining leaves 400000 bytes, one body after the other, and removes the second part's
        // file.
        assertArrayEquals(body, Arrays.copyOfRange(joined, 0, body.length));
        assertArrayEquals(body, Arrays.copyOfRange(joined, body.length, joined.length));
        assertFalse(mission.partFile(1).exists());
    }

    @Test
    public void deletingATwoPartMissionRemovesBothFiles() throws Exception {
        MissionFile file = dir.createFile("clip.mp4", "mp4");
        DownloadMission mission = twoPartsPausedInTheSecond(file);

        // Deleting while paused in the second part must remove both the main file and the part
        // file, and forget the mission.
        manager.deleteMission(file);

        assertEquals(MissionState.None, manager.getMissionState(file));
        assertFalse(file.exists());
        assertFalse(mission.partFile(1).exists());
    }

    @Test
    public void missingFileFailsTheMissionAndDeleteRemovesIt() throws Exception {
        MissionFile file = dir.createFile("gone.mp4", "mp4");
        // The server has no context for /none.mp4, so it answers 404 and the mission fails.
        DownloadMission mission = manager.startMission(new String[]{base + "/none.mp4"}, null, file, 0);
        runUntil(() -> mission.failed);
        // A failed mission reports Pending rather than None until it is deleted.
        assertEquals(MissionState.Pending, manager.getMissionState(file));

        manager.deleteMission(file);
        assertEquals(MissionState.None, manager.getMissionState(file));
        assertFalse(file.exists());
    }
}
