package us.shandian.giga.service;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.mission.MissionState;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.get.FinishedMission;
import us.shandian.giga.get.Mission;
import us.shandian.giga.io.MissionFile;

/**
 * Holds the download missions and runs each one on its own thread over HTTP, part after part. A
 * paused mission goes on from the bytes already in its files (Range request). A mission of two
 * parts is joined into its output once both are complete. The lists are changed on the main
 * thread only, and listeners hear of every change there, as a Message whose obj is the mission.
 * The lists are kept in a JSON file, so finished and paused missions outlive the service.
 */
public class DownloadManager {
    public static final int MSG_CHANGED = 0;
    public static final int MSG_FINISHED = 1;
    public static final int MSG_FAILED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Handler.Callback> listeners = new ArrayList<>();
    private final File listFile;
    private final MissionIterator iterator = new MissionIterator();
    private List<DownloadMission> pending = new ArrayList<>();
    private List<FinishedMission> finished = new ArrayList<>();

    /**
     * The saved form of the two lists.
     */
    private static class Saved {
        List<DownloadMission> pending;
        List<FinishedMission> finished;
    }

    public DownloadManager(Context context) {
        listFile = new File(context.getFilesDir(), "missions.json");
        if (listFile.exists()) {
            try (Reader reader = new FileReader(listFile)) {
                Saved saved = new Gson().fromJson(reader, Saved.class);
                if (saved != null && saved.pending != null) pending = saved.pending;
                if (saved != null && saved.finished != null) finished = saved.finished;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addListener(Handler.Callback listener) {
        listeners.add(listener);
    }

    public void removeListener(Handler.Callback listener) {
        listeners.remove(listener);
    }

    public MissionIterator getIterator() {
        return iterator;
    }

    public DownloadMission startMission(String[] urls, String psName, MissionFile storage, long length) {
        DownloadMission mission = new DownloadMission(urls, psName, storage, length);
        pending.add(mission);
        resumeMission(mission);
        return mission;
    }

    public MissionState getMissionState(MissionFile storage) {
        for (DownloadMission mission : pending) {
            if (sameFile(mission, storage))
                return mission.isRunning() ? MissionState.PendingRunning : MissionState.Pending;
        }
        for (FinishedMission mission : finished) {
            if (sameFile(mission, storage)) return MissionState.Finished;
        }
        return MissionState.None;
    }

    /**
     * Deletes the mission that writes to this file, if any, with the file.
     */
    public void deleteMission(MissionFile storage) {
        List<Mission> all = new ArrayList<>(pending);
        all.addAll(finished);
        for (Mission mission : all) {
            if (sameFile(mission, storage)) deleteMission(mission);
        }
    }

    /**
     * Stops the mission, drops it from the lists and deletes its files.
     */
    public void deleteMission(Mission mission) {
        if (mission instanceof DownloadMission) {
            DownloadMission download = (DownloadMission) mission;
            pauseMission(download);
            for (int part = 1; part < download.urls.length; part++) download.partFile(part).delete();
        }
        mission.deleted = true;
        pending.remove(mission);
        finished.remove(mission);
        iterator.hidden.remove(mission);
        mission.storage.getFile().delete();
        changed(MSG_CHANGED, mission);
    }

    public void pauseMission(DownloadMission mission) {
        synchronized (mission) {
            if (mission.worker == null) return;
            mission.worker = null;
        }
        changed(MSG_CHANGED, mission);
    }

    /**
     * Starts a paused or failed mission again from the bytes already in its files.
     */
    public void resumeMission(DownloadMission mission) {
        Thread worker = new Thread(() -> download(mission), "download " + mission.storage.getName());
        synchronized (mission) {
            if (mission.worker != null) return;
            mission.failed = false;
            mission.worker = worker;
        }
        worker.start();
        changed(MSG_CHANGED, mission);
    }

    /**
     * Downloads the mission anew after its storage changed to another file.
     */
    public void restartMission(DownloadMission mission) {
        pauseMission(mission);
        mission.current = 0;
        mission.done = 0;
        resumeMission(mission);
    }

    public void pauseAllMissions() {
        for (DownloadMission mission : pending) pauseMission(mission);
    }

    public void startAllMissions() {
        for (DownloadMission mission : pending) resumeMission(mission);
    }

    /**
     * Runs on the mission's worker thread. It stops writing as soon as the mission has another
     * worker or none (paused), so a resumed mission never has two writers.
     */
    private void download(DownloadMission mission) {
        Thread self = Thread.currentThread();
        try {
            // The sizes of the parts still to come, so that the progress counts them all.
            for (int part = mission.current + 1; part < mission.urls.length; part++) {
                if (mission.lengths[part] == 0) {
                    HttpURLConnection probe = (HttpURLConnection) new URL(mission.urls[part]).openConnection();
                    mission.lengths[part] = Math.max(0, probe.getContentLengthLong());
                    probe.disconnect();
                }
            }
            for (int part = mission.current; part < mission.urls.length; part++) {
                if (!downloadPart(mission, part, self)) return;
            }
            if (mission.urls.length > 1 && !join(mission, self)) return;
            handler.post(() -> finish(mission, self));
        } catch (IOException | RuntimeException e) {
            // the media classes refuse parts they cannot join with runtime exceptions
            e.printStackTrace();
            handler.post(() -> fail(mission, self));
        }
    }

    /**
     * Writes one part into its file from the bytes already there on; false once the mission is
     * paused.
     */
    private boolean downloadPart(DownloadMission mission, int part, Thread self) throws IOException {
        long before = 0;
        for (int i = 0; i < part; i++) before += mission.lengths[i];
        HttpURLConnection connection = null;
        try {
            long start;
            synchronized (mission) {
                start = mission.done - before;
            }
            connection = (HttpURLConnection) new URL(mission.urls[part]).openConnection();
            if (start > 0) connection.setRequestProperty("Range", "bytes=" + start + "-");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + mission.urls[part]);
            }
            long rest = connection.getContentLengthLong();
            if (rest >= 0) {
                mission.lengths[part] = start + rest;
                long length = 0;
                for (long partLength : mission.lengths) length += partLength;
                mission.length = length;
            }

            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(mission.partFile(part), "rw")) {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (mission) {
                        if (mission.worker != self) return false;
                        out.write(buffer, 0, n);
                        start += n;
                        mission.done = before + start;
                    }
                }
            }
            synchronized (mission) {
                if (mission.worker != self) return false;
                mission.lengths[part] = start;
                mission.current = part + 1;
            }
            return true;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Writes the output from the video track of the first part and the audio track of the second,
     * sample by sample as VideoCutter copies them, then removes the part file. False once the
     * mission is paused; the parts stay for the resume.
     */
    private boolean join(DownloadMission mission, Thread self) throws IOException {
        File output = mission.storage.getFile();
        File joined = new File(output.getPath() + ".join");
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = new MediaMuxer(joined.getPath(), "webm".equals(mission.psName)
                ? MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM : MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        boolean written = false;
        try {
            video.setDataSource(output.getPath());
            audio.setDataSource(mission.partFile(1).getPath());
            MediaFormat videoFormat = selectTrack(video, "video/");
            MediaFormat audioFormat = selectTrack(audio, "audio/");
            int videoTrack = muxer.addTrack(videoFormat);
            int audioTrack = muxer.addTrack(audioFormat);
            muxer.start();
            if (!copySamples(video, videoFormat, muxer, videoTrack, mission, self)
                    || !copySamples(audio, audioFormat, muxer, audioTrack, mission, self)) {
                return false;
            }
            muxer.stop();
            written = true;
        } finally {
            video.release();
            audio.release();
            try {
                muxer.release();
            } catch (IllegalStateException e) {
                // release stops a started muxer, which fails when nothing was written
            }
            if (!written) joined.delete();
        }
        if (!joined.renameTo(output)) throw new IOException("Cannot write " + output);
        mission.partFile(1).delete();
        return true;
    }

    // Selects the first track whose type starts with kind ("video/" or "audio/").
    private static MediaFormat selectTrack(MediaExtractor extractor, String kind) throws IOException {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith(kind)) {
                extractor.selectTrack(i);
                return format;
            }
        }
        throw new IOException("No " + kind + " track to join");
    }

