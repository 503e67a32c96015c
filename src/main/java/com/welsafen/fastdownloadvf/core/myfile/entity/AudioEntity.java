package com.welsafen.fastdownloadvf.core.myfile.entity;

/**
 * An audio file: MediaStore row or a file read with MediaMetadataRetriever. imageThumb holds the
 * album id. Stored as JSON (Gson) in the vault list.
 */
public class AudioEntity extends MediaObject implements Cloneable {
    private String filePath;
    private String artistName;
    private String albumName;
    /** Duration as text, e.g. "03:25". */
    private String timeSong;
    /** Duration in ms. */
    private long timeCount;

    public AudioEntity() {
    }

    public AudioEntity(String title, String timeSong, String artistName, long timeCount) {
        this.title = title;
        this.timeSong = timeSong;
        this.artistName = artistName;
        this.timeCount = timeCount;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtist(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTimeSong() {
        return timeSong;
    }

    public void setTimeSong(String timeSong) {
        this.timeSong = timeSong;
    }

    public void setTimeCount(long timeCount) {
        this.timeCount = timeCount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
