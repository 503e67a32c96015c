/*
 * Browses folders under the external storage root and saves the chosen one as the download path.
 * setupViews starts from the saved path or the root, builds the folder list and shows storage
 * usage. Tapping a folder appends its name to currentPath, and the back icon removes the last
 * segment; each move refills folderNames in place and redraws the list and path label. The Change
 * button opens a dialog showing currentPath. Confirming stores it through helper, posts
 * DownloadPathChangedEvent, logs analytics and finishes the activity.
 */
package com.welsafen.fastdownloadvf.core.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.analytics.FirebaseEvents;
import app.files.StorageUtils;
import app.settings.BaseFragment;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.setting.adapter.FolderAdapter;

import recycler.RecyclerClickHelper;

import org.greenrobot.eventbus.EventBus;

import download.DownloadPathChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({"NonConstantResourceId"})
public class DownloadPathFragment extends BaseFragment {

    public FolderAdapter folderAdapter;
    public List<String> folderNames;

    // Absolute path being browsed. It always starts under the external storage root, and
    // goToParentFolder stops at that root.
    public String currentPath;

    // views
    @BindView(R.id.tvDownloadPath) TextView tvDownloadPath;
    @BindView(R.id.rvFolders) RecyclerView rvFolders;
    @BindView(R.id.tvCurrentSize) TextView tvCurrentSize;
    @BindView(R.id.tvTotalSize) TextView tvTotalSize;
    @BindView(R.id.sbStatus) SeekBar sbStatus;

    // ButterKnife callbacks
    @OnClick({R.id.tvDownloadPath, R.id.ivBack, R.id.tvChange})
    public void clickDownloadPath(View view) {
        // The path label is also bound to this method but matches no case, so tapping it does
        // nothing.
        switch (view.getId()) {
            case R.id.tvChange:
                showConfirmDialog();
                break;

            case R.id.ivBack:
                goToParentFolder();
                break;
        }
    }

    // inits
    @Override
    public void setupViews() {
        currentPath = helper.getDownloadPath();
        // A saved path that does not contain the external root, such as one on an SD card, is
        // replaced by the root so browsing starts there.
        if (!currentPath.contains(StorageUtils.getExternalStoragePath())) {
            currentPath = StorageUtils.getExternalStoragePath();
        }

        initFolderList();
        updateStorageUsage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dl_download_path;
    }

    // handlers
    // go to parent folder if it's not on root path
    public final void goToParentFolder() {
        if (!currentPath.equals(StorageUtils.getExternalStoragePath())) {
            // Drops the last segment: with root R, R/Download/Movies becomes R/Download. The
            // equality check above keeps it from climbing past R.
            currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
            refreshFolderList();
        }
    }

    private void onFolderClicked(RecyclerView parent, int position, View view) {
        // position indexes folderNames, the same list the adapter shows, so it names the tapped
        // folder.
        currentPath += "/" + folderNames.get(position);
        refreshFolderList();
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmDownloadPath(AlertDialog dialog, View v) {
        helper.setDownloadPath(currentPath);
        EventBus.getDefault().post(new DownloadPathChangedEvent());

        // Event changing Download Path
        FirebaseEvents.getInstance().logChangeDownloadFolder(appContext, currentPath);

        dialog.dismiss();

        hostActivity.finish();
    }

    // updates directory and data
    // lists folders in the selected path
    public final ArrayList<String> listFolders(String path) {
        // Collects visible subfolder names and sorts them in natural String order, which is
        // case-sensitive, so "Zeta" sorts before "alpha".
        ArrayList<String> res = new ArrayList<>();

        try {
            // listFiles returns null when the path cannot be listed; the exception that follows is
            // caught below and an empty list comes back.
            File[] folders = new File(path).listFiles();
            for (File file : folders) {
                if (file.isDirectory()) {
                    String name = file.getName();
                    // Names starting with a dot are hidden entries and are left out.
                    if (!name.startsWith(".")) {
                        res.add(name);
                    }
                }
            }

            // sort in alphabet
            Collections.sort(res);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

        return res;
    }

    // updates used and total storage usage.
    public final void updateStorageUsage() {
        try {
            // Usage is measured for the external storage directory, not for currentPath.
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

            long blockSize = statFs.getBlockSizeLong();
            long availableStorage = blockSize * statFs.getAvailableBlocksLong();
            long totalStorage = blockSize * statFs.getBlockCountLong();

            // calculate used
            long usedStorage = totalStorage - availableStorage;

            // set data
            tvCurrentSize.setText(AppUtils.formatStorageSize(usedStorage));
            tvTotalSize.setText(AppUtils.formatStorageSize(totalStorage));

            // Multiplying before dividing keeps integer precision: 48 GB used of 64 GB gives
            // 4800/64 = 75, whereas 48/64 would give 0. A zero total throws ArithmeticException,
            // which the handler logs.
            sbStatus.setProgress((int) ((usedStorage * 100) / totalStorage));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // inits folder list
    public final void initFolderList() {
        folderNames = new ArrayList<>();
        // The adapter holds this same list, so refreshFolderList must change it in place.
        // Assigning a new list to folderNames would leave the adapter showing old entries.
        folderAdapter = new FolderAdapter((ArrayList<String>) folderNames);

        // One span in a vertical staggered grid gives a single-column list.
        rvFolders.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvFolders.setAdapter(folderAdapter);
        RecyclerClickHelper.attach(rvFolders).setOnItemClickListener((parent, position, view) -> onFolderClicked(parent, position, view));

        refreshFolderList();
    }

    // updates and refreshes directory data
    public final void refreshFolderList() {
        // The list is cleared and refilled rather than replaced, so it stays the one the adapter
        // was given.
        folderNames.clear();
        folderNames.addAll(listFolders(currentPath));
        folderAdapter.notifyDataSetChanged();

        tvDownloadPath.setText(currentPath);
    }

    public final void showConfirmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(appContext).create();

        // The message shows the folder that Confirm will save.
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_dl_change_folder, null);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(currentPath);
        // listeners
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismissDialog(dialog, v));
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> confirmDownloadPath(dialog, v));

        dialog.setView(view);
        dialog.show();
    }
}
