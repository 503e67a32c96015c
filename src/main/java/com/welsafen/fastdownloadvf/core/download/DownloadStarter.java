/*
 * Turns a chosen stream into a download mission. download records the stream, a randomized file
 * name and the source URL in fields, builds the target name and type, and calls confirmAndStart
 * with the audio or video storage directory. confirmAndStart resolves a MissionFile, asks the
 * DownloadManager for that file's state, and either starts at once, reports through the callback,
 * or shows an overwrite dialog whose positive button leads to replaceMission or
 * handleExistingMission. Every path that downloads ends in startDownload, which reads the stream,
 * fileName and videoUrl fields, so download must run before the other steps. Failures go to an
 * error dialog through showError.
 */
package com.welsafen.fastdownloadvf.core.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.mission.MissionState;
import app.settings.LinkLogger;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.welsafen.fastdownloadvf.R;
import com.library.python_search_getlink.common.model.Stream;

import java.io.IOException;
import java.util.Random;

import us.shandian.giga.get.StreamItem;
import us.shandian.giga.io.MissionFile;
import us.shandian.giga.io.StorageDir;
import us.shandian.giga.service.DownloadManager;
import us.shandian.giga.service.DownloadManagerService;

public class DownloadStarter {

    public interface DownloadCallback {
        void onMessage(String msg);

        void onFinished();
    }

    /**
     * Adds onReady, which is called when a newly created file is about to receive or has just
     * begun its download.
     */
    public interface StartCallback extends DownloadCallback {

        void onReady();
    }

    /**
     * Only one of callback and startCallback is set, depending on the constructor; every use
     * checks for null.
     */
    public DownloadCallback callback;
    public StartCallback startCallback;
    public final Context context;
    public final DownloadManager downloadManager;
    public String fileName;
    public String videoUrl;
    public StorageDir audioStorage;
    public StorageDir videoStorage;
    public Stream stream;
    /**
     * Replaces the directories passed at construction with fresh ones from
     * DownloadManagerService.getStorage; the fragment calls it before every download.
     */
    public void initStorages() {
        audioStorage = DownloadManagerService.getStorage(context, "audio");
        videoStorage = DownloadManagerService.getStorage(context, "video");
    }

    public DownloadStarter(Context context, StorageDir audioStorage, StorageDir videoStorage, DownloadManager downloadManager) {
        this.context = context;
        this.audioStorage = audioStorage;
        this.videoStorage = videoStorage;
        this.downloadManager = downloadManager;
    }

    public DownloadStarter(Context context, StorageDir audioStorage, StorageDir videoStorage, DownloadManager downloadManager, DownloadCallback callback) {
        this(context, audioStorage, videoStorage, downloadManager);
        this.callback = callback;
    }

    public DownloadStarter(Context context, StorageDir audioStorage, StorageDir videoStorage, DownloadManager downloadManager, StartCallback startCallback) {
        this(context, audioStorage, videoStorage, downloadManager);
        this.startCallback = startCallback;
    }

