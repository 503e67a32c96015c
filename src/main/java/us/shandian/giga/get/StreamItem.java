package us.shandian.giga.get;

import com.library.python_search_getlink.common.model.Stream;

/**
 * What a mission was made from, one per URL; written as JSON with the mission request.
 */
public class StreamItem {
    public final String url;
    public final String format;
    public final String resolution;
    public final long size;
    /**
     * True for the stream that carries the video picture.
     */
    public final boolean video;

    public StreamItem(Stream stream, boolean video) {
        this.url = stream.url;
        this.format = stream.format;
        this.resolution = stream.resolution;
        this.size = stream.size;
        this.video = video;
    }
}
