/*
 * Record of one video with final fields: identity, metadata, uploader details, a download count
 * and separate lists of video and audio Stream entries. The constructor stores each argument as
 * given and derives durationText from duration, which it treats as seconds.
 */
package com.library.python_search_getlink.common.model;

import com.library.python_search_getlink.common.util.Utils;

import java.util.List;

public class Video {
    public final String from;
    public final String id;
    public final String url;
    public final String name;
    public final String thumbnail;
    public final int duration;
    public final String durationText;
    public final String description;
    public final String uploadDate;
    public final String uploaderId;
    public final String uploaderUrl;
    public final String uploaderName;
    public final int countDownloads;
    public final List<Stream> videoStreams;
    public final List<Stream> audioStreams;

    public Video(String from, String id, String url, String name, String thumbnail, int duration, String description, String uploadDate, String uploaderId, String uploaderUrl, String uploaderName, int countDownloads, List<Stream> videoStreams, List<Stream> audioStreams) {
        this.from = from;
        this.id = id;
        this.url = url;
        this.name = name;
        this.thumbnail = thumbnail;
        this.duration = duration;
        // Seconds become milliseconds for the timer helper; casting to long before multiplying
        // keeps large durations from overflowing int. For example, 125 seconds becomes 125000 ms
        // and gives 02:05.
        this.durationText = Utils.milliSecondsToTimer((long) duration * 1000L);
        this.description = description;
        this.uploadDate = uploadDate;
        this.uploaderId = uploaderId;
        this.uploaderUrl = uploaderUrl;
        this.uploaderName = uploaderName;
        this.countDownloads = countDownloads;
        this.videoStreams = videoStreams;
        this.audioStreams = audioStreams;
    }
}
