/*
 * Builds an AudioEntity for one local audio file path. MediaMetadataRetriever reads the duration,
 * which the entity receives both raw and formatted by AppUtils.formatDuration. The path, an id of
 * "-1" and a title taken from the file name are then set on the entity.
 */
package app.files;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;

import app.util.AppUtils;

import java.io.File;

public class AudioFileReader {
    public static AudioEntity createAudioEntity(@NonNull Context context, @NonNull String audioPath) {
        // use MediaMetadataRetriever class to read local audio files
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        File file = new File(audioPath);
        Uri audioUri = Uri.fromFile(file);

        long duration;
        try {
            // A failure in setDataSource, or a missing duration that makes Long.parseLong fail,
            // reaches the caller after the finally block has released the retriever.
            mmr.setDataSource(context, audioUri);

            // extract metadata from file
            duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                // Released even when reading fails; release failures are only logged.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AudioEntity audioEntity = new AudioEntity(
                "",
                AppUtils.formatDuration(duration),
                "",
                duration
        );

        audioEntity.setFilePath(audioPath);
        audioEntity.setPath(audioPath);
        audioEntity.setId("-1");
        try {
            // lastIndexOf gives -1 when the path has no slash, so the whole path becomes the
            // title; "/music/a.mp3" gives "a.mp3".
            String filename = audioPath.substring(audioPath.lastIndexOf("/") + 1);
            audioEntity.setTitle(filename);
        } catch (Exception e) {
            audioEntity.setTitle("Unknown");
        }

        return audioEntity;
    }
}