    @SuppressLint("StringFormatInvalid")
    public final void startDownload(boolean isAudio, @NonNull MissionFile missionFile) {
        long threshold = 0;
        try {
            if (missionFile.getLength() > 0) missionFile.truncate();

        } catch (IOException ex) {
            String failure = "failed to truncate the file: " + missionFile.getUri().toString();

            showError(R.string.general_error);
            return;
        }

        Stream secondary = null;
        char kind;
        String format;

        if (isAudio) {
            secondary = null;
            kind = 'a';
            format = null;

            threshold = 0;

            // Audio format names are mapped to mission formats; any format other than "m4a" or
            // "weba" leaves format null.
            switch (stream.format) {
                case "m4a":
                    format = "mp4D-m4a";
                    break;
                case "weba":
                    format = "webm-ogg-d";

                    break;
            }
        } else {
            kind = 'v';
            secondary = stream.secondary;
            format = null;

            // A video stream with a secondary stream is downloaded as two parts: format becomes
            // "mp4D-mp4" for mp4 and "webm" otherwise, and threshold is set to the primary
            // stream's size. Without a secondary, format stays null and threshold stays 0.
            if (secondary != null) {
                if (stream.format.equals("mp4")) {
                    format = "mp4D-mp4";
                } else {
                    format = "webm";
                }

                threshold = stream.size;
            }
        }

        String[] urls;
        StreamItem[] streams;

        // The boolean given to StreamItem is true for a lone video stream and for the primary of a
        // pair, and false for a lone audio stream and for the secondary; urls and streams stay
        // index-aligned.
        if (secondary == null) {
            urls = new String[]{stream.url};
            streams = new StreamItem[]{new StreamItem(stream, kind == 'v')};
        } else {
            urls = new String[]{stream.url, secondary.url};
            streams = new StreamItem[]{new StreamItem(stream, true), new StreamItem(secondary, false)};
        }

        Gson gson = new Gson();

        // The stream descriptions travel to the service as a JSON array alongside the URLs, the
        // kind character ('a' or 'v'), the format and the threshold.
        DownloadManagerService.startMission(context, urls, missionFile, kind, 4, videoUrl, format, null, threshold, gson.toJson(streams));

        Toast.makeText(context, String.format(context.getString(R.string.download_has_started), fileName), Toast.LENGTH_SHORT).show();

        // Only the plain DownloadCallback hears onFinished here; a StartCallback receives nothing
        // from this method.
        if (callback != null) callback.onFinished();
    }

