package quality;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pridedex.source1.lib.model.stream.VideoStreamImpl;

import java.util.List;

/**
 * Picks the video stream to play from a list sorted by resolution.
 */
public class StreamSelector {
    /** The resolution played when the user has not chosen one; the app prefers 360p elsewhere too. */
    private static final String DEFAULT_RESOLUTION = "360p";

    /**
     * Index of the stream with the wanted resolution; otherwise the highest one below it;
     * otherwise the lowest one.
     */
    public static int selectByQuality(Context context, List<VideoStreamImpl> videos, @Nullable String resolution) {
        int wanted = resolution == null ? height(DEFAULT_RESOLUTION) : height(resolution);
        int best = -1;
        int lowest = 0;
        for (int i = 0; i < videos.size(); i++) {
            int h = height(videos.get(i).getResolution());
            if (h == wanted) return i;
            if (h < wanted && (best == -1 || h > height(videos.get(best).getResolution()))) best = i;
            if (h < height(videos.get(lowest).getResolution())) lowest = i;
        }
        return best != -1 ? best : lowest;
    }

    public static int selectDefault(Context context, List<VideoStreamImpl> videos) {
        return selectByQuality(context, videos, DEFAULT_RESOLUTION);
    }

    /** "720p60" -> 720; text without leading digits -> 0. */
    private static int height(@Nullable String resolution) {
        if (resolution == null) return 0;
        int value = 0;
        for (int i = 0; i < resolution.length() && Character.isDigit(resolution.charAt(i)); i++) {
            value = value * 10 + (resolution.charAt(i) - '0');
        }
        return value;
    }
}
