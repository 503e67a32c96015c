package cutter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;

import com.example.cutvideo.CutVideoActivity;
import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEntity;

import java.io.File;

import us.shandian.giga.service.DownloadManagerService;

/**
 * Builds the task that turns a video into an audio file: the cut screen, CutVideoActivity, copies
 * the video's audio track, whole, into "title.m4a" in the app's audio download folder. The file is
 * MPEG-4 audio, the container MediaMuxer writes, holding the video's own audio stream.
 */
public class UrlTaskBuilder {
    private final String url;
    private TaskCallback callback;

    private UrlTaskBuilder(String url) {
        this.url = url;
    }

    /**
     * url: the video's media store Uri, as text.
     */
    public static UrlTaskBuilder forUrl(String url) {
        return new UrlTaskBuilder(url);
    }

    public UrlTaskBuilder callback(TaskCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Every task shows in the music tab's converting list while it runs.
     */
    public UrlTaskBuilder showProgress(boolean showProgress) {
        return this;
    }

    /**
     * Starts the cut screen through launcher, over the video's whole length.
     */
    public void execute(Activity activity, ActivityResultLauncher<Intent> launcher) {
        Uri uri = Uri.parse(url);
        String title;
        int duration;
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.TITLE, MediaStore.Video.VideoColumns.DURATION}, null, null, null)) {
            cursor.moveToFirst();
            title = cursor.getString(0);
            duration = cursor.getInt(1);
        }
        File folder = new File(DownloadManagerService.getStorage(activity, "audio").getPath().getPath());
        folder.mkdirs();
        File output = new File(folder, title + ".m4a");
        callback.onStart(new ConvertEntity(title, duration, UriPathResolver.getPath(activity, uri), output));
        launcher.launch(new Intent(activity, CutVideoActivity.class)
                .putExtra("MY_URI", url)
                .putExtra("MY_OUTPUT", output.getPath())
                .putExtra("MY_STARTTIME", 0)
                .putExtra("MY_ENDTIME", duration));
    }
}
