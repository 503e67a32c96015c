/*
 * Shows the videos held in the vault as a single-column list and lets the user play one or take it
 * out of the vault. setupViews builds the adapter over videoList, sends the adapter's more-button
 * to openItemMenu and its play action to stopping other playback and opening VideoLocalActivity,
 * then fills the list through refreshList from helper's hidden videos. A delete in the item menu
 * runs deleteItem, then removeVideo, then moveOutOfVault, and finishes with a confirm dialog whose
 * second button calls the host VaultActivity's handleBack. onResume reloads the list when
 * MediaLibrary marks the vault videos as changed.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.VideoLocalActivity;
import com.welsafen.fastdownloadvf.core.myfile.adapter.MyFileVideoAdapter;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.util.AppUtils;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.MediaFlags;

import app.media.MediaLibrary;

import listener.VideoActionListener;

import app.analytics.FirebaseEvents;

import recycler.RecyclerClickHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the vault's videos. The menu's delete entry runs removeVideo, which moves the file out of
 * the vault directory, back to its original path, before dropping it from this list.
 */
@SuppressLint("NonConstantResourceId")
public class VaultVideoFragment extends BaseFragment {
    /**
     * Set by VaultVideoFragment_ViewBinding from the inflated layout and set back to null by its
     * unbind.
     */
    @BindView(R.id.rcMyFileVideo)
    RecyclerView rcMyFileVideo;
    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;

    /**
     * The adapter was given this same list object in setupViews, so clearing or removing entries
     * here is what it shows after a notify call. Entries are typed as Object, and the methods here
     * cast them to VideoEntity.
     */
    public ArrayList<Object> videoList;
    public MyFileVideoAdapter adapter;

    /**
     * Handler for the sheet's delete entry: it removes the entry at index through removeVideo,
     * redraws the whole list, closes the sheet and then opens the confirm dialog.
     */
    private void deleteItem(int index, BottomSheetDialog bottomSheetDialog, View view) {
        removeVideo(index);
        adapter.notifyDataSetChanged();
        bottomSheetDialog.cancel();
        showConfirmDialog();
    }

    /**
     * Called by RecyclerClickHelper for a tap on a row. The view holder of the tapped child goes
     * to the adapter's handleItemClick with false as its second argument.
     */
    private void onItemClick(RecyclerView parentView, int position, View clickedChild) {
        RecyclerView.ViewHolder clickedViewHolder = rcMyFileVideo.getChildViewHolder(clickedChild);
        adapter.handleItemClick(clickedViewHolder, false, position);

        LinkLogger.log("FFF", "FFF");
    }

    /**
     * Casts appContext to VaultActivity, so this fragment has to be hosted by that activity when
     * the dialog's button is tapped; any other host throws ClassCastException.
     */
    private void goToVault(View view) {
        ((VaultActivity) appContext).handleBack();
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons act on it: the cancel button
     * dismisses it through dismissDialog, and the other button calls goToVault.
     */
    public final void showConfirmDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(appContext).create();
        // Inflated with no parent; the AlertDialog takes it through setView below.
        View customView = LayoutInflater.from(appContext).inflate(R.layout.show_success_full_move_video_to_vault_dialog, null, false);
        alertDialog.setCancelable(false);
        customView.findViewById(R.id.tv_cancel_move_to_vault).setOnClickListener(view -> VaultVideoFragment.dismissDialog(alertDialog, view));
        customView.findViewById(R.id.tv_go_to_vault).setOnClickListener(this::goToVault);
        alertDialog.setView(customView);
        alertDialog.show();

    }