    private static boolean copySamples(MediaExtractor extractor, MediaFormat format, MediaMuxer muxer, int track,
                                       DownloadMission mission, Thread self) {
        ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
            if (mission.worker != self) return false;
            info.offset = 0;
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
        return true;
    }

    private void finish(DownloadMission mission, Thread worker) {
        if (mission.worker != worker || !pending.remove(mission)) return;
        mission.worker = null;
        FinishedMission done = new FinishedMission(mission);
        finished.add(done);
        changed(MSG_FINISHED, done);
    }

    private void fail(DownloadMission mission, Thread worker) {
        synchronized (mission) {
            if (mission.worker != worker) return;
            mission.worker = null;
            mission.failed = true;
        }
        changed(MSG_FAILED, mission);
    }

    private static boolean sameFile(Mission mission, MissionFile storage) {
        return mission.storage.getFile().getAbsoluteFile().equals(storage.getFile().getAbsoluteFile());
    }

    /**
     * Saves the lists and tells each listener; runs on the main thread.
     */
    private void changed(int what, Mission mission) {
        Saved saved = new Saved();
        saved.pending = pending;
        saved.finished = finished;
        try (Writer writer = new FileWriter(listFile)) {
            new Gson().toJson(saved, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Handler.Callback listener : new ArrayList<>(listeners)) {
            listener.handleMessage(Message.obtain(handler, what, mission));
        }
    }

    /**
     * The missions the list shows: unfinished ones first, then finished ones, newest first in
     * each part, leaving out the hidden ones (deleted behind an undo snackbar) and finished ones
     * whose file is no longer there (moved to the vault, say).
     */
    public class MissionIterator {
        private final List<Mission> hidden = new ArrayList<>();

        public List<Mission> list() {
            List<Mission> list = new ArrayList<>();
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (!hidden.contains(pending.get(i))) list.add(pending.get(i));
            }
            for (int i = finished.size() - 1; i >= 0; i--) {
                FinishedMission mission = finished.get(i);
                if (!hidden.contains(mission) && mission.storage.exists()) list.add(mission);
            }
            return list;
        }

        public void hide(Mission mission) {
            hidden.add(mission);
        }

        public void unHide(Mission mission) {
            hidden.remove(mission);
        }
    }
}
