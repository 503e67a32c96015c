package videocutter;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.SparseIntArray;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import progress.ProgressListener;

/**
 * Copies the part of a media file between two times into a new MPEG-4 file, sample by sample
 * (no re-encoding), with the platform's MediaExtractor and MediaMuxer. An output named ".m4a"
 * gets the audio track only; any other name gets the audio and video tracks.
 */
public class VideoCutter {

    /**
     * Blocks until the span is written, so it runs on a worker thread. When that thread is
     * interrupted, or the cut fails, it stops and the partial output is removed.
     */
    public static void cut(Context context, Uri input, String outputPath, int startMs, int endMs, ProgressListener listener) throws Exception {
        boolean audioOnly = outputPath.endsWith(".m4a");
        long startUs = startMs * 1000L;
        long endUs = endMs * 1000L;
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean written = false;
        try {
            extractor.setDataSource(context, input, null);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // extractor track index -> muxer track index
            SparseIntArray tracks = new SparseIntArray();
            int bufferSize = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/") || (!audioOnly && mime.startsWith("video/"))) {
                    extractor.selectTrack(i);
                    tracks.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                }
            }
            if (tracks.size() == 0) {
                throw new IOException("No track to copy in " + input);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize > 0 ? bufferSize : 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A video cut starts at the key frame before the start time, where seekTo puts every
            // track; every audio frame can start a file, so an audio cut starts at the time itself.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstUs = -1;
            muxer.start();
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException("Cut of " + input + " cancelled");
                }
                buffer.clear();
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                if (info.size < 0 || timeUs > endUs) {
                    break;
                }
                if (!audioOnly || timeUs >= startUs) {
                    if (firstUs < 0) {
                        firstUs = timeUs;
                    }
                    info.offset = 0;
                    info.presentationTimeUs = timeUs - firstUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(tracks.get(extractor.getSampleTrackIndex()), buffer, info);
                    listener.onProgress(Math.max(0f, Math.min(1f, (float) (timeUs - startUs) / (endUs - startUs))));
                }
                extractor.advance();
            }
            muxer.stop();
            written = true;
            listener.onProgress(1f);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    // release stops a started muxer, which fails when nothing was written
                }
                if (!written) {
                    new File(outputPath).delete();
                }
            }
        }
    }
}
