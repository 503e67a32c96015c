/*
 * Checks a cutter against a fake audio track on Robolectric: the setup registers the sample song
 * as the only track of its file, and TimedExtractor gives every frame a start time and can hold
 * the cut at each step. One test checks the cut bytes and the progress ends, one that an interrupt
 * raised from the progress callback aborts the cut and deletes the output, and one that destroying
 * the cut screen ends its background thread.
 */
package videocutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.example.cutvideo.CutVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Cuts the sample song's audio track, fed to Robolectric's MediaExtractor as 100-byte frames of
 * 100 ms; Robolectric's MediaMuxer writes the bytes of the samples it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = VideoCutterTest.TimedExtractor.class)
public class VideoCutterTest {
    private static final int FRAME_BYTES = 100;
    private static final long FRAME_US = 100_000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private byte[] song;
    private Uri input;

    /**
     * Robolectric's extractor has no sample times: here frame n starts at n * 100 ms. While hold
     * is set, each step waits for it (or for an interrupt), as a long video would keep a cut going.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Static and volatile so the test thread can set it and the cut thread sees it in every
         * extractor; a test that sets it must reset it to null, or later cuts would block.
         */
        static volatile CountDownLatch hold;
        /**
         * Counts successful advances of this extractor, so the first sample is at time 0.
         */
        private int frame;

        @Implementation
        @Override
        protected boolean advance() {
            if (hold != null) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // await clears the interrupt flag when it throws; setting it again lets the
                    // cut still see the interrupt.
                    Thread.currentThread().interrupt();
                }
            }
            boolean more = super.advance();
            // The frame only moves when a next sample exists, so past the end the time stays at
            // the last frame.
            if (more) {
                frame++;
            }
            return more;
        }

        @Implementation
        protected long getSampleTime() {
            // Frame 10 gives 10 * 100,000 µs = 1.0 s, the start of the first test's cut.
            return frame * FRAME_US;
        }
    }

    @Before
    public void feedSong() throws Exception {
        File file = new File("stubs/server/media/Morning_Birdsong.m4a");
        song = Files.readAllBytes(file.toPath());
        input = Uri.fromFile(file);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_BYTES);
        // Ties the song bytes and the one-channel AAC format to the input Uri, so an extractor
        // opened on that Uri reads this track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), input, null), format, song);
    }

    @Test
    public void cutWritesTheSpanBetweenTheTwoTimes() throws Exception {
        File output = new File(folder.getRoot(), "song.m4a");
        List<Float> progress = new ArrayList<>();

        VideoCutter.cut(RuntimeEnvironment.getApplication(), input, output.getPath(), 1000, 2000, progress::add);

        // frames at 1.0 s .. 2.0 s: frames 10 to 20
        assertArrayEquals(Arrays.copyOfRange(song, 10 * FRAME_BYTES, 21 * FRAME_BYTES), Files.readAllBytes(output.toPath()));
        // Progress is reported from 0 at the start to exactly 1 at the end.
        assertEquals(0f, progress.get(0), 0f);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void interruptStopsTheCutAndRemovesThePartialFile() {
        File output = new File(folder.getRoot(), "song.m4a");
        List<Float> progress = new ArrayList<>();

        assertThrows(InterruptedException.class, () -> VideoCutter.cut(RuntimeEnvironment.getApplication(), input, output.getPath(), 0, 3000, p -> {
            progress.add(p);
            // Interrupting on the third report should stop the cut before any fourth report.
            if (progress.size() == 3) {
                Thread.currentThread().interrupt();
            }
        }));
        // Clears the flag left on the test thread so it cannot leak into later tests.
        Thread.interrupted();

        assertEquals(3, progress.size());
        assertFalse(output.exists());
    }

    @Test
    public void closingTheCutScreenStopsItsCut() throws Exception {
        File output = new File(folder.getRoot(), "song.m4a");
        Intent intent = new Intent().putExtra("MY_URI", input.toString()).putExtra("MY_OUTPUT", output.getPath()).putExtra("MY_ENDTIME", 3000);
        // Set before setup so the screen's cut thread is still blocked in advance when the screen
        // is destroyed.
        TimedExtractor.hold = new CountDownLatch(1);
        try {
            ActivityController<CutVideoActivity> screen = Robolectric.buildActivity(CutVideoActivity.class, intent).setup();
            Thread cut = screen.get().cutThread;
            screen.pause().stop().destroy();
            // The one-second bound makes a cut that ignores the screen's end fail the test instead
            // of hanging it.
            cut.join(1000);
            assertFalse(cut.isAlive());
            assertFalse(output.exists());
        } finally {
            // Releases any thread still waiting, then clears the latch for the other tests.
            TimedExtractor.hold.countDown();
            TimedExtractor.hold = null;
        }
    }
}
