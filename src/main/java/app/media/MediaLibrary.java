package app.media;

import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;

import java.util.ArrayList;

// singleton class
public class MediaLibrary {
    public boolean vaultVideosChanged = false;
    public boolean vaultMusicChanged = false;
    public int audioIndex = 0;
    public int videoIndex = 0;
    public final ArrayList<VideoEntity> videoList = new ArrayList<>();
    public final ArrayList<AudioEntity> audioList = new ArrayList<>();
    public static MediaLibrary instance;

    public MediaLibrary() {
    }

    public static MediaLibrary getInstance() {
        if (null == instance) {
            instance = new MediaLibrary();
        }
        return instance;
    }

    public ArrayList<AudioEntity> getAudioList() {
        return audioList;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public ArrayList<VideoEntity> getVideoList() {
        return videoList;
    }

    public void setAudioList(ArrayList<AudioEntity> audioList) {
        this.audioList.clear();
        this.audioList.addAll(audioList);
    }

    /**
     * The two indexes always sum to 2. For example, audioIndex 0 sets videoIndex to 2, and
     * audioIndex 1 sets both to 1.
     */
    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
        this.videoIndex = 2 - audioIndex;
    }

    /**
     * Mirrors setAudioIndex, so the sum of 2 is kept whichever setter runs last.
     */
    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
        this.audioIndex = 2 - videoIndex;
    }

    public void setVideoList(ArrayList<VideoEntity> videoList) {
        this.videoList.clear();
        this.videoList.addAll(videoList);
    }
}
