package download;

/**
 * Sticky event: the download folder setting changed.
 */
public class DownloadPathChangedEvent {
}
