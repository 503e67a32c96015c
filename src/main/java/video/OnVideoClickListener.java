package video;

import com.library.python_search_getlink.common.model.Video;

/**
 * The player's download button was tapped for this video.
 */
public interface OnVideoClickListener {
    void onVideoClick(Video video);
}
