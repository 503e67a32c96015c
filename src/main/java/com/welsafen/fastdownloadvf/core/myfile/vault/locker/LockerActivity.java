/*
 * Hosts two tabs, a LockerVideoFragment and a LockerMusicFragment, in a ViewPager linked to a
 * TabLayout, with one lock button shared by both. The fragments report selection changes through
 * updateLockButton, which keeps a running total in selectedCount and relabels the button to match.
 * Tapping the button calls lockSelected on both fragments. The back icon finishes the activity
 * with a transition, and onDestroy clears the checked state in both fragments.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import app.settings.BaseFragment;

import app.util.ActivityTransitions;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class LockerActivity extends BaseActivity {
    @BindView(R.id.tlLocker)
    TabLayout tlLocker;
    @BindView(R.id.vpLocker)
    ViewPager vpLocker;
    @BindView(R.id.tvLockVault)
    TextView tvLockVault;
    @BindView(R.id.llLockVault)
    LinearLayout llLockVault;

    public LockerVideoFragment videoFragment;
    public LockerMusicFragment musicFragment;
    /**
     * Running total of selected items across both tabs, built only from the signed deltas passed
     * to updateLockButton.
     */
    public int selectedCount = 0;
    public LockerPagerAdapter pagerAdapter;

    @OnClick({R.id.llLockVault, R.id.iBack})
    public void clickLocker(View view) {
        int id = view.getId();
        // The lock button acts on both tabs at once: it moves the selected videos and the selected
        // audio into the vault.
        if (id == R.id.llLockVault) {
            // LockerMusicFragment.lockSelected returns at once when nothing is selected in that
            // tab.
            videoFragment.lockSelected();
            musicFragment.lockSelected();
        } else if (id == R.id.iBack) {
            finish();
            ActivityTransitions.applyBackTransition(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.locker_file_activity;
    }

    @Override
    public void initViews() {
        pagerAdapter = new LockerPagerAdapter(getSupportFragmentManager());
        videoFragment = new LockerVideoFragment();
        pagerAdapter.addFragment(videoFragment, getString(R.string.video));
        musicFragment = new LockerMusicFragment();
        pagerAdapter.addFragment(musicFragment, getString(R.string.audio));
        vpLocker.setAdapter(pagerAdapter);
        tlLocker.setupWithViewPager(vpLocker);
        // With only two pages, this limit keeps the views of both fragments alive while the other
        // tab is shown.
        vpLocker.setOffscreenPageLimit(2);
    }

    /**
     * Takes a signed change, not a total: +1 or -1 for one row, plus or minus the changed count
     * for select-all, and minus the selection size after a lock. Example: two checks and then one
     * uncheck leave 1, which shows the single-item label. A total of 0 restores the plain label
     * and bg_status_on; any other total uses bg_status_off.
     */
    public void updateLockButton(int count) {
        selectedCount += count;
        if (selectedCount == 0) {
            tvLockVault.setText(getString(R.string.lb_lock_vault));
            tvLockVault.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_status_on));
        } else {
            if (selectedCount == 1) {
                tvLockVault.setText(getString(R.string.lb_lock_vault_one_item));
            } else {
                // The multi-item string is formatted with the total, for example 3.
                tvLockVault.setText(String.format(getString(R.string.lb_lock_vault_multi_item), selectedCount));
            }
            tvLockVault.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_status_off));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoFragment.uncheckAll();
        // The music fragment's list holds the same AudioEntity objects as MediaLibrary's audio
        // list, so these checks would otherwise stay set on the shared entities.
        musicFragment.clearSelection();
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i in one
     * list matches index i in the other. getCount follows the fragment list.
     */
    public static class LockerPagerAdapter extends FragmentStatePagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();

        public final ArrayList<String> titles = new ArrayList<>();

        public LockerPagerAdapter(@NonNull FragmentManager fragmentManager) {
            // Only the visible tab's fragment is moved to resumed; the other one stays in the
            // started state.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        public void addFragment(BaseFragment baseFragment, String title) {
            fragments.add(baseFragment);
            titles.add(title);
        }

        public int getCount() {
            return fragments.size();
        }

        @NonNull
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        @Override
        public android.os.Parcelable saveState() {
            // No page state is kept, so a recreated activity shows the tab fragments it holds in
            // its fields, the ones the lock button and onDestroy call.
            return null;
        }


    }
}
