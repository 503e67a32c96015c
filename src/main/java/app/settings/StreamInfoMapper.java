/*
 * Turns a Video parsed from JSON by Gson into a StreamInfoImpl, and offers helpers that filter,
 * pick and sort its streams. toStreamInfo sorts video streams by whether they carry a secondary
 * audio stream: those with one become video-only streams paired with that audio, and those without
 * become combined streams. Bitrates are read from text such as "128kbps" and resolutions from text
 * such as "720p", so the converters and sort helpers depend on those formats. Bad entries are
 * skipped, or reported through the analytics logger, rather than thrown.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.python_search_getlink.common.model.Stream;
import com.library.python_search_getlink.common.model.Video;
import com.pridedex.source1.lib.model.stream.StreamInfoImpl;
import com.pridedex.source1.lib.model.stream.AudioStreamImpl;
import com.pridedex.source1.lib.model.stream.VideoStreamImpl;
import com.pridedex.source1.lib.model.stream.MediaFormatImpl;
import com.pridedex.source1.lib.model.stream.PrivacyImpl;
import com.pridedex.source1.lib.model.stream.StreamTypeImpl;

import app.analytics.FirebaseEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StreamInfoMapper {
    @NonNull
    public static StreamInfoImpl toStreamInfo(Video video) {
        // video.url fills two arguments. Fields with no source get 0, empty strings, PUBLIC and
        // Locale.US.
        StreamInfoImpl streamInfo = new StreamInfoImpl(0,
                video.id,
                video.url,
                video.url,
                video.name,
                StreamTypeImpl.VIDEO_STREAM,
                video.thumbnail, video.uploadDate,
                video.duration,
                0,
                video.description,
                0, 0, 0,
                video.uploaderName,
                video.uploaderUrl,
                "", "", "", "", "", "", 0,
                "", PrivacyImpl.PUBLIC, "", "", "", Locale.US);

        // The audio list is set only when the source has audio streams; otherwise the
        // StreamInfoImpl keeps whatever it started with.
        if (video.audioStreams != null) {
            List<AudioStreamImpl> audioList = new ArrayList<>();
            for (Stream audioStream : video.audioStreams) {
                // Any exception drops only that stream. The resolution is the bitrate, read with or
                // without its "kbps" suffix, as compareBitrate reads it.
                try {
                    // Format "webm" maps to WEBMA_OPUS and any other format to M4A, and "128kbps"
                    // becomes bitrate 128. A null format or resolution, or unparsable text, throws
                    // and skips this stream.
                    AudioStreamImpl audio = new AudioStreamImpl(
                            audioStream.url,
                            audioStream.url,
                            audioStream.format.equals("webm")
                                    ? MediaFormatImpl.WEBMA_OPUS
                                    : MediaFormatImpl.M4A,
                            audioStream.size,
                            Integer.parseInt(audioStream.resolution.replace("kbps", "")),
                            "",
                            "");
                    LinkLogger.log("GetLinkMethod Link audio", audioStream.format + " " + audioStream.url);
                    audioList.add(audio);
                } catch (Exception ignore) {
                }
            }
            streamInfo.setAudioStreams(audioList);
        }

        if (video.videoStreams != null) {
            List<VideoStreamImpl> videoList = new ArrayList<>();
            for (Stream videoStream : video.videoStreams) {
                try {
                    // This loop takes only streams that have secondary audio, and the second loop
                    // takes only those without, so each stream lands in at most one list.
                    if (videoStream.secondary == null) continue;
                    AudioStreamImpl audioStream = new AudioStreamImpl(
                            videoStream.secondary.url,
                            videoStream.secondary.url,
                            videoStream.secondary.format.equals("webm") ? MediaFormatImpl.WEBMA_OPUS : MediaFormatImpl.M4A,
                            videoStream.secondary.size,
                            Integer.parseInt(videoStream.secondary.resolution.replace("kbps", "")),
                            "",
                            ""
                    );
                    // true marks the stream as video-only, carrying its paired audio. "mp4" maps
                    // to MPEG_4 and any other format to WEBM.
                    VideoStreamImpl videoOnlyStream = new VideoStreamImpl(videoStream.url,
                            videoStream.url,
                            videoStream.format.equals("mp4") ? MediaFormatImpl.MPEG_4 : MediaFormatImpl.WEBM,
                            videoStream.size,
                            videoStream.resolution,
                            true,
                            "",
                            "", audioStream);
                    LinkLogger.log("GetLinkMethod Link videoonly", videoStream.format + " " + videoStream.url);
                    videoList.add(videoOnlyStream);
                } catch (Exception ignore) {
                }
            }
            streamInfo.setVideoOnlyStreams(videoList);

            // A fresh list is needed because the first one was handed to setVideoOnlyStreams.
            videoList = new ArrayList<>();
            for (Stream videoStream : video.videoStreams) {
                try {
                    if (videoStream.secondary != null) continue;
                    // false and a null audio stream mark a stream that already holds both picture
                    // and sound.
                    VideoStreamImpl combinedStream = new VideoStreamImpl(videoStream.url,
                            videoStream.url,
                            videoStream.format.equals("mp4") ? MediaFormatImpl.MPEG_4 : MediaFormatImpl.WEBM,
                            videoStream.size,
                            videoStream.resolution,
                            false,
                            "",
                            "", null);
                    LinkLogger.log("GetLinkMethod Link video", videoStream.format + " " + videoStream.url);
                    videoList.add(combinedStream);
                } catch (Exception ignore) {
                }
            }
            streamInfo.setVideoStreams(videoList);
        }
        return streamInfo;
    }

    /**
     * Keeps streams whose format contains "m4a", sorted ascending by bitrate. For example,
     * 160kbps, 48kbps and 128kbps come out as 48, 128, 160.
     */
    public static List<Stream> getAudioStreams(Video video) {
        if (video.audioStreams == null) {
            return new ArrayList<>();
        }
        List<Stream> list = new ArrayList<>();
        for (Stream stream : video.audioStreams) {
            if (stream.format.contains("m4a")) {
                list.add(stream);
            }
        }
        Collections.sort(list, (o1, o2) -> compareBitrate(o1, o2));
        return list;
    }

    public static List<Stream> getVideoStreams(Video video) {
        if (video.videoStreams == null) {
            return new ArrayList<>();
        }
        // Keyed by resolution, so only one mp4 stream with secondary audio is kept per resolution;
        // a later stream replaces an earlier one. HashMap order is lost, so the list is sorted
        // ascending afterwards, putting 720p before 1080p.
        Map<String, Stream> map = new HashMap<>();
        for (Stream stream : video.videoStreams) {
            if (stream.format.equals("mp4") && stream.secondary != null) {
                map.put(stream.resolution, stream);
            }
        }
        List<Stream> list = new ArrayList<>(map.values());
        Collections.sort(list, (o1, o2) -> compareResolution(o1, o2));
        return list;
    }

    public static List<Video> parseVideoList(String url, @Nullable String pyData) {
        // Gson returns null for null or empty input, which the check below turns into an empty
        // list.
        List<Video> videoList = new Gson().fromJson(pyData, new TypeToken<List<Video>>() {
        }.getType());
        List<Video> arrayList = new ArrayList<>();
        if (videoList == null) return arrayList;
        for (Video video : videoList) {
            // Drops any video whose url equals the given one, so that video is left out of the
            // result.
            if (video.url.equals(url)) continue;
            arrayList.add(video);
        }
        // The order is random on each call.
        Collections.shuffle(arrayList);
        return arrayList;

    }

    @Nullable
    public static String getPreferredStreamUrl(@Nullable Video video) {
        if (video == null) return null;
        // A null stream list throws a NullPointerException and an empty one fails on get(-1); both
        // reach the catch and return null.
        try {
            for (Stream stream : video.videoStreams) {
                // The first stream whose resolution contains "360", such as "360p", wins;
                // otherwise the last stream in the list is used.
                if (stream.resolution.contains("360")) {
                    return stream.url;
                }
            }
            return video.videoStreams.get(video.videoStreams.size() - 1).url;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return null;
        }
    }

    @Nullable
    public static Video parseVideo(String pyData) {
        return new Gson().fromJson(pyData, Video.class);
    }

    /**
     * The difference gives ascending order: "128kbps" against "48kbps" returns 80. If either value
     * fails to parse, the method reports it and returns -1.
     */
    public static int compareBitrate(Stream stream, Stream stream2) {
        try {
            return Integer.parseInt(stream.resolution.replace("kbps", "")) - Integer.parseInt(stream2.resolution.replace("kbps", ""));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return -1;
        }
    }

    /**
     * Same as compareBitrate but strips "p": "720p" against "1080p" returns -360.
     */
    public static int compareResolution(Stream stream, Stream stream2) {
        try {
            return Integer.parseInt(stream.resolution.replace("p", "")) - Integer.parseInt(stream2.resolution.replace("p", ""));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return -1;
        }
    }
}
