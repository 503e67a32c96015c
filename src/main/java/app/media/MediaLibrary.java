/*
 * Shares media state through one instance created on the first getInstance call: video and audio
 * entity lists, two tab indexes and two vault change flags kept as plain public fields. The lists
 * are final and the setters copy into them in place. A list obtained from a getter therefore stays
 * the live list and sees later updates.
 */
package app.media;

import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;

import java.util.ArrayList;

// singleton class
public class MediaLibrary {
    public boolean vaultVideosChanged = false;
    public boolean vaultMusicChanged = false;
    public int myFilesTab = 0;
    public int vaultTab = 0;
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

    public int getMyFilesTab() {
        return myFilesTab;
    }

    public int getVaultTab() {
        return vaultTab;
    }

    public ArrayList<VideoEntity> getVideoList() {
        return videoList;
    }

    /**
     * clear runs before addAll, so passing the list from getAudioList itself leaves it empty.
     */
    public void setAudioList(ArrayList<AudioEntity> audioList) {
        this.audioList.clear();
        this.audioList.addAll(audioList);
    }

    /**
     * The two indexes always sum to 2. For example, myFilesTab 0 sets vaultTab to 2, and
     * myFilesTab 1 sets both to 1.
     */
    public void setMyFilesTab(int myFilesTab) {
        this.myFilesTab = myFilesTab;
        this.vaultTab = 2 - myFilesTab;
    }

    /**
     * Mirrors setMyFilesTab, so the sum of 2 is kept whichever setter runs last.
     */
    public void setVaultTab(int vaultTab) {
        this.vaultTab = vaultTab;
        this.myFilesTab = 2 - vaultTab;
    }

    /**
     * Same in-place copy as setAudioList, with the same empty result when given the list from
     * getVideoList.
     */
    public void setVideoList(ArrayList<VideoEntity> videoList) {
        this.videoList.clear();
        this.videoList.addAll(videoList);
    }
}
