/*
 * Shows the shared video library in a one-column list, lets the user check videos by tapping rows
 * or with a select-all toggle, and moves the checked ones into a hidden folder. Each selection is
 * kept in two places: as the check flag on the VideoEntity, and as its list index, stored as a
 * decimal string, in selectedPositions. LockerActivity learns each change in the count through
 * updateLockButton. lockSelected sorts the indexes from highest to lowest and hands them to
 * BackgroundTaskRunner, together with moveToHiddenFolder, which takes one index, and a final
 * callback to deleteItems, which drops moved videos from both this list and MediaLibrary's list.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.entity.MediaObject;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;

import app.analytics.FirebaseEvents;
import app.media.MediaLibrary;
import app.settings.BaseFragment;
import app.util.BackgroundTaskRunner;
import app.util.FileUtils;
import app.util.MediaFlags;

import recycler.RecyclerClickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint({"NonConstantResourceId"})
public class LockerVideoFragment extends BaseFragment {

    public LockerVideosAdapter adapter;
    public ArrayList<VideoEntity> videos;
    // Indexes into videos of the checked rows, each stored as a decimal string.
    public ArrayList<String> selectedPositions;
    // State of the select-all toggle; updateEmptyState resets it to false.
    public boolean allSelected;

    @BindView(R.id.rvLockerVideos)
    RecyclerView rvLockerVideos;

    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;

    @BindView(R.id.llAllItems)
    LinearLayout llAllItems;

    @BindView(R.id.imAllItems)
    ImageView imAllItems;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_locker_video;
    }

    @Override
    public void setupViews() {
        videos = new ArrayList<>();
        selectedPositions = new ArrayList<>();

        // The adapter keeps this very list, so whatever is added to or removed from videos is what
        // it shows once notified.
        adapter = new LockerVideosAdapter(appContext, videos);
        rvLockerVideos.setAdapter(adapter);
        rvLockerVideos.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        RecyclerClickHelper.attach(rvLockerVideos)
                .setOnItemClickListener((recyclerView, position, view) -> toggleItem(recyclerView, position, view));

        // Copies the library list in the same order; deleteItems later removes from both lists at
        // the same index, so the two must stay aligned.
        videos.addAll(MediaLibrary.getInstance().getVideoList());
        updateEmptyState();

    }

    // Flips one row's flag, redraws that row, reports +1 or -1 to the activity, and adds or
    // removes that index string.
    private void toggleItem(RecyclerView recyclerView, int position, View view) {
        MediaObject videoEntity = videos.get(position);
        videoEntity.setCheck(!videoEntity.getCheck());
        adapter.notifyItemChanged(position);
        ((LockerActivity) appContext).updateLockButton(videoEntity.getCheck() ? 1 : -1);

        if (videoEntity.getCheck()) {
            selectedPositions.add(String.valueOf(position));
        } else {
            selectedPositions.remove(String.valueOf(position));
        }
    }

    public void lockSelected() {

        // Returns early when nothing is selected. The sort below compares by number, since a
        // string sort would put "10" before "9", and puts the highest index first so that
        // deleteItems can remove by index without shifting the ones still to come: with 2 and 5
        // selected, removing 5 first leaves 2 in place.
        if (selectedPositions == null || selectedPositions.isEmpty()) return;

        // Sort descending
        Collections.sort(selectedPositions, (s1, s2) -> compareIndexes(s1, s2));

        ArrayList<Integer> delVideos = new ArrayList<>();
        for (String position : selectedPositions) {
            delVideos.add(Integer.parseInt(position));
        }

        // Runs the move over delVideos under a progress dialog titled from cng_locker, then calls
        // deleteItems with the same list.
        BackgroundTaskRunner.runWithProgress(
                (Activity) appContext,
                delVideos,
                getString(R.string.cng_locker),
                this::moveToHiddenFolder,
                ()-> deleteItems(delVideos));

    }

    // Expects indexes in descending order. A video whose flag moveToHiddenFolder left cleared is
    // recorded as hidden and removed at that index from both lists.
    private void deleteItems(ArrayList<Integer> delVideos){
        for (int index : delVideos) {
            VideoEntity video = videos.get(index);
            // Still checked: moveToHiddenFolder could not move it, so it stays listed, unchecked.
            if (video.getCheck()) {
                video.setCheck(false);
                continue;
            }
            helper.addHiddenVideo(video);
            videos.remove(index);
            MediaLibrary.getInstance().getVideoList().remove(index);
        }

        ((LockerActivity) appContext).updateLockButton(-selectedPositions.size());
        // The call above subtracts every selected row, moved or not, because both kinds end up
        // unchecked; the index list is then emptied, since the removals have shifted it.
        selectedPositions.clear();
        adapter.notifyDataSetChanged();

        updateEmptyState();

        // Sets the shared flags that mark the video list and the vault as changed.
        MediaFlags.videoRescanNeeded = true;
        MediaLibrary.getInstance().vaultVideosChanged = true;
    }

    // Flips the select-all state and brings every row to it, touching only rows whose flag
    // differs, and reports that count to the activity. With five videos of which two are checked,
    // selecting all changes three rows and reports +3.
    @OnClick(R.id.llAllItems)
    public void clickLockerVideos(View view){
        if (view.getId() == R.id.llAllItems){
            allSelected = !allSelected;
            imAllItems.setImageResource(allSelected ? R.drawable.ic_select_sc : R.drawable.ic_default_sc);
            int count = 0;
            for (int i = 0; i < videos.size(); i++) {
                MediaObject video = videos.get(i);
                if ((video.getCheck() != allSelected)){
                    count += 1;
                    video.setCheck(allSelected);
                    if (video.getCheck()) {
                        selectedPositions.add(String.valueOf(i));
                    } else {
                        selectedPositions.remove(String.valueOf(i));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            ((LockerActivity) appContext).updateLockButton(allSelected ? count : -count);
        }
    }

    // Orders descending: for a = "2" and b = "5" it returns 3, so "5" sorts first.
    public static int compareIndexes(String a, String b) {
        return Integer.parseInt(b) - Integer.parseInt(a);
    }

    // Clears every check flag and logs any exception; selectedPositions, the adapter and the
    // activity's count are not touched here.
    public void uncheckAll(){
        try {
            for (VideoEntity video:videos){
                video.setCheck(false);
            }
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public final void moveToHiddenFolder(int index) {
        MediaObject video = videos.get(index);
        File nomediaDir = new File(android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.video");
        nomediaDir.mkdirs();
        // Builds a flat file name from the full path, so "/a/b.mp4" becomes "&a&b.mp4" inside the
        // hidden directory.
        String nomediaFileName = video.getPath().replace("/","&");
        File destFile = new File(nomediaDir, nomediaFileName);
        // Cleared before the move, so a successful move leaves it unchecked.
        video.setCheck(false);
        // A failed move checks the video again, which tells deleteItems to keep it.
        if (!FileUtils.moveVideoFile(appContext,(new File(video.getPath())), destFile, video.getId())) video.setCheck(true);
    }

    // Resets the select-all toggle and its icon, and shows the empty view only when no videos
    // remain.
    public final void updateEmptyState() {
        allSelected = false;
        imAllItems.setImageResource(R.drawable.ic_default_sc);
        list_empty_view.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
