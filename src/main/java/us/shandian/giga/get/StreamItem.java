package us.shandian.giga.get;

import com.library.python_search_getlink.common.model.Stream;

/**
 * What a mission was made from, one per URL. DownloadManagerService.startMission does not use
 * the JSON made of them (recoveryJson), so nothing is kept.
 */
public class StreamItem {

    public StreamItem(Stream stream, boolean video) {
    }
}
