/*
 * Lets the user pick where downloads go from the storage volumes StorageUtils reports, treating
 * the first volume as the phone and the second as the SD card. setupViews fills one or two rows
 * from those volumes. Tapping the phone row asks the host DownloadPathActivity to swap in the
 * folder browser, while tapping the SD card row opens a confirm dialog. Confirming saves the
 * second volume's path through helper, posts DownloadPathChangedEvent so listeners reload, logs
 * analytics and closes the activity. storageOptions is filled by setupViews and read again when
 * the user confirms.
 */
package com.welsafen.fastdownloadvf.core.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.FirebaseEvents;
import app.settings.BaseFragment;
import app.files.StorageUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;

import org.greenrobot.eventbus.EventBus;

import download.DownloadPathChangedEvent;

@SuppressLint({"NonConstantResourceId"})
public class ChooseStorageFragment extends BaseFragment {

    // Null until setupViews runs, and confirmStoragePath checks it again, so a confirm without two
    // volumes changes nothing.
    @Nullable
    public StorageUtils.StorageVolume[] storageOptions = null;

    // views
    @BindView(R.id.rlPhone) RelativeLayout rlPhone;
    @BindView(R.id.rlSDCard) RelativeLayout rlSDCard;
    @BindView(R.id.tvPhoneName) TextView tvPhoneName;
    @BindView(R.id.tvPhoneSize) TextView tvPhoneSize;
    @BindView(R.id.tvSDCardName) TextView tvSDCardName;
    @BindView(R.id.tvSDCardSize) TextView tvSDCardSize;

    // ButterKnife callbacks
    @OnClick({R.id.rlPhone, R.id.rlSDCard, R.id.backView})
    public void onClickListener(View view) {
        // Resource IDs are compared in an if chain, and the binding routes taps on all three views
        // to this one method.
        int id = view.getId();

        if (id == R.id.backView) {
            hostActivity.finish();
        } else if (id == R.id.rlPhone) {
            // The folder browser can only be reached when the context is DownloadPathActivity;
            // under any other host a tap on the phone row does nothing.
            if (appContext instanceof DownloadPathActivity)
                ((DownloadPathActivity) appContext).showDownloadPathFragment();
        } else if (id == R.id.rlSDCard) {
            showStorageDialog();
        }
    }

    // inits
    @Override
    public void setupViews() {
        storageOptions = StorageUtils.getStorageVolumes(appContext);

        // Exactly two volumes means phone plus SD card. Any other count, including zero, matches
        // neither branch and leaves both rows as the layout defines them.
        if (storageOptions.length == 2) {
            // allows user to choose storage volume
            rlSDCard.setVisibility(View.VISIBLE);
            bindStorageInfo(storageOptions[0], tvPhoneName, tvPhoneSize);
            bindStorageInfo(storageOptions[1], tvSDCardName, tvSDCardSize);
        } else if (storageOptions.length == 1) {
            // only the phone storage is available
            rlSDCard.setVisibility(View.GONE);
            bindStorageInfo(storageOptions[0], tvPhoneName, tvPhoneSize);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dl_choose_storage;
    }

    // binder
    public final void bindStorageInfo(StorageUtils.StorageVolume volume, TextView name, TextView size) {
        name.setText(volume.name);
        // Reads like "12 GB of 64 GB used", with both sizes formatted by StorageVolume.
        size.setText(String.format("%s of %s used", volume.getUsedSizeText(), volume.getTotalSizeText()));
    }

    // handlers
    public final void showStorageDialog() {
        // The dialog view is inflated with no parent because AlertDialog takes it over through
        // setView. Cancel only dismisses, while Confirm applies the SD card path.
        final AlertDialog dialog = new AlertDialog.Builder(appContext).create();

        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_dl_choose_storage, null);
        // listeners
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismissDialog(dialog, v));
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> confirmStoragePath(dialog, v));

        dialog.setView(view);
        dialog.show();
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmStoragePath(AlertDialog dialog, View v) {
        // SD Card
        if (storageOptions != null && storageOptions.length == 2) {
            // Index 1 is the SD card in the two-volume case that setupViews laid out.
            String path = storageOptions[1].path;

            helper.setDownloadPath(path);
            // Posted after the path is saved so subscribers read the new value.
            EventBus.getDefault().post(new DownloadPathChangedEvent());

            // Event using SD card as Download Path
            FirebaseEvents.getInstance().logUseSdcard(appContext, path);
            // Event changing Download Path
            FirebaseEvents.getInstance().logChangeDownloadFolder(appContext, path);
        }

        dialog.dismiss();

        // The host is finished whether or not a path was written, which closes the settings screen
        // either way.
        hostActivity.finish();
    }
}
