/*
 * Queries the device media store for audio and video files and hands each result to a caller's
 * callback as a list of entities. Both public methods follow the same path. First they check media
 * permissions; if these are missing, they request them and answer at once with an empty list.
 * Otherwise they run a content-resolver query inside a BackgroundTask, copy each cursor row into
 * an entity, and pass the list on from onResult. Query failures are printed and reported to
 * FirebaseEvents. No state is kept between calls.
 */
package app.media2;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;

import app.analytics.FirebaseEvents;
import app.util.AppUtils;
import app.util.BackgroundTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Media file loading utility
 */
public class MediaLoader {

    /**
     * Load audio file list from device
     * @param activity Activity context
     * @param callback Callback with audio list
     */
    public void loadAudioList(Activity activity, Consumer<ArrayList<AudioEntity>> callback) {
        // Without permission the query is not attempted and the callback gets an empty list
        // synchronously, so a caller that wants the media has to load again after the permission
        // result for request 1111 arrives.
        if (!AppUtils.hasMediaPermissions(activity)) {
            // 1111: media permission request code
            activity.requestPermissions(AppUtils.getMediaPermissions(), 1111);
            callback.accept(new ArrayList<>());
            return;
        }

        // doInBackground builds the list and returns it, and onResult forwards that same list
        // unchanged to the caller's callback.
        BackgroundTask.executeInBackground(new BackgroundTask.BackgroundCallback<ArrayList<AudioEntity>>() {
            @Override
            public ArrayList<AudioEntity> doInBackground() {
                ArrayList<AudioEntity> music = new ArrayList<>();
                try {
                    String[] projection = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATE_ADDED
                    };
                    // Only rows whose IS_MUSIC flag is non-zero are returned, so audio entries not
                    // flagged as music are left out.
                    String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
                    // Rows come back with the highest media-store id first.
                    String sortOrder = MediaStore.Audio.Media._ID + " DESC";
                    Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);
                    // A null cursor or one with no rows leaves the list empty; moveToFirst must
                    // succeed before the do-while reads its first row.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                // Column indexes are resolved again on every row;
                                // getColumnIndexOrThrow throws if a column is absent, and the
                                // catch below then ends the loop.
                                int idx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                                int nameIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                                int artistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                                int pathIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                                int durationIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                                int sizeIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                                int dateAddedIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
                                int albumIdIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                                int albumIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);

                                AudioEntity audio = new AudioEntity();
                                audio.setId(cursor.getString(idx));
                                audio.setPath(cursor.getString(pathIdx));
                                audio.setTitle(cursor.getString(nameIdx));
                                audio.setArtist(cursor.getString(artistIdx));
                                // The thumbnail field is filled with the album id as text, not
                                // with an image path.
                                audio.setImageThumb(cursor.getString(albumIdIdx));
                                // DURATION is in milliseconds; timeSong gets the formatted text
                                // while timeCount keeps the raw millisecond count.
                                audio.setTimeSong(AppUtils.formatDuration(cursor.getLong(durationIdx)));
                                audio.setTimeCount(cursor.getLong(durationIdx));
                                audio.setFileSize(cursor.getLong(sizeIdx));
                                // DATE_ADDED is seconds since the epoch and is stored here without
                                // conversion.
                                audio.setTimeModified(cursor.getLong(dateAddedIdx));
                                audio.setAlbumName(cursor.getString(albumIdx));
                                music.add(audio);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    // Entities added before the exception stay in the list, so a failure partway
                    // through the cursor yields a partial list rather than an empty one.
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
                return music;
            }

            @Override
            public void onResult(ArrayList<AudioEntity> result) {
                callback.accept(result);
            }
        });
    }

    /**
     * Load video file list from device
     * @param activity Activity context
     * @param callback Callback with video list
     */
    public void loadVideoList(Activity activity, Consumer<ArrayList<VideoEntity>> callback) {
        if (!AppUtils.hasMediaPermissions(activity)) {
            // 1111: media permission request code
            activity.requestPermissions(AppUtils.getMediaPermissions(), 1111);
            callback.accept(new ArrayList<>());
            return;
        }

        BackgroundTask.executeInBackground(new BackgroundTask.BackgroundCallback<ArrayList<VideoEntity>>() {
            @Override
            public ArrayList<VideoEntity> doInBackground() {
                ArrayList<VideoEntity> video = new ArrayList<>();
                try {
                    String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE
                    };
                    // Newest additions come first by DATE_ADDED; with no selection, every video
                    // row in the external store is read.
                    String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
                    Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // Indexes are resolved once before the loop because they are the same
                            // for every row of one cursor.
                            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
                            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

                            do {
                                VideoEntity videoEntity = new VideoEntity();
                                videoEntity.setId(cursor.getString(idColumn));
                                videoEntity.setTitle(cursor.getString(nameColumn));
                                videoEntity.setPath(cursor.getString(pathColumn));
                                videoEntity.setImageThumb("");
                                // DATE_ADDED is in seconds while Date expects milliseconds, hence
                                // the multiply by 1000L: 1700000000 becomes 1700000000000.
                                // Locale.US keeps the digits and layout independent of the device
                                // locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                                videoEntity.setVideoDate(sdf.format(new Date(cursor.getLong(dateAddedColumn) * 1000L)));
                                videoEntity.setTimeVideo(AppUtils.formatDuration(cursor.getLong(durationColumn)));
                                // Size is kept twice: formatted text in videoSize for display and
                                // the raw byte count in fileSize.
                                videoEntity.setVideoSize(AppUtils.formatStorageSize(cursor.getLong(sizeColumn)));
                                videoEntity.setTimeModified(cursor.getLong(dateAddedColumn));
                                videoEntity.setFileSize(cursor.getLong(sizeColumn));
                                // videoDuration receives the same formatted value as timeVideo.
                                videoEntity.setVideoDuration(AppUtils.formatDuration(cursor.getLong(durationColumn)));
                                video.add(videoEntity);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
                return video;
            }

            @Override
            public void onResult(ArrayList<VideoEntity> result) {
                callback.accept(result);
            }
        });
    }
}
