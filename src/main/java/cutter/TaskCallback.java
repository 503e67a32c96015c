package cutter;

import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEntity;
import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEvent;
import com.welsafen.fastdownloadvf.core.myfile.music.MusicMyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.music.MyFileMusicConvertingAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the app about a conversion on the EventBus. While it runs it is one of the conversions
 * under way, which the music tab's converting list shows; when it has written its file, its
 * ConvertEntity is posted (BaseActivity scans the new file); when it is cancelled or fails, its
 * file is reported deleted to the music tab.
 */
public class TaskCallback {
    // the conversions under way, by the path of the file each one writes
    private static final Map<String, TaskCallback> running = new LinkedHashMap<>();

    private ConvertEntity entity;

    /**
     * The conversions under way, oldest first.
     */
    public static synchronized ArrayList<ConvertEntity> getConverting() {
        ArrayList<ConvertEntity> converting = new ArrayList<>();
        for (TaskCallback callback : running.values()) {
            converting.add(callback.entity);
        }
        return converting;
    }

    /**
     * Called by the cut screen when the cut that writes outputPath has ended; a cut that no task
     * started is not followed.
     */
    public static void onEnd(String outputPath, boolean done) {
        TaskCallback callback;
        synchronized (TaskCallback.class) {
            callback = running.remove(outputPath);
        }
        if (callback != null) {
            callback.onEnd(done);
        }
    }

    void onStart(ConvertEntity entity) {
        this.entity = entity;
        synchronized (TaskCallback.class) {
            running.put(entity.getNewFile().getPath(), this);
        }
        EventBus.getDefault().post(new ConvertEvent(MyFileMusicConvertingAdapter.class.getName(), entity));
    }

    void onEnd(boolean done) {
        if (done) {
            // sticky: BaseActivity listens only while resumed, and the cut screen is in front
            EventBus.getDefault().postSticky(entity);
            EventBus.getDefault().post(new ConvertEvent(MyFileMusicConvertingAdapter.class.getName(), entity));
        } else {
            EventBus.getDefault().post(new ConvertEvent(MusicMyFileFragment.class.getName(), entity.getNewFile().getName()));
        }
    }
}