    /**
     * The inputs select the file. No storage means the file comes from the uri alone. Storage
     * without a uri means name and type inside the storage path. Both means the uri under the
     * storage path. Any exception returns null, and confirmAndStart then shows an error.
     */
    public final MissionFile createMission(StorageDir storage, Uri uri, String name, String type) {
        try {
            return storage == null ?
                    new MissionFile(context, null, uri, "") :
                    uri == null
                            ? new MissionFile(storage.getPath(), name, type, storage.getType())
                            : new MissionFile(context, storage.getPath(), uri, storage.getType());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Overwrite path when there is no storage directory: the old mission for the same file is
     * deleted, and the same MissionFile then gets the new download.
     */
    private void replaceMission(MissionFile missionFile, boolean isAudio, DialogInterface dialog, int which) {
        dialog.dismiss();
        downloadManager.deleteMission(missionFile);
        startDownload(isAudio, missionFile);
    }

    /**
     * Overwrite path when there is a storage directory.
     */
    private void handleExistingMission(MissionState state, MissionFile missionFile, Uri uri, StorageDir storage, String name, String type, boolean isAudio, DialogInterface dialog, int which) {
        dialog.dismiss();
        MissionFile existingFile = null;
        switch (state) {
            case Finished:
            // Finished and Pending fall through to None after deleting the old mission, so all
            // three create a fresh file before downloading.
            case Pending:
                downloadManager.deleteMission(missionFile);
            case None:
                // Without a uri the file is created by name and type in the storage; with one, the
                // uri is reopened under the storage path, and an IOException is logged and turns
                // into the creation error below.
                if (uri == null)
                    missionFile = storage.createFile(name, type);
                else {
                    try {
                        missionFile = new MissionFile(context, storage.getPath(), uri, storage.getType());
                    } catch (IOException ex) {
                        missionFile = null;
                        LinkLogger.log("TAG", "Failed to take (or steal) the file in " + uri.toString());
                    }
                }

                if (missionFile == null || !missionFile.isValid()) {
                    showError(R.string.error_file_creation);
                } else {
                    if (startCallback != null)
                        startCallback.onReady();

                    startDownload(isAudio, missionFile);
                }
                break;
            // A running mission is not recreated; the file already in storage with this name and
            // type is looked up and the download restarts into it, or an error is shown if it is
            // missing.
            case PendingRunning:
                existingFile = storage.findFile(name, type);
                if (existingFile == null) {
                    showError(R.string.error_file_creation);
                    return;
                }
                startDownload(isAudio, existingFile);
                break;

        }
    }

    @SuppressLint("StringFormatInvalid")
    public final void confirmAndStart(boolean isAudio, StorageDir storage, Uri uri, String name, String type) {
        // A null result covers every exception inside createMission, so this one check stands for
        // all creation failures.
        MissionFile missionFile = createMission(storage, uri, name, type);
        if (missionFile == null) {
            showError(R.string.error_file_creation);
            return;
        }
        MissionState missionState = downloadManager.getMissionState(missionFile);
        String message;

        switch (missionState) {
            case None:
                // No storage: a file that has content but does not exist is refused; otherwise the
                // download starts at once with no dialog.
                if (storage == null) {
                    if (!missionFile.isEmpty() && !missionFile.exists()) {
                        showError(R.string.error_file_creation);
                        return;
                    }
                    startDownload(isAudio, missionFile);
                } else if (uri == null) {
                    if (!storage.canWrite()) {
                        showError(R.string.download_dialog_file_creation_error);
                        return;
                    }

                    MissionFile newFile = storage.createFile(name, type);
                    if (newFile == null || !newFile.isValid()) {
                        showError(R.string.error_file_creation);
                        return;
                    }
                    startDownload(isAudio, newFile);
                    if (startCallback != null)
                        startCallback.onReady();
                    return;
                } else {
                    message = context.getString(R.string.download_dialog_file_exists);
                    break;
                }

                return;
            case Finished:
                message = context.getString(R.string.download_already_finished);
                break;
            // Pending and PendingRunning never reach the dialog; they only report through the
            // plain callback, which also receives onFinished.
            case Pending:
                message = String.format(context.getString(R.string.download_pending_notice), isAudio ? "Music" : "Video");
                if (callback != null) {
                    callback.onMessage(message);
                    callback.onFinished();
                }
                return;
            case PendingRunning:
                message = String.format(context.getString(R.string.download_already_running), isAudio ? "Music" : "Video");
                if (callback != null) {
                    callback.onMessage(message);
                    callback.onFinished();
                }
                return;
            default:
                return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(R.string.download).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null);

        // With no storage only Finished reaches this point, so it alone gets an overwrite button;
        // with storage, None and Finished both do and go to handleExistingMission.
        if (storage == null) {
            switch (missionState) {
                case Pending:
                case Finished:
                    builder.setPositiveButton(R.string.overwrite, (d, id) -> replaceMission(missionFile, isAudio, d, id));
            }
        } else {
            builder.setPositiveButton(R.string.overwrite, (d, id) -> handleExistingMission(missionState, missionFile, uri, storage, name, type, isAudio, d, id));
        }

        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            int version = Build.VERSION.SDK_INT;
            // Show the dialog above other apps when overlays can be drawn: the permission is
            // granted, or the user allowed drawing over other apps
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED || Settings.canDrawOverlays(context)) {
                if (version >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    /**
     * Shows a dialog with a fixed title, the given message and a single dismiss button; it needs a
     * context that can show dialogs.
     */
    public final void showError(@StringRes int message) {
        new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setTitle(R.string.error_download_stage_title).setMessage(message)
                .setNegativeButton(context.getString(R.string.error_dismiss), null)
                .create()
                .show();
    }

    public void download(boolean isAudio, String mVideoUrl, String mFileName , Stream stream) {
        // A random number from 0 to 999 is appended to the sanitized name, so repeat downloads of
        // one video usually get different names.
        this.fileName = AppUtils.sanitizeFileName(mFileName) + " " + new Random().nextInt(1000);
        this.videoUrl = mVideoUrl;
        this.stream = stream;
        String type = stream.format;
        String name = fileName;
        StorageDir dir;
        if (isAudio) {
            // Audio names take the resolution as a bitrate in brackets and always end in .mp3:
            // name "Song 42" with resolution "128" gives "Song 42 (128k).mp3". Only the MIME type
            // "audio/webm" is rewritten, to "audio/ogg".
            name += " (" + stream.resolution + "k).mp3";
            dir = audioStorage;
            switch (type) {
                case "audio/webm":
                    type = "audio/ogg";
                    break;
            }
        } else {
            dir = videoStorage;
            // Video names end in the stream format: "Clip 7" with resolution "720p" and format
            // "mp4" gives "Clip 7 (720p).mp4".
            name += " (" + stream.resolution + ")." + type;
        }

        // dir is dereferenced here, so the selected storage directory must be non-null; its uri
        // for the name decides which branch of createMission and confirmAndStart runs.
        confirmAndStart(isAudio, dir, dir.getUri(name), name, type);
    }

}
