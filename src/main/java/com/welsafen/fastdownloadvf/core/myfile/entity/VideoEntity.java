package com.welsafen.fastdownloadvf.core.myfile.entity;

/**
 * A video file from MediaStore. Stored as JSON (Gson) in the vault list.
 */
public class VideoEntity extends MediaObject {
    /** "MM/dd/yyyy". */
    private String videoDate;
    /** Duration as text. */
    private String timeVideo;
    private String videoSize;
    private String videoDuration;

    public String getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(String videoDate) {
        this.videoDate = videoDate;
    }

    public String getTimeVideo() {
        return timeVideo;
    }

    public void setTimeVideo(String timeVideo) {
        this.timeVideo = timeVideo;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
