package source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.pridedex.source1.lib.model.stream.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.VideoStreamImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import playback.HttpDataSourceFactory;

/**
 * Builds the player's source for a video: one of its streams, chosen by the callback, and for a
 * picture-only stream its audio stream merged in. The resolution chosen for one video is asked
 * for again for the next one.
 */
public class MediaSourceFactory {

    public interface StreamSelectionCallback {
        int selectByQuality(@NonNull List<VideoStreamImpl> sortedVideos, @Nullable String preferredResolution);

        int selectDefault(@NonNull List<VideoStreamImpl> sortedVideos);
    }

    private final ProgressiveMediaSource.Factory progressiveFactory;
    private final StreamSelectionCallback selectionCallback;
    @Nullable
    private String preferredResolution;

    public MediaSourceFactory(Context context, HttpDataSourceFactory dataSourceFactory, StreamSelectionCallback selectionCallback) {
        this.progressiveFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        this.selectionCallback = selectionCallback;
    }

    /**
     * Null when the video has no stream to play.
     */
    @Nullable
    public MediaSource createMediaSource(StreamInfoImpl streamInfo) {
        // Streams with sound come first, so at equal resolution they win over picture-only ones.
        List<VideoStreamImpl> sortedVideos = new ArrayList<>(streamInfo.getVideoStreams());
        sortedVideos.addAll(streamInfo.getVideoOnlyStreams());
        Collections.sort(sortedVideos, (a, b) -> height(a.getResolution()) - height(b.getResolution()));
        if (sortedVideos.isEmpty()) {
            return null;
        }
        int index = preferredResolution == null
                ? selectionCallback.selectDefault(sortedVideos)
                : selectionCallback.selectByQuality(sortedVideos, preferredResolution);
        VideoStreamImpl video = sortedVideos.get(index);
        preferredResolution = video.getResolution();
        MediaSource videoSource = createSource(video.getUrl());
        if (!video.isVideoOnly() || video.getAudioStream() == null) {
            return videoSource;
        }
        return new MergingMediaSource(videoSource, createSource(video.getAudioStream().getUrl()));
    }

    private MediaSource createSource(String url) {
        return progressiveFactory.createMediaSource(MediaItem.fromUri(url));
    }

    // "720p" and "720p60" give 720; text that does not start with a number gives 0.
    private static int height(@Nullable String resolution) {
        int value = 0;
        if (resolution != null) {
            for (int i = 0; i < resolution.length() && Character.isDigit(resolution.charAt(i)); i++) {
                value = value * 10 + (resolution.charAt(i) - '0');
            }
        }
        return value;
    }
}
