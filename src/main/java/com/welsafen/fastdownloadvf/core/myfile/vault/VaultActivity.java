/*
 * The vault screen: video and music tabs in a pager, a settings fragment that can be laid over
 * them, a link to the locker screen, and a sliding mini player for the current track. initViews
 * first opens the password screen when a vault password is set and sets the static
 * MediaFlags.passwordCheckMode that PasswordView reads. It then builds the pager on the stored tab
 * and saves every newly selected tab. onResume makes sure a music broadcast receiver exists in the
 * static MainActivity field and points it at musicListener, which forwards each event to
 * musicController. onDestroy unregisters only a receiver that this activity created. Both the back
 * key and the back button leave settings before they finish.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.analytics.FirebaseEvents;
import app.media.MediaLibrary;
import music.MusicControlListener;
import app.settings.BaseFragment;
import app.util.ActivityTransitions;
import app.util.AppUtils;
import app.util.MediaFlags;
import app.settings.AppSettings;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseActivity;
import com.welsafen.fastdownloadvf.core.myfile.vault.locker.LockerActivity;
import com.welsafen.fastdownloadvf.service.music.MusicController;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.welsafen.fastdownloadvf.widget.DisableViewPager;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

@SuppressLint({"NonConstantResourceId", "SetTextI18n"})
public class VaultActivity extends BaseActivity {

    @BindView(R.id.im_vault_back)
    ImageView im_vault_back;

    @BindView(R.id.im_vault_setting)
    ImageView im_vault_setting;

    @BindView(R.id.ll_vault_locker)
    LinearLayout ll_vault_locker;

    @BindView(R.id.tv_title_vault)
    TextView tv_title_vault;

    @BindView(R.id.vp_vault)
    DisableViewPager vp_vault;

    @BindView(R.id.tl_vault)
    TabLayout tl_vault;

    @BindView(R.id.sliding)
    SlidingUpPanelLayout sliding;

    @BindView(R.id.musicController)
    MusicController musicController;

    @BindView(R.id.fl_vault)
    FrameLayout fl_vault;

    // The two page fragments are created once in initViews and handed to the pager adapter.
    public VaultVideoFragment videoFragment;
    public VaultMusicFragment musicFragment;
    // Created on each open of settings. handleBack removes this instance.
    public VaultSettingFragment settingFragment;
    // Read from the stored vault tab when the activity object is built, and then kept in step with
    // the pager.
    public int currentTab = MediaLibrary.getInstance().getVaultTab();
    public VaultPagerAdapter pagerAdapter;

    // True while the settings fragment is shown. handleBack reads it to choose between closing
    // settings and finishing.
    public boolean inSettings = false;

    public AppSettings helper;
    // The receiver registerMusicReceiver registered with this activity, if any.
    public MainActivity.MusicStateReceiver musicReceiver;

    // The panel is both put in the HIDDEN state and given zero height.
    @Override
    public void onReloadRequested() {
        sliding.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        hideSlidingPanel();
    }

    @Override
    public int getLayoutId() {
        return 2131558442;
    }

    @Override
    public void initViews() {
        checkVaultPassword();
        // The pages are kept in the adapter's own lists, so getItem always returns these same
        // instances.
        pagerAdapter = new VaultPagerAdapter(getSupportFragmentManager());
        videoFragment = new VaultVideoFragment();
        // Insertion order fixes tab positions: video is 0 and music is 1. The stored vault tab
        // is used as a page position.
        pagerAdapter.addFragment(videoFragment, getString(2131887089));
        musicFragment = new VaultMusicFragment();
        pagerAdapter.addFragment(musicFragment, getString(2131886853));
        vp_vault.setAdapter(pagerAdapter);

        tl_vault.setupWithViewPager(vp_vault);
        // A limit of 2 is more than the number of pages, so both tab fragments stay alive while
        // either one is shown.
        vp_vault.setOffscreenPageLimit(2);
        // The listener is added after this call, so restoring the stored tab does not write it
        // back.
        vp_vault.setCurrentItem(MediaLibrary.getInstance().getVaultTab());
        vp_vault.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // Every selection is saved, and the next VaultActivity reads it for both
                // currentTab and the starting page.
                MediaLibrary.getInstance().setVaultTab(currentTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        helper = new AppSettings(this);
    }

    // Asks for the vault password first when one has been set
    public final void checkVaultPassword() {
        // An empty stored password means no vault lock. This requires getPasswordVault to return
        // non-null.
        String password = appSettings.getPasswordVault();
        if(password.length()!=0){
            Intent intent = new Intent(VaultActivity.this, VaultPasswordActivity.class);
            // The flag is set before the start, so PasswordView judges entries in check mode.
            MediaFlags.passwordCheckMode = true;
            // This activity is not finished, so it stays underneath the password screen.
            startActivity(intent);
            ActivityTransitions.applyBackTransition(VaultActivity.this);
        }
        else {
            // The flag is static, so a check mode left over from earlier is cleared when no
            // password exists.
            MediaFlags.passwordCheckMode = false;
        }
    }

    public void handleBack(){
        // setSettingMode(false) restores the title and the settings icon, and then the overlay
        // fragment is removed.
        if (inSettings) {
            setSettingMode(false);
            getSupportFragmentManager().beginTransaction().remove(settingFragment).commit();
        } else {
            // Reached only when settings are not shown, so a single back press from settings never
            // leaves the vault.
            finish();
            ActivityTransitions.applyExitTransition(VaultActivity.this);
        }
    }

    public void registerMusicReceiver() {
        // The receiver is stored in a static MainActivity field. onResume registers one only when
        // none exists, then retargets its listener to this activity on every resume. onDestroy
        // unregisters it.
        MainActivity.musicStateReceiver = musicReceiver = new MainActivity.MusicStateReceiver();
        // The same listener is set again on every resume in onResume.
        MainActivity.musicStateReceiver.setListener(musicListener);
        IntentFilter intentFilter = new IntentFilter();
        // Eight actions are registered. musicListener only has methods for metadata, repeat,
        // shuffle, play state, queue and media store changes.
        intentFilter.addAction("com.muiscdownloadv3.playstatechanged");
        intentFilter.addAction("com.muiscdownloadv3.shufflemodechanged");
        intentFilter.addAction("com.muiscdownloadv3.repeatmodechanged");
        intentFilter.addAction("com.muiscdownloadv3.metachanged");
        intentFilter.addAction("com.muiscdownloadv3.queuechanged");
        intentFilter.addAction("com.muiscdownloadv3.mediastorechanged");
        intentFilter.addAction("com.muiscdownloadv3.nointernet");
        intentFilter.addAction("com.muiscdownloadv3.streamviawifi");
        // From Android 14 a receiver of app broadcasts must say it is not exported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) registerReceiver(MainActivity.musicStateReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(MainActivity.musicStateReceiver, intentFilter);
    }

    // Each callback forwards to musicController. The receiver that calls them is registered in
    // onResume, after the views are bound.
    public MusicControlListener musicListener = new MusicControlListener() {
        @Override
        public void onMetaChanged() {
            musicController.playCurrentIndex();
        }

        @Override
        public void onRepeatChanged() {
            musicController.updateRepeatIcon();
        }

        @Override
        public void onShuffleChanged() {
            musicController.updateShuffleIcon();
        }

        @Override
        public void onPlayStateChanged() {
            musicController.updatePlayPauseIcon();
        }

        @Override
        public void onQueueChanged() {
            musicController.onPlaybackChanged();
        }

        @Override
        public void onMediaStoreChanged() {
            musicController.onHide();
        }
    };

    private void hideSlidingPanel() {
        // Zero height hides the mini player bar. The controller's close button calls this too.
        sliding.setPanelHeight(0);
    }

    // The page lists are filled with addFragment in tab order, and a page's position is its index
    // in them.
    public static class VaultPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public final ArrayList<BaseFragment> fragments;
        public final ArrayList<String> titles;

        public VaultPagerAdapter(@NonNull FragmentManager fm) {
            // Only the visible page is resumed. The other page is held at a lower lifecycle state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        public void addFragment(BaseFragment fragment, String title) {
            // The fragment and its title are added at the same index, so getPageTitle(i) matches
            // getItem(i).
            fragments.add(fragment);
            titles.add(title);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page state is saved with the activity's state.
            return null;
        }
    }

    // The bar is made 50 dp tall and shown with the current index and a duration in seconds. Each
    // call also adds a slide listener.
    public void setupSlidingPanel(int currentPlaying, int duration) {
        int height = (int) AppUtils.dpToPx(this, 50.0F);
        sliding.setPanelHeight(height);
        musicController.setSlidingView(currentPlaying,duration);
        sliding.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // COLLAPSED shows the small player, DRAGGING hides it and EXPANDED shows the full
                // view. Any other state is ignored.
                switch (newState) {
                    case COLLAPSED:
                        musicController.showPlayer();
                        break;

                    case DRAGGING:
                        musicController.hidePlayer();
                        break;

                    case EXPANDED:
                        musicController.onShow();
                        break;
                }
            }
        });
        // The controller's close action sets the panel height to zero.
        musicController.setCloseListener(this::hideSlidingPanel);
    }

    public void setSettingMode(boolean entered) {
        inSettings = entered;
        // Hiding the settings icon while in settings stops a second settings fragment from being
        // added on top.
        if (entered) {
            tv_title_vault.setText(2131887082);
            im_vault_setting.setVisibility(View.GONE);
        } else {
            tv_title_vault.setText(2131887080);
            im_vault_setting.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.ll_vault_locker, R.id.im_vault_back, R.id.im_vault_setting})
    public void clickVault(View view) {
        switch (view.getId()) {
            case R.id.im_vault_back:
                handleBack();
                break;

            case R.id.im_vault_setting:
                setSettingMode(true);
                // A new fragment is made each time, and the field keeps it so handleBack can
                // remove this exact instance.
                settingFragment = new VaultSettingFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_vault, settingFragment).commit();
                break;

            case R.id.ll_vault_locker:
                // The vault stays open underneath the locker screen.
                startActivity(new Intent(VaultActivity.this, LockerActivity.class));
                ActivityTransitions.applyBackTransition(VaultActivity.this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after handleBack, so the default back handling never runs for
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Null means no screen currently has a receiver registered, so this activity registers
            // its own.
            if (MainActivity.musicStateReceiver == null) {
                registerMusicReceiver();
            }
            // Reached even when the receiver came from another screen, so broadcasts go to this
            // activity's controller after each resume.
            MainActivity.musicStateReceiver.setListener(musicListener);
            // A negative playing index means nothing is playing, and the panel is left as it is.
            // The position is divided by 1000, e.g. 215000 ms gives 215 s.
            if (MusicRemote.getCurrentIndex()>=0) {
                setupSlidingPanel(MusicRemote.getCurrentIndex(), MusicRemote.getCurrentPosition()/1000);
                musicController.updatePlayPauseIcon();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is cleared too, so the next screen registers a receiver of its own. As
        // in onResume, a receiver failure is logged instead of crashing.
        try {
            // musicReceiver is null when this activity only reused an existing receiver. In that
            // case nothing is unregistered here.
            if (musicReceiver != null) {
                unregisterReceiver(musicReceiver);
                // The shared field is cleared only if it still holds this activity's receiver.
                if (MainActivity.musicStateReceiver == musicReceiver) MainActivity.musicStateReceiver = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }
}
