package related;

import com.library.python_search_getlink.common.model.Video;

import java.util.List;

/**
 * Taps on a row of a video list: play it (with the list as playlist) or download it.
 */
public interface RelatedVideoListener {
    void onDownloadClick(Video video);

    void onVideoClick(Video video, List<Video> playlist);
}
