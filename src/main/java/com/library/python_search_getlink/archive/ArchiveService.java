/*
 * Fetches archive.org JSON and turns it into Video objects. search reads the advanced-search
 * response's docs array into one Video per entry, with no streams. getLink reads an item's
 * metadata document, keeps each playable file as a Stream, one per height, sorts them and builds a
 * single Video around them. Both fetch through JsoupExtension.getBody and parse with org.json,
 * using tryc so a missing field becomes a default, while a missing top-level object makes the
 * whole call throw.
 */
package com.library.python_search_getlink.archive;

import static com.library.python_search_getlink.common.util.TryCatchExtension.tryc;

import com.library.python_search_getlink.common.model.Stream;
import com.library.python_search_getlink.common.model.Video;
import com.library.python_search_getlink.common.util.JsoupExtension;
import com.library.python_search_getlink.common.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ArchiveService {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");

    public ArchiveService() {

    }

    /**
     * Matching is a case-sensitive suffix test, so clip.mp4 passes but clip.MP4 and clip.mp3 do
     * not.
     */
    private boolean checkNameExt(String name) {
        for (String ext : Arrays.asList(new String[]{".webm", ".mkv", ".flv", ".ogg", ".mp4", ".avi", ".mov", ".m4v", ".3gp"})) {
            if (name.endsWith(ext)) return true;
        }
        return false;
    }

    /**
     * Joins the collection array's entries with single spaces, so [a, b] gives a b; a missing or
     * non-array collection gives an empty string.
     */
    private String getUploaderName(JSONObject fullJsonObject) {
        try {
            StringBuilder result = new StringBuilder();
            JSONArray jsonArray = fullJsonObject.getJSONArray("collection");
            for (int i = 0; i < jsonArray.length(); i++) {
                result.append(jsonArray.get(i)).append(" ");
            }
            return result.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Throws if the body is not JSON or lacks response.docs; a doc missing a field still yields a
     * Video with that field defaulted.
     */
    public List<Video> search(String keyword, boolean isSearchVideo) throws Exception {
        String url = isSearchVideo ? ArchiveConstant.getSearchVideoUrl(keyword) : ArchiveConstant.getSearchAudioUrl(keyword);
        System.out.println(url);
        List<Video> result = new ArrayList<>();
        String htmlBody = JsoupExtension.getBody(url);
        JSONObject jsonObject = new JSONObject(htmlBody);
        JSONArray resultArray = jsonObject.getJSONObject("response").getJSONArray("docs");
        for (int i = 0; i < resultArray.length(); i++) {
            JSONObject each = resultArray.getJSONObject(i);
            String videoId = tryc(() -> each.getString("identifier"), "");
            // Titles have / replaced by \ and : by -, so A/B: C becomes A\B- C; duration is 0 for
            // search results, and a missing downloads count becomes 0.
            Video video = new Video(
                    "archive.org",
                    videoId,
                    ArchiveConstant.getVideoUrl(videoId),
                    tryc(() -> each.getString("title").replace("/", "\\").replace(":", "-"), ""),
                    ArchiveConstant.getThumbnailUrl(videoId),
                    0,
                    tryc(() -> each.getString("description"), ""),
                    tryc(() -> each.getString("publicdate"), ""),
                    "",
                    "",
                    getUploaderName(each),
                    tryc(() -> each.getInt("downloads"), 0),
                    new ArrayList<>(),
                    new ArrayList<>()
            );
            result.add(video);
        }
        return result;
    }

    /**
     * Throws if the body is not JSON, has no files array or metadata object, or yields no
     * qualifying file, so a returned Video always has at least one stream.
     */
    public Video getLink(String videoId, boolean isGetVideoInfo) throws Exception {
        String url = ArchiveConstant.getVideoInfoUrl(videoId);
        System.out.println(url);
        String htmlBody = JsoupExtension.getBody(url);
        JSONObject jsonObject = new JSONObject(htmlBody);
        JSONArray resultArray = jsonObject.getJSONArray("files");
        Map<String, Stream> uniqueOutputFormatToOutputFormatMap = new HashMap<>();
        int finalVideoDuration = 0;
        for (int i = 0; i < resultArray.length(); i++) {
            JSONObject each = resultArray.getJSONObject(i);
            try {
                // Only files with a video extension and no private key count; an exception for one
                // file is printed and only that file is skipped.
                if (checkNameExt(each.getString("name")) && !each.has("private")) {
                    // length is first read as a number and truncated, so 125.7 gives 125; if that
                    // fails or gives 0, the raw string goes to Utils.getDuration.
                    int videoDuration = tryc(() -> (int) each.getDouble("length"), 0);
                    if (videoDuration == 0) {
                        videoDuration = tryc(() -> Utils.getDuration( each.getString("length")), 0);
                    }
                    // Each qualifying file overwrites this, so the Video gets the length of the
                    // last qualifying file in the array.
                    finalVideoDuration = videoDuration;
                    // Every stream is labelled mp4 whatever its extension; a file with no height
                    // gets resolution 0p.
                    Stream stream = new Stream("mp4",
                            ArchiveConstant.getVideoDirectUrl( videoId, tryc(() -> each.getString("name"), "")),
                            tryc(() -> each.getString("height"), "0") + "p",
                            tryc(() -> each.getLong("size"), 0L),
                            null
                    );
                    // The first file seen for a resolution wins, so of two 720p files only the
                    // earlier one is kept.
                    if (!uniqueOutputFormatToOutputFormatMap.containsKey(stream.resolution)) {
                        uniqueOutputFormatToOutputFormatMap.put(stream.resolution, stream);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<Stream> videoStreams = new ArrayList<>(uniqueOutputFormatToOutputFormatMap.values());
        // Orders streams by the number before p, ascending, so 720p, 360p, 0p become 0p, 360p,
        // 720p.
        Collections.sort(videoStreams, new Comparator<Stream>() {
            @Override
            public int compare(Stream a1, Stream a2) {
                int height_1;
                int height_2;
                try {
                    height_1 = Integer.parseInt(a1.resolution.replace("p", ""));
                    height_2 = Integer.parseInt(a2.resolution.replace("p", ""));
                } catch (Exception e) {
                    return -1;
                }
                return height_1 - height_2;
            }
        });
        // A missing metadata object throws here even when streams were found.
        JSONObject metadata = jsonObject.getJSONObject("metadata");
        // archive.org gives the length in seconds, the unit Video.duration holds.
        int finalDuration = finalVideoDuration;
        Video video = new Video(
                "archive.org",
                videoId,
                ArchiveConstant.getVideoUrl(videoId),
                tryc(() -> metadata.getString("title"), ""),
                ArchiveConstant.getThumbnailUrl(videoId),
                finalDuration,
                tryc(() -> metadata.getString("description"), ""),
                tryc(() -> metadata.getString("publicdate"), ""),
                "",
                "",
                tryc(() -> metadata.getString("uploader"), ""),
                0,
                videoStreams,
                new ArrayList<>()
        );
        if (video.videoStreams.isEmpty()) {
            throw new Exception("There is no suitable video");
        } else {
            return video;
        }
    }
}
