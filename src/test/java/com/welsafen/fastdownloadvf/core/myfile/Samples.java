package com.welsafen.fastdownloadvf.core.myfile;

import static com.welsafen.fastdownloadvf.AppHost.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.fastdownloadvf.AppHost;
import com.welsafen.fastdownloadvf.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.media.MediaLibrary;
import app.settings.AppSettings;
import app.util.MediaFlags;

/** The sample media in the app's download folder, a fresh process, and the user's taps on list rows. */
public final class Samples {
    private Samples() {
    }

    /** Starts the app's environment as a new process and downloads the samples (modified in name order). */
    public static File download() throws Exception {
        AppHost.start();
        MediaLibrary.instance = null;
        MediaFlags.audioRescanNeeded = MediaFlags.videoRescanNeeded = true;
        MediaFlags.passwordCheckMode = MediaFlags.newPasswordMode = false;
        File folder = new File(new AppSettings(RuntimeEnvironment.getApplication()).getDownloadPath());
        folder.mkdirs();
        long time = 1_700_000_000_000L;
        for (String name : new String[]{"City_Lights_Timelapse.mp4", "Morning_Birdsong.m4a", "Ocean_Waves_at_Dawn.mp4", "Ocean_Waves_at_Dawn.small.mp4"}) {
            File file = new File(folder, name);
            Files.copy(new File("stubs/server/media", name).toPath(), file.toPath());
            file.setLastModified(time += 60_000);
        }
        return folder;
    }

    /** My Files opened by the user, once its video tab lists this many videos. */
    public static MyFileFragment myFiles(int videos) throws Exception {
        MyFileActivity activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        MyFileFragment[] files = new MyFileFragment[1];
        runUntil(() -> (files[0] = (MyFileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flRoot)) != null
                && files[0].videoFragment.videoList.size() == videos);
        return files[0];
    }

    /** The user's tap on view, then the frame that follows it. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done (media queries answer on a background thread). */

    /** The row the user sees at position, after the list has been laid out on screen. */
    public static View row(View list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }
}
