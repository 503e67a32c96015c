/*
 * Tests the archive.org search and link lookup against a local server, started once for the class
 * over the stubs/server/media folder, whose address is put in the archive.base.url system
 * property. Each test hands Archive a callback that stores either the response or the exception in
 * one AtomicReference. Then await runs Robolectric's main looper until that reference is set,
 * since the results are posted there.
 */
package com.library.python_search_getlink.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.library.python_search_getlink.common.model.Stream;
import com.library.python_search_getlink.common.model.Video;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import archive.ArchiveServer;

/** The archive.org source against the stand-in server serving stubs/server/media. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveSourceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any test runs, so every Archive call in this class reaches the local server
        // through this property.
        System.setProperty("archive.base.url", ArchiveServer.start(new File("stubs/server/media")));
    }

    @AfterClass
    public static void stopServer() {
        ArchiveServer.stop();
    }

    // Runs the main looper until the callback has answered (results are posted to it).
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Stops after 10 s of real time and returns null, so a callback that never answers fails
        // an assertion instead of hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // idle runs the tasks already posted to the main looper, and the sleep leaves time for
            // a result to be posted before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static <T> Archive.Callback<T> into(AtomicReference<Object> result) {
        return new Archive.Callback<T>() {
            @Override
            public void onSuccess(@NonNull T response) {
                result.set(response);
            }

            @Override
            public void onError(@NonNull Exception e) {
                // A failure fills the same reference, so it also ends await, and the test tells
                // success from failure by casting.
                result.set(e);
            }
        };
    }

    @Test
    public void searchListsTheSampleWhoseTitleHoldsTheKeyword() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Archive.search("ocean", true, 30, into(result));
        @SuppressWarnings("unchecked")
        List<Video> videos = (List<Video>) await(result);
        assertEquals(1, videos.size());
        assertEquals("Ocean_Waves_at_Dawn", videos.get(0).id);
        assertEquals("Ocean Waves at Dawn", videos.get(0).name);
        assertTrue(videos.get(0).url.endsWith("/details/Ocean_Waves_at_Dawn"));
    }

    @Test
    public void getLinkReturnsTheStreamsSortedByHeight() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Archive.getLink("Ocean_Waves_at_Dawn", true, 30, into(result));
        Video video = (Video) await(result);
        assertEquals(2, video.duration);
        assertEquals(2, video.videoStreams.size());
        Stream low = video.videoStreams.get(0);
        Stream high = video.videoStreams.get(1);
        // Ascending order by height puts the 48p stream first and the 72p stream second.
        assertEquals("48p", low.resolution);
        assertEquals("72p", high.resolution);
        assertTrue(low.url.endsWith("/download/Ocean_Waves_at_Dawn/Ocean_Waves_at_Dawn.small.mp4"));
        // The size reported for the high stream must equal the byte length of this file on disk.
        assertEquals(new File("stubs/server/media/Ocean_Waves_at_Dawn.mp4").length(), high.size);
    }

    @Test
    public void getLinkOfAnItemWithoutVideoFails() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Archive.getLink("Morning_Birdsong", true, 30, into(result));
        Object answer = await(result);
        assertNotNull(answer);
        // The message is compared word for word, so any change to Archive's wording breaks this
        // test.
        assertEquals("There is no suitable video", ((Exception) answer).getMessage());
    }
}