    /**
     * The entity joins the shared library video list and the rescan flag is set before the file
     * move runs. Returns whether the file was moved.
     */
    public final boolean moveOutOfVault(int index) {
        // index has to be within videoList, and the cast throws if that entry is not a
        // VideoEntity.
        VideoEntity videoEntity = (VideoEntity) videoList.get(index);
        MediaLibrary.getInstance().getVideoList().add(videoEntity);
        MediaFlags.videoRescanNeeded = true;

        // This is the vault folder for videos on external storage. mkdirs creates any missing
        // parent folders and leaves an existing folder as it is.
        File moveDir = new File(android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.video");
        moveDir.mkdirs();

        // Path separators are replaced so the whole original path fits into one file name
        String safeFileName = videoEntity.getPath().replace("/", "&");
        // Example: the path /storage/emulated/0/Movies/a.mp4 becomes the name
        // &storage&emulated&0&Movies&a.mp4 inside moveDir.
        File moveFile = new File(moveDir, safeFileName);

        // The entry is unchecked before the move, so its checked state is cleared whether or not
        // the move succeeds.
        videoEntity.setCheck(false);

        // The vault file is passed as the source and the original path as the target, the
        // opposite of the moveAudioFile call in LockerMusicFragment.
        return FileUtils.moveVideoFile(getActivity(), moveFile, new File(videoEntity.getPath()), videoEntity.getId());
    }

    /**
     * Builds a bottom sheet for the video at index from the audio_detail_layout. The rename and
     * move rows are hidden, the lock row is relabelled as delete and wired to deleteItem, and the
     * detail row shows the full path in a text dialog. The listener captures index, so that index
     * must still point to the same entry when delete is tapped.
     */
    public final void openItemMenu(int index) {
        VideoEntity videoEntity = (VideoEntity) videoList.get(index);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(appContext);
        bottomSheetDialog.setContentView(R.layout.audio_detail_layout);

        ImageView imThumb = bottomSheetDialog.findViewById(R.id.imThumb);
        ImageView imFileType = bottomSheetDialog.findViewById(R.id.imFileType);
        TextView txtFileName = bottomSheetDialog.findViewById(R.id.txtFileName);
        TextView txtTimeDuration = bottomSheetDialog.findViewById(R.id.txtTimeDuration);
        TextView tvLockVault = bottomSheetDialog.findViewById(R.id.tvLockVault);
        LinearLayout llRename = bottomSheetDialog.findViewById(R.id.llRename);
        // The layout's lock row serves as the delete entry in this sheet.
        LinearLayout llDelete = bottomSheetDialog.findViewById(R.id.llLockVault);
        LinearLayout llMove = bottomSheetDialog.findViewById(R.id.llMove);
        LinearLayout llDetail = bottomSheetDialog.findViewById(R.id.llDetail);
        imFileType.setImageResource(R.drawable.ic_video);
        tvLockVault.setText(R.string.lb_delete_video);
        llRename.setVisibility(View.GONE);
        llMove.setVisibility(View.GONE);
        llDelete.setOnClickListener(view -> deleteItem(index, bottomSheetDialog, view));
        llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTextDialog(appContext, videoEntity.getPath(), null);
            }
        });
        ImageLoader.loadFileThumbnail(appContext, videoEntity.getPath(), imThumb);
        txtTimeDuration.setText(videoEntity.getTimeVideo());
        txtFileName.setText(videoEntity.getTitle());
        bottomSheetDialog.show();

    }

    /**
     * Replaces the contents of videoList in place rather than assigning a new list, because the
     * adapter holds this same list object. The empty view is shown exactly when helper returns no
     * hidden videos.
     */
    public final void refreshList() {
        videoList.clear();
        videoList.addAll(helper.getHiddenVideos());
        adapter.notifyDataSetChanged();

        list_empty_view.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * moveOutOfVault reads videoList.get(index), so it must run before the entry is removed here. A
     * video whose file could not be moved stays in the vault.
     */
    public final void removeVideo(int index) {
        // When the move fails, nothing is removed from videoList or from helper, and the empty
        // view keeps its state.
        if (!moveOutOfVault(index)) return;
        videoList.remove(index);

        // The same index is used for helper's hidden list, which relies on videoList keeping the
        // order refreshList loaded from getHiddenVideos. Example: removing index 2 drops the third
        // row here and the third hidden item there.
        helper.removeHiddenItem(index, true);

        // Only the empty view is updated here; the caller, deleteItem, notifies the adapter.
        if (videoList.isEmpty()) {
            list_empty_view.setVisibility(View.VISIBLE);
        } else {
            list_empty_view.setVisibility(View.GONE);
        }
    }

    /**
     * Static so that the lambda in showConfirmDialog can call it; view is the clicked button.
     */
    public static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_file_video_fragment;
    }

    @Override
    public void onResume() {
        // Reloads only when MediaLibrary.vaultVideosChanged is set. The flag is cleared first, so
        // each set causes one refresh.
        super.onResume();

        if (MediaLibrary.getInstance().vaultVideosChanged) {
            MediaLibrary.getInstance().vaultVideosChanged = false;
            refreshList();
        }
    }

    @Override
    public void setupViews() {
        // One span, vertical orientation, which gives a plain single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rcMyFileVideo.setLayoutManager(staggeredGridLayoutManager);

        // setupViews creates the list and the adapter, so refreshList, removeVideo and
        // openItemMenu can only work after it has run.
        videoList = new ArrayList<>();
        adapter = new MyFileVideoAdapter(appContext, videoList, 1);
        adapter.setActionListener(new VideoActionListener() {
            @Override
            public void onMoreClick(int index) {
                openItemMenu(index);
            }

            @Override
            public void onItemClick(String path, String title) {
                // The play event is logged first. Then the playback service is stopped if it is
                // playing, and MusicRemote is stopped in every case, all before the player opens.
                FirebaseEvents.getInstance().logPlayVideoOffline(appContext, path, title);
                if (PlaybackServiceHelper.isPlaying()) {
                    PlaybackServiceHelper.stopPlayback();
                }

                MusicRemote.stop();

                // new Handler() uses the looper of the calling thread, the one that delivered the
                // click, so openPlayer runs on that thread 200 ms after the stop calls.
                new Handler().postDelayed(() -> openPlayer(path), 200);
            }

            private void openPlayer(String path) {
                Intent intent = new Intent(appContext, VideoLocalActivity.class);
                // The path is sent under the extra key "abcxyz", so VideoLocalActivity has to read
                // it with this same key.
                intent.putExtra("abcxyz", path);
                startActivity(intent);
            }
        });

        rcMyFileVideo.setAdapter(adapter);

        // Row taps reach onItemClick through RecyclerClickHelper, separately from the adapter's
        // own action listener set above.
        RecyclerClickHelper.attach(rcMyFileVideo).setOnItemClickListener((parentView, position, clickedChild) -> onItemClick(parentView, position, clickedChild));
        // This is the first load; later reloads happen in onResume, and only when the
        // vault-changed flag is set.
        refreshList();
    }
}
