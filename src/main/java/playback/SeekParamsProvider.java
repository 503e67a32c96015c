package playback;

import android.content.Context;

import com.google.android.exoplayer2.SeekParameters;

/**
 * Seek behaviour of the streaming players.
 */
public class SeekParamsProvider {

    /**
     * Seeks land on the closest key frame, so a drag on the seek bar or a gesture seek starts
     * playing without decoding up to the exact position.
     */
    public static SeekParameters create(Context context) {
        return SeekParameters.CLOSEST_SYNC;
    }
}
