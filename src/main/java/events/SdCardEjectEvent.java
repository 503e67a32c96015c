package events;

/**
 * Posted when the SD card holding the download folder is ejected.
 */
public class SdCardEjectEvent {
}
