/*
 * Builds a three-page files screen: setupViews fills a TabPagerAdapter with the download, music
 * and video fragments in that order, ties the TabLayout to the ViewPager and listens for page
 * changes. selectTab keeps the chosen page in currentTab and saves it in MediaLibrary, and onStart
 * reads it back so the screen reopens on the last page. The more button opens a pause/resume menu
 * on page 0 and a sort menu on the other pages, and both menus act on the kept page fragments.
 * Back is routed through the NavigationListener according to source, and the refresh methods let
 * outside code reload one page.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.download.DownloadingFragment;
import com.welsafen.fastdownloadvf.core.myfile.music.MusicMyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.vault.VaultActivity;
import com.welsafen.fastdownloadvf.core.myfile.video.VideoMyFileFragment;
import com.welsafen.fastdownloadvf.widget.DisableViewPager;
import com.google.android.material.tabs.TabLayout;

import app.analytics.FirebaseEvents;
import app.media.ActivitySource;
import app.media.MediaLibrary;
import app.settings.BaseFragment;
import app.settings.LinkLogger;
import app.settings.AppSettings;
import app.util.ActivityTransitions;
import app.util.AppUtils;

import navigation.NavigationListener;

import java.util.ArrayList;

@SuppressLint({"NonConstantResourceId", "SetTextI18n", "RestrictedApi"})
public class MyFileFragment extends BaseFragment {

    // Null when the fragment is made with the no-argument constructor, as the system does when it
    // recreates the fragment; back then finishes the host activity instead.
    @Nullable
    public NavigationListener listener;

    // Back reaches the listener only for MAIN_ACTIVITY or SEARCH_ACTIVITY; with a listener set and
    // any other source, including null, back does nothing.
    @Nullable
    public ActivitySource source;

    public TabPagerAdapter pagerAdapter;

    @BindView(R.id.tlMyFile)
    TabLayout tlMyFile;

    @BindView(R.id.vpMyFile)
    DisableViewPager vpMyFile;

    @BindView(R.id.imgLock)
    ImageView imgLock;

    @BindView(R.id.imgMore)
    ImageView imgMore;

    @BindView(R.id.tv_title_my_files)
    TextView tv_title_my_files;

    public AppSettings settingsManager;

    // The child pages are kept so the menus and refresh methods can reach them; setupViews creates
    // each one only when its field is null, so a second call reuses the same instances.
    public DownloadingFragment downloadingFragment;
    public MusicMyFileFragment musicFragment;
    public VideoMyFileFragment videoFragment;

    // An index into the pages in addPage order: 0 downloads, 1 music, 2 video. The more button
    // only tells 0 apart from every other value.
    public int currentTab = 0;


    // Serves the fragment instances it was given instead of creating pages. fragments and titles
    // are parallel lists kept aligned by addPage, so position 1 gives both the music page and its
    // title. The resume-only-current behaviour lets just the visible page reach RESUMED, while the
    // others stay at most STARTED.
    public static class TabPagerAdapter extends FragmentStatePagerAdapter {

        public final ArrayList<BaseFragment> fragments;
        public final ArrayList<String> titles;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        public void addPage(BaseFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Returning null saves no page state with the parent, so restoreState receives nothing and
         * the pages come back from getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    public MyFileFragment() {
    }

    public MyFileFragment(@Nullable NavigationListener listener, @Nullable ActivitySource source) {
        this.listener = listener;
        this.source = source;
    }

    @OnClick({R.id.imgLock, R.id.imgMore, R.id.imgBack})
    public void clickMyFile(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imgBack:
                if (listener != null) {
                    if (ActivitySource.MAIN_ACTIVITY == source) {
                        listener.onHomeClicked();
                    } else if (ActivitySource.SEARCH_ACTIVITY == source) {
                        listener.onSearchClicked();
                    }
                } else {
                    hostActivity.finish();
                }
                break;

            case R.id.imgLock:
                // appContext must be an Activity here, because the enter transition is applied to
                // it through a cast that otherwise throws ClassCastException.
                startActivity(new Intent(appContext, VaultActivity.class));
                ActivityTransitions.applyEnterTransition((Activity) appContext);
                break;
            case R.id.imgMore:
                if (currentTab == 0) {
                    showDownloadMenu();
                } else {
                    showMediaMenu();
                }
                break;
        }
    }

    @Override
    public void setupViews() {
        try {
            // The adapter is filled before setAdapter, and setupWithViewPager then builds one tab
            // per page from getPageTitle.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            if (downloadingFragment == null) {
                downloadingFragment = new DownloadingFragment();
            }
            pagerAdapter.addPage(downloadingFragment, getString(2131886892));
            if (musicFragment == null) {
                musicFragment = new MusicMyFileFragment();
            }
            pagerAdapter.addPage(musicFragment, getString(2131886853));
            if (videoFragment == null) {
                videoFragment = new VideoMyFileFragment();
            }
            pagerAdapter.addPage(videoFragment, getString(2131887090));


            vpMyFile.setAdapter(pagerAdapter);
            tlMyFile.setupWithViewPager(vpMyFile);
            // A limit of 3 covers both neighbours of every page: from page 0, page 2 is two steps
            // away, so none of the three pages is destroyed while swiping.
            vpMyFile.setOffscreenPageLimit(3);

            vpMyFile.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Every page change re-checks the media permissions and, if any are missing,
                    // asks the host activity with code 1111; MyFileActivity answers that code in
                    // onRequestPermissionsResult when it is the host.
                    if (!AppUtils.hasMediaPermissions(appContext)) {
                        hostActivity.requestPermissions(AppUtils.getMediaPermissions(), 1111);
                    }
                    selectTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            settingsManager = new AppSettings(appContext);
        } catch (Exception e) {
            // An exception anywhere above is only logged, so setup stops part way and
            // settingsManager, which is created last, stays null.
            LinkLogger.log(tag, "initLayout: " + e);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131558586;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the tab read in onStart, so the icon and the stored tab are set even when
        // setCurrentItem fires no page-selected event.
        selectTab(currentTab);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the tab that selectTab last saved in MediaLibrary, so the screen reopens on it.
        int tabIndex = MediaLibrary.getInstance().getMyFilesTab();
        currentTab = tabIndex;
        vpMyFile.setCurrentItem(tabIndex);
    }

    // Saves the index both here and in MediaLibrary, then picks the more icon: index 0 gets one
    // image and every other index the other, matching the menu choice in clickMyFile.
    public final void selectTab(int index) {
        currentTab = index;
        MediaLibrary.getInstance().setMyFilesTab(index);
        if (index == 0) {
            imgMore.setImageResource(2131231274);
        } else {
            imgMore.setImageResource(2131231367);
        }
    }

    public final void showDownloadMenu() {
        try {
            // MODE_NIGHT_NO takes the first theme, and any other night mode takes the second.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(appContext,
                    helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_NO ? 2131951942 : 2131951943);
            MenuBuilder menuBuilder = new MenuBuilder(wrapper);
            new MenuInflater(wrapper).inflate(2131623939, menuBuilder);
            // The popup is anchored to imgMore, and icons are forced on so the menu items show
            // them.
            @SuppressLint("RestrictedApi")
            MenuPopupHelper optionsMenu = new MenuPopupHelper(wrapper, menuBuilder, imgMore);
            optionsMenu.setForceShowIcon(true);
            menuBuilder.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
                    // Returning true marks resume or pause as handled, and both do nothing when
                    // the download page is absent; any other id returns false.
                    switch (item.getItemId()) {
                        case R.id.menu_resume_download:
                            if (downloadingFragment != null) {
                                downloadingFragment.resumeDownloads();
                            }
                            return true;
                        case R.id.menu_pause_download:
                            if (downloadingFragment != null) {
                                downloadingFragment.pauseDownloads();
                            }
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onMenuModeChange(@NonNull MenuBuilder menu) {
                }
            });

            optionsMenu.show();

        } catch (Exception e) {
            // A failure at any step, such as inflating or showing the menu, is printed and logged,
            // and no menu appears.
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public final void showMediaMenu() {
        try {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(appContext,
                    helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_NO ? 2131951942 : 2131951943);
            MenuBuilder menuBuilder = new MenuBuilder(wrapper);
            new MenuInflater(wrapper).inflate(2131623941, menuBuilder);
            @SuppressLint("RestrictedApi")
            MenuPopupHelper optionsMenu = new MenuPopupHelper(wrapper, menuBuilder, imgMore);
            optionsMenu.setForceShowIcon(true);
            // Checks the item at position getSortType(), so that value must be a valid index into
            // the inflated menu; otherwise getItem throws, and the catch below logs it with no
            // menu shown.
            menuBuilder.getItem(helper.getSortType()).setChecked(true);
            menuBuilder.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(@NonNull MenuBuilder menu, @NonNull MenuItem item) {
                    // Each sort choice goes to both the music page and the video page whatever tab
                    // is open, so both lists keep the same order.
                    switch (item.getItemId()) {
                        case R.id.menu_sort_name_asc:
                            if (musicFragment != null) {
                                musicFragment.sortByNameAscending();
                            }
                            if (videoFragment != null) {
                                videoFragment.sortByNameAscending();
                            }
                            return true;
                        case R.id.menu_sort_name_desc:
                            if (musicFragment != null) {
                                musicFragment.sortByNameDescending();
                            }
                            if (videoFragment != null) {
                                videoFragment.sortByNameDescending();
                            }
                            return true;
                        case R.id.menu_sort_date_asc:
                            if (musicFragment != null) {
                                musicFragment.sortByDateAscending();
                            }
                            if (videoFragment != null) {
                                videoFragment.sortByDateAscending();
                            }
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onMenuModeChange(@NonNull MenuBuilder menu) {
                }
            });

            optionsMenu.show();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // These refresh calls are null-safe: before setupViews creates the pages, they do nothing.
    public void notifyMusicTab() {
        if (musicFragment != null) {
            musicFragment.refreshConvertingList();
        }
    }

    public void refreshDownloadTab() {
        if (downloadingFragment != null) {
            downloadingFragment.refreshAdapter();
        }
    }

    public void refreshMusicTab() {
        if (musicFragment != null) {
            musicFragment.loadMusicList();
        }
    }

    public void refreshVideoTab() {
        if (videoFragment != null) {
            videoFragment.reloadVideos();
        }
    }

}
