/*
 * Hosts the download-location screen in R.id.contentView. It starts with ChooseStorageFragment and
 * switches to DownloadPathFragment on request, and both swaps go through replaceFragment.
 */
package com.welsafen.fastdownloadvf.core.setting;

import androidx.fragment.app.Fragment;

import app.analytics.FirebaseEvents;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseActivity;

public class DownloadPathActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_path;
    }

    @Override
    public void initViews() {
        replaceFragment(R.id.contentView, new ChooseStorageFragment());
    }

    /**
     * Called by ChooseStorageFragment when the phone row is tapped. The storage chooser is
     * replaced, not pushed onto a back stack.
     */
    public void showDownloadPathFragment() {
        replaceFragment(R.id.contentView, new DownloadPathFragment());
    }

    public void replaceFragment(int viewId, Fragment fragment) {
        try {
            // commitAllowingStateLoss lets the swap run even after state is saved. A new
            // fragment's tag is null, so it is added untagged, and any other failure is logged.
            getSupportFragmentManager().beginTransaction()
                    .replace(viewId, fragment, fragment.getTag())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            FirebaseEvents.getInstance().logException(e);
        }
    }

}
