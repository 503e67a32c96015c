/*
 * Lists the audio files hidden in the vault, moves chosen ones back out and plays them. setupViews
 * builds the adapter over audioList and fills it through reloadAudioList from
 * helper.getHiddenAudios(); onResume reloads again whenever MediaLibrary's vaultMusicChanged flag
 * is set. The "more" action opens showItemSheet, whose delete button runs onDeleteClicked, then
 * moveAndRemove and moveOutOfVault, then showDeleteConfirm. A tap on an item builds a playlist
 * from copyAudioList and passes it to MusicRemote and to VaultActivity's sliding panel. audioList
 * is the adapter's backing list, so it is changed in place and never replaced.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.adapter.MyFileMusicAdapter;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.MediaFlags;

import app.media.MediaLibrary;

import listener.ItemClickListener;

import app.analytics.FirebaseEvents;

import recycler.RecyclerClickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
public class VaultMusicFragment extends BaseFragment {
    @BindView(R.id.rc_my_file_music)
    RecyclerView rcMyFileMusic;
    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;

    public MyFileMusicAdapter adapter;
    // Holds AudioEntity objects, which are cast on every read. This is the same list instance
    // given to the adapter, so clearing and refilling it here is what the adapter shows after
    // notifyDataSetChanged.
    public ArrayList<Object> audioList;
    // Receives taps reported by RecyclerClickHelper and passes the tapped row's view holder and
    // position on to the adapter.
    private void onItemSelected(RecyclerView parent, int position, View view) {
        adapter.handleItemClick(rcMyFileMusic.getChildViewHolder(view), false, position);
        LinkLogger.log("FFF", "FFF");
    }

    // Removes the entry before notifyDataSetChanged, so the redraw no longer includes it. The
    // sheet is closed before the confirm dialog opens.
    private void onDeleteClicked(
            int position, BottomSheetDialog dialog, View view) {
        moveAndRemove(position);
        adapter.notifyDataSetChanged();
        dialog.cancel();
        showDeleteConfirm();
    }

    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    // appContext is cast to VaultActivity, so this fragment works only inside that activity; any
    // other host throws ClassCastException.
    private void onVaultActionClick(View view) {
        VaultActivity activity = (VaultActivity) appContext;
        activity.handleBack();
    }

    // Runs after setupViews has created audioList and the adapter. The empty view is shown only
    // when the helper returned no hidden audios.
    public final void reloadAudioList() {
        audioList.clear();
        audioList.addAll(helper.getHiddenAudios());
        adapter.notifyDataSetChanged();
        list_empty_view.setVisibility(audioList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // position indexes audioList. The shared item menu is reused here: play, rename and share are
    // hidden, so delete remains and the header reads as removal from the vault.
    public final void showItemSheet(int position) {
        AudioEntity entity = (AudioEntity) audioList.get(position);
        BottomSheetDialog dialog = new BottomSheetDialog(appContext);
        dialog.setContentView(R.layout.item_menu);
        ImageView imvThumb = dialog.findViewById(R.id.imv_thumb);
        ImageView imvIcon = dialog.findViewById(R.id.imv_icon);
        TextView tvTime = dialog.findViewById(R.id.tv_duration);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvName = dialog.findViewById(R.id.tv_name);
        TextView tvHeader = dialog.findViewById(R.id.tv_header);

        LinearLayout btnPlay = dialog.findViewById(R.id.ll_play);
        LinearLayout btnDelete = dialog.findViewById(R.id.ll_delete);
        LinearLayout btnRename = dialog.findViewById(R.id.ll_rename);
        LinearLayout btnInfo = dialog.findViewById(R.id.ll_share);
        ImageLoader.loadAlbumArt(appContext, entity.getImageThumb(), imvThumb);
        imvIcon.setImageResource(R.drawable.icon_hbrowser);
        tvHeader.setText(R.string.remove_from_vault);
        btnPlay.setVisibility(View.GONE);
        btnRename.setVisibility(View.GONE);
        btnInfo.setVisibility(View.GONE);
        btnDelete.setOnClickListener(v -> onDeleteClicked(position, dialog, v));
        if (tvTime != null) {
            tvTime.setText(entity.getTimeSong());
        }
        if (tvTitle != null) {
            tvTitle.setText(entity.getTitle());
        }
        if (tvName != null) {
            tvName.setText(entity.getArtistName());
        }
        dialog.show();
    }

    // Because the dialog cannot be cancelled, it closes only through its cancel button. The export
    // button calls VaultActivity.handleBack and does not dismiss the dialog itself.
    public final void showDeleteConfirm() {
        AlertDialog dialog = new AlertDialog.Builder(appContext).create();
        View view = LayoutInflater.from(appContext).inflate(R.layout.layout_dialog_export_remove_vault, null);
        dialog.setCancelable(false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        view.findViewById(R.id.tv_export).setOnClickListener(v -> onVaultActionClick(v));
        dialog.setView(view);
        dialog.show();
    }

    // Adds the entry to MediaLibrary's audio list, flags an audio rescan, and passes
    // FileUtils.moveAudioFile the vault-side file and the entry's own path, and returns whether the
    // file was moved. It reads audioList at position, so it must run before that entry is removed.
    public final boolean moveOutOfVault(int position) {
        AudioEntity entity = (AudioEntity) audioList.get(position);
        ArrayList<AudioEntity> mediaSong = MediaLibrary.getInstance().getAudioList();
        mediaSong.add(entity);

        MediaFlags.audioRescanNeeded = true;
        File folder = new File(android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.audio");
        // Created here if missing, so the vault-side File below has a parent directory.
        folder.mkdirs();
        // The stored file name is the original path with every "/" replaced by "&"
        String path = entity.getPath().replace("/", "&");
        File file = new File(folder, path);
        // This is the object already added to mediaSong above, so clearing its check flag also
        // affects the entry in MediaLibrary's list.
        entity.setCheck(false);
        return FileUtils.moveAudioFile(appContext, file, new File(entity.getPath()), entity.getId());
    }

    // audioList and the helper's audio list are both removed at the same index, so the two must be
    // aligned on entry. An entry whose file could not be moved stays in the vault.
    public final void moveAndRemove(int position) {
        if (!moveOutOfVault(position)) return;
        audioList.remove(position);
        // Runs only after audioList.remove, at the same index, which keeps the two lists aligned.
        helper.removeHiddenItem(position, false);
        list_empty_view.setVisibility(audioList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setupViews() {
        // One span with vertical orientation gives a single vertical column.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rcMyFileMusic.setLayoutManager(layoutManager);
        audioList = new ArrayList<>();
        // The adapter keeps a reference to audioList, so it reflects later changes made to that
        // list.
        adapter = new MyFileMusicAdapter(appContext, audioList, 1);
        adapter.setActionListener(new ItemClickListener() {
            @Override
            public void onMoreClick(int position) {
                showItemSheet(position);
            }

            @Override
            public void onItemClick(int position) {
                // Clones are used, so the rewritten vault paths never touch audioList. The copy
                // can be shorter when clones fail: with 3 entries and one failed clone it holds 2,
                // and tapping position 2 shows the cannot-play toast.
                ArrayList<Object> playList = copyAudioList();
                if (playList.size() <= position) {
                    Toast.makeText(appContext, getString(R.string.cannot_play_media), Toast.LENGTH_SHORT).show();
                    return;
                }
                MusicRemote.setPlaylist(playList, position, true);
                VaultActivity activity = (VaultActivity) appContext;
                // Like onVaultActionClick, this requires the host to be VaultActivity.
                activity.setupSlidingPanel(position, 0);
            }
        });
        rcMyFileMusic.setAdapter(adapter);
        // Taps on a row go to onItemSelected, while the adapter's own listener above handles item
        // and "more" clicks.
        RecyclerClickHelper.attach(rcMyFileMusic).setOnItemClickListener(
                this::onItemSelected);
        // Called last because it needs the adapter and list created above.
        reloadAudioList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_file;
    }

    @Override
    public void onResume() {
        super.onResume();
        // vaultMusicChanged is reset before the reload, so each time it is set it causes exactly
        // one reload.
        if (MediaLibrary.getInstance().vaultMusicChanged) {
            MediaLibrary.getInstance().vaultMusicChanged = false;
            reloadAudioList();
        }
    }

    // Builds the playlist from clones of audioList whose path points into the vault folder, using
    // the same "/" to "&" naming as moveOutOfVault. For example, "/sdcard/a.mp3" becomes
    // ".../.audio/&sdcard&a.mp3". The two naming rules must stay in step. Entries that fail to
    // clone are logged and left out.
    public final ArrayList<Object> copyAudioList() {
        ArrayList<Object> copyList = new ArrayList<>();
        Iterator<Object> iterator = audioList.iterator();

        while (iterator.hasNext()) {
            Object data = iterator.next();

            try {
                // The path is changed only on the clone. The original entry keeps its own path,
                // which moveOutOfVault needs to rebuild the vault file name.
                AudioEntity entity = (AudioEntity) ((AudioEntity) data).clone();
                entity.setPath(android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.audio/" + entity.getPath().replace("/", "&"));
                copyList.add(entity);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }
        return copyList;
    }
}
