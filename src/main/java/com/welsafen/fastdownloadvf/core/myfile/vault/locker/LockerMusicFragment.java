/*
 * Lists the library's audio files so the user can check some of them and move them into the vault.
 * Checks are tracked in two places, on each AudioEntity and as string indexes in
 * selectedPositions, and every change is reported to LockerActivity.updateLockButton as a signed
 * delta. lockSelected turns the indexes into a descending integer list. It hands that list to
 * BackgroundTaskRunner, with moveToHiddenFolder as the step for each index and deleteSelected as
 * the final step. deleteSelected drops the moved songs from this list and from MediaLibrary's list
 * and sets the rescan and vault-changed flags.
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
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;

import app.settings.BaseFragment;

import app.util.BackgroundTaskRunner;
import app.util.FileUtils;
import app.util.MediaFlags;

import app.media.MediaLibrary;

import recycler.RecyclerClickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("NonConstantResourceId")
public class LockerMusicFragment extends BaseFragment {
    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;
    @BindView(R.id.imAllItems)
    ImageView imAllItems;
    @BindView(R.id.llAllItems)
    LinearLayout llAllItems;
    @BindView(R.id.rvLockerMusics)
    RecyclerView rvLockerMusics;

    /**
     * Tracks the state of the select-all toggle, not whether every row is checked; single-row taps
     * do not change it.
     */
    public boolean allSelected;
    public LockerMusicsAdapter adapter;
    public ArrayList<AudioEntity> audioList;
    /**
     * Row indexes are stored as strings, so remove(String) matches by equals and removes that
     * index value rather than an entry at that position in this list.
     */
    public ArrayList<String> selectedPositions;

    @OnClick(R.id.llAllItems)
    public void clickLockerMusics(View view) {
        if (view.getId() == R.id.llAllItems) {
            // Example: with 5 rows of which 2 are checked, turning select-all on checks the other
            // 3, adds their indexes and passes +3. Turning it off later unchecks all 5, removes
            // their indexes and passes -5.
            allSelected = !allSelected;
            imAllItems.setImageResource(allSelected ? R.drawable.ic_check_all_more : R.drawable.ic_check);

            int count = 0;
            for (int i = 0; i < audioList.size(); i++) {
                AudioEntity audio = audioList.get(i);
                if (audio.getCheck() != allSelected) {
                    count++;
                    audio.setCheck(allSelected);
                    if (audio.getCheck()) {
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

    @Override
    public int getLayoutId() {
        return R.layout.locker_musics_fragment;
    }

    @Override
    public void setupViews() {
        audioList = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        adapter = new LockerMusicsAdapter(audioList);
        rvLockerMusics.setAdapter(adapter);
        rvLockerMusics.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Each tap toggles one row, redraws only that row and reports +1 or -1.
        RecyclerClickHelper.attach(rvLockerMusics).setOnItemClickListener((parentView, position, clickedChild) -> {
            AudioEntity audio = audioList.get(position);
            audio.setCheck(!audio.getCheck());
            adapter.notifyItemChanged(position);
            ((LockerActivity) appContext).updateLockButton(audio.getCheck() ? 1 : -1);
            if (audio.getCheck()) {
                selectedPositions.add(String.valueOf(position));
            } else {
                selectedPositions.remove(String.valueOf(position));
            }
        });

        // addAll copies references, not entities, so a check set here is also set on
        // MediaLibrary's AudioEntity objects.
        audioList.addAll(MediaLibrary.getInstance().getAudioList());

        resetState();
    }

    /**
     * Turns the toggle off and shows ic_app_check_off, but it does not uncheck rows or clear
     * selectedPositions.
     */
    public final void resetState() {
        allSelected = false;
        imAllItems.setImageResource(R.drawable.ic_app_check_off);
        list_empty_view.setVisibility(audioList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears only the entity flags; selectedPositions and the activity's count stay as they are.
     */
    public void clearSelection() {
        for (AudioEntity audio : audioList) {
            audio.setCheck(false);
        }
    }

    public void lockSelected() {
        if (selectedPositions.isEmpty()) return;
        // Example: the selection "2", "10", "7" sorts to 10, 7, 2. A descending string sort would
        // give 7, 2, 10, which is why the comparator parses the numbers.
        Collections.sort(selectedPositions, (LockerMusicFragment::compareIndex));

        ArrayList<Integer> deleteList = new ArrayList<>();

        for (String key : selectedPositions) {
            deleteList.add(Integer.parseInt(key));
        }

        // Passes moveToHiddenFolder as the per-index action and deleteSelected as the completion
        // step.
        BackgroundTaskRunner.runWithProgress((Activity) appContext, deleteList, getString(R.string.restoring), this::moveToHiddenFolder, () -> deleteSelected(deleteList));
    }

    // Descending order, so removing by index does not shift the positions still to be removed
    public static int compareIndex(String first, String second) {
        return Integer.parseInt(second) - Integer.parseInt(first);
    }

    /**
     * index refers to audioList as it was before the lock; removals happen only afterwards, in
     * deleteSelected.
     */
    public final void moveToHiddenFolder(int index) {
        AudioEntity audio = audioList.get(index);

        // This is the vault folder for audio; mkdirs creates any missing parents.
        File moveDir = new File(android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.audio");
        moveDir.mkdirs();

        // Path separators are replaced so the whole original path fits into one file name
        String safeFileName = audio.getPath().replace("/", "&");
        // Example: /storage/emulated/0/Music/b.mp3 becomes &storage&emulated&0&Music&b.mp3 inside
        // moveDir.
        File moveFile = new File(moveDir, safeFileName);

        audio.setCheck(false);

        // The original file is the source and the vault file the target here, the opposite of
        // moveVideoFile in VaultVideoFragment. A failed move checks the song again, which tells
        // deleteSelected to keep it.
        if (!FileUtils.moveAudioFile(getActivity(), new File(audio.getPath()), moveFile, audio.getId())) audio.setCheck(true);
    }

    /**
     * Removes each pos from MediaLibrary's audio list as well as from audioList. That relies on
     * audioList still matching the order of the library list it was copied from in setupViews.
     */
    private void deleteSelected(ArrayList<Integer> indexes) {
        for (Integer index : indexes) {
            int pos = index;
            AudioEntity audio = audioList.get(pos);
            // Still checked: moveToHiddenFolder could not move it, so it stays listed, unchecked.
            if (audio.getCheck()) {
                audio.setCheck(false);
                continue;
            }
            // The song is registered with helper before it is removed from both lists.
            helper.addHiddenAudio(audio);
            audioList.remove(pos);
            MediaLibrary.getInstance().getAudioList().remove(pos);
        }
        ((LockerActivity) appContext).updateLockButton(-selectedPositions.size());
        selectedPositions.clear();
        adapter.notifyDataSetChanged();
        resetState();
        // Marks the audio library for a rescan and the vault music as changed;
        // VaultVideoFragment.onResume handles the matching vaultVideosChanged flag in the same
        // way.
        MediaFlags.audioRescanNeeded = true;
        MediaLibrary.getInstance().vaultMusicChanged = true;
    }
}
