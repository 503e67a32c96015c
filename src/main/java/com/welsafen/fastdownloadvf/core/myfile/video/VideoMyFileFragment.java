/*
 * Shows the device's videos in a one-column list and runs the per-item menu: play, share, show
 * path, conversion, move to a hidden vault folder and delete. Rows come from MediaLoader when
 * MediaFlags.videoRescanNeeded is set, and otherwise from the list cached in MediaLibrary;
 * reloadFromCache copies that shared list into videoList, and each change to videoList is followed
 * by notifyDataChanged. A MediaStore delete may throw RecoverableSecurityException, which becomes
 * a consent request; its result comes back through onActivityResult, which retries with the id
 * kept in pendingDeleteId. Banner and native ads come from one of two ad SDKs, chosen by the
 * remote AdConfig, and a loaded native ad is inserted into the adapter's items at index 2.
 */
package com.welsafen.fastdownloadvf.core.myfile.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.VideoLocalActivity;
import com.welsafen.fastdownloadvf.core.myfile.adapter.MyFileVideoAdapter;
import com.welsafen.fastdownloadvf.core.myfile.entity.MediaObject;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;
import com.welsafen.fastdownloadvf.core.myfile.vault.VaultActivity;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.util.ActivityTransitions;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.MediaFlags;

import app.ads.AdConfig;
import app.ads.AdFactory;
import app.ads.AdNetworks;
import app.ads.NativeAdHolder;
import app.ads.NativeAdItem;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;
import app.media.MediaLibrary;
import app.media2.MediaLoader;

import listener.VideoActionListener;
import events.DialogVisibilityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

@SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
public class VideoMyFileFragment extends BaseFragment {

    @BindView(R.id.rcMyFileVideo)
    RecyclerView rcMyFileVideo;

    // Pull-to-refresh forces a rescan; both branches of reloadVideos stop its spinner once the
    // list is filled.
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.prLoading)
    ProgressBar prLoading;

    // Made visible whenever videoList is empty after a reload, a delete or a vault move.
    @BindView(R.id.list_empty_view)
    LinearLayout list_empty_view;

    // Banner slot: the item menu hides it while open, DialogVisibilityEvent toggles it, and each
    // loaded banner replaces its children.
    @BindView(R.id.adContainer)
    LinearLayout adContainer;

    public MyFileVideoAdapter adapter;
    // Created once in setupViews and passed to the adapter; later code clears, refills and removes
    // from this same instance. Items are cast to VideoEntity before use, and sortBy skips anything
    // that is not one.
    public ArrayList<Object> videoList;
    public final String TAG = VideoMyFileFragment.class.getSimpleName();
    // MediaStore id of the video being deleted, kept in a field so the retry in onActivityResult
    // still has it after the consent screen returns.
    public String pendingDeleteId;
    // Read once in setupViews; while it is null, neither loadAdIfNeeded nor reloadVideos requests
    // any ad.
    public AdConfig adConfig;
    // Item menu from showVideoMenu; the info and vault dialogs dismiss it from their buttons, so
    // they expect the menu to have been opened first.
    public AlertDialog actionDialog;
    // Set true when a native ad row is inserted and false when a native load fails.
    public boolean nativeAdLoaded = false;
    // Indexed by sort type: 0 uses DateComparatorAscending, 1 NameComparatorAscending, 2
    // NameComparatorDescending. A type outside 0 to 2 throws ArrayIndexOutOfBoundsException, which
    // reloadVideos and sortBy catch and log.
    public final Comparator<MediaObject>[] sortComparators = new Comparator[]{MediaObject.DateComparatorAscending, MediaObject.NameComparatorAscending, MediaObject.NameComparatorDescending};

    // Native loader for the ATNative SDK, replaced on each loadTopOnNative call; its load callback
    // reads the loader back through this field.
    @Nullable
    public ATNative atNative;

    // Builds the list as a single vertical column, creates videoList and adapter, and wires
    // pull-to-refresh and the item callbacks; reloadVideos and the other methods that use
    // videoList or adapter depend on this having run.
    @Override
    public void setupViews() {
        adConfig = RemoteConfigLoader.loadConfig(appContext);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL);
        rcMyFileVideo.setLayoutManager(layoutManager);
        videoList = new ArrayList<>();
        adapter = new MyFileVideoAdapter(appContext, videoList, 0);
        rcMyFileVideo.setAdapter(adapter);

        srl.setOnRefreshListener(this::onSwipeRefresh);
        setAdapterListeners();
    }

    // A pull always forces a rescan, since reloadVideos otherwise only recopies the cached list.
    private void onSwipeRefresh() {
        MediaFlags.videoRescanNeeded = true;
        reloadVideos();
    }

    public final void setAdapterListeners() {
        adapter.setActionListener(new VideoActionListener() {
            @Override
            public void onMoreClick(int position) {
                showVideoMenu(position);
            }

            @Override
            public void onItemClick(final String path, String title) {
                FirebaseEvents.getInstance().logPlayVideoOffline(appContext, path, title);
                try {
                    if (PlaybackServiceHelper.isActive()) {
                        PlaybackServiceHelper.stopPlayback();
                    }
                    MusicRemote.stop();
                    // The player starts 200 ms after the floating player and music are stopped. The
                    // path travels under the "abcxyz" extra key, which VideoLocalActivity must
                    // read with the same key.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(appContext, VideoLocalActivity.class);
                                intent.putExtra("abcxyz", path);
                                startActivity(intent);
                            } catch (Exception e) {
                                // The posted task runs later on the handler's looper, outside the
                                // outer try, so a failure to start the activity needs this
                                // separate catch.
                                e.printStackTrace();
                                FirebaseEvents.getInstance().logException(e);
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    // An exception while stopping playback or music skips the post, so the player
                    // does not open.
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_my_file2;
    }

    public final void deleteMediaById(String mediaId) {
        try {
            Uri uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Long.parseLong(mediaId)
            );

            appContext.getContentResolver().delete(uri, null, null);

            notifyDataChanged();
            // The rescan flag makes reloadVideos query storage instead of reusing MediaLibrary's
            // list, which still holds the video removed here.
            MediaFlags.videoRescanNeeded = true;
            reloadVideos();

            showInfoDialog();

        } catch (SecurityException e) {

            // RecoverableSecurityException carries an action the user can approve; its
            // IntentSender is launched with request code 300, the same code onActivityResult
            // checks. Any other SecurityException, or one on a version before Android 10, ends
            // here with no dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                try {
                    IntentSender sender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                    startIntentSenderForResult(sender, 300, null, 0, 0, 0, null);
                } catch (Exception ex) {
                    // A failure to launch the consent screen is only logged, so the video stays
                    // and no dialog appears.
                    LinkLogger.log(TAG, "123");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A declined or cancelled consent screen returns a result other than RESULT_OK, so nothing
        // is retried and pendingDeleteId keeps its value until the next delete.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            deleteMediaById(pendingDeleteId); // try the delete again now that the user has agreed
        }
    }

    // Shows or hides the banner container as the event says
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DialogVisibilityEvent event) {
        // The subscription is sticky, so the last posted event is also delivered as soon as the
        // fragment subscribes; the change is skipped while the container field is null.
        if (event != null) {
            View adContainer = this.adContainer;
            if (adContainer != null) {
                adContainer.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Deletes only the file and its media entry, and returns whether it was deleted. The list rows
    // are left for deleteAt to remove.
    public final boolean deleteFileAt(int position) {
        try {
            // The cast expects a VideoEntity at this position; any other row or an out-of-range
            // index throws, and the catch then reports false.
            VideoEntity video = (VideoEntity) videoList.get(position);
            FirebaseEvents.getInstance().logDeleteVideo(appContext, video.getPath(), video.getTitle());

            boolean deleted;
            video.setCheck(false);
            // The MediaStore id goes to FileUtils with the file; its result alone decides whether
            // deleteAt removes the row.
            deleted = FileUtils.deleteVideoFile(appContext, new File(video.getPath()), video.getId());
            LinkLogger.log(TAG, String.valueOf(deleted));
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    // Removes the row at this index from videoList and the same video from the MediaLibrary list,
    // which holds no ad rows, once its file was deleted; returns whether it was. The caller must
    // notify the adapter afterwards.
    public final boolean deleteAt(int position) {
        try {
            // The file goes first, so when deletion fails no row is removed and false returns to
            // DeleteVideoRunnable, which then skips the refresh and the info dialog.
            if (!deleteFileAt(position)) return false;
            Object removedItem = videoList.get(position);
            // remove(int) returns the removed element, so the logged value is false whenever a row
            // was removed.
            LinkLogger.log(TAG, String.valueOf(videoList.remove(position) == null));
            // Taking the entity from the shared list too means a later reloadFromCache without a
            // rescan does not bring the video back.
            MediaLibrary.getInstance().getVideoList().remove(removedItem);
            list_empty_view.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    // Converts the screen width from pixels to dp for an anchored adaptive banner: 1080 px at
    // density 2.75 gives 392.7, cast down to 392 dp. appContext must be an Activity, or the cast
    // throws ClassCastException.
    public final AdSize createBannerAdSize() {
        Display display = ((Activity) appContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth);
    }

    // The file goes into a fixed .nomedia directory. Creating that directory returns false when it
    // already exists, and the result is only logged. Returns whether the file was moved.
    public final boolean moveToHiddenFolder(int position) {
        try {
            VideoEntity video = (VideoEntity) videoList.get(position);
            File hiddenDir = new File(android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.video");
            LinkLogger.log(TAG, String.valueOf(hiddenDir.mkdirs()));
            // Each slash in the source path becomes an ampersand, so the whole path survives as
            // one flat file name: /storage/emulated/0/Download/a.mp4 becomes
            // &storage&emulated&0&Download&a.mp4.
            String fileName = video.getPath().replace("/", "&");
            File fileDst = new File(hiddenDir, fileName);
            video.setCheck(false);
            boolean moved = FileUtils.moveVideoFile(appContext, new File(video.getPath()), fileDst, video.getId());
            LinkLogger.log(TAG, String.valueOf(moved));
            return moved;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    // The move must run before the rows are removed, because moveToHiddenFolder looks the entity
    // up by the same position. A failed move leaves the rows as they are and returns false.
    public final boolean moveToVault(int position) {
        try {
            if (!moveToHiddenFolder(position)) return false;
            VideoEntity video = (VideoEntity) videoList.get(position);
            LinkLogger.log(TAG, String.valueOf(videoList.remove(position) == null));
            // Leaving MediaLibrary's list as well keeps a cached reload from showing the video
            // again.
            MediaLibrary.getInstance().getVideoList().remove(video);
            helper.addHiddenVideo(video);
            list_empty_view.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
        return true;
    }

    // Called after each reloadFromCache. A banner is requested only when adConfig exists and
    // isInterstitialVisible is set; test mode picks the ATBannerView banner even for an empty
    // list, while the other branch needs at least one adapter item.
    public final void loadAdIfNeeded() {
        if (adConfig == null || !adConfig.isInterstitialVisible()) {
            return;
        }

        if (adConfig.isAdTestMode()) {
            loadTopOnBanner();
        } else {
            if (adapter.getItemCount() > 0) {
                loadAdmobBanner();
            }
        }
    }

    // The AdView enters adContainer only in onAdLoaded, after the slot is cleared, so a failed
    // load leaves the previous content in place and repeated loads never stack two banners.
    public final void loadAdmobBanner() {
        AdView adView = new AdView(appContext);
        adView.setAdSize(createBannerAdSize());
        // A null from AdFactory.createAdUnitIds throws NullPointerException here, which reaches
        // the catch in reloadFromCache.
        Objects.requireNonNull(AdFactory.createAdUnitIds());
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                FirebaseEvents.getInstance().logClickAd(appContext, null, AdNetworks.AppScreen.BANNER_FILES);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void onAdOpened() {
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    // Builds a full-width ATBannerView and adds it to adContainer only from onBannerLoaded, so a
    // failed load leaves the slot as it was.
    public final void loadTopOnBanner() {
        LinkLogger.log(TAG, "toponad banner video init");
        ATBannerView banner = new ATBannerView(appContext);
        Objects.requireNonNull(AdFactory.createAdSlot());
        banner.setPlacementId("YOUR_TOPON_BANNER_PLACEMENT_ID");
        // The height is the screen width / 6.4, so 1080 px wide gives 168 px tall.
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        int width = (int) screenWidth;
        int height = (int) (screenWidth / 6.4f);
        banner.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        Map<String, Object> extra = new HashMap<>();
        extra.put("key_width", width);
        extra.put("key_height", height);
        banner.setLocalExtra(extra);

        // Except in onBannerLoaded, each callback wraps its logging in try, so an exception while
        // reading the error or info object is logged in place of the message.
        banner.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                try {
                    LinkLogger.log(TAG, "toponad banner video AutoRefreshFail: " + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner video AutoRefreshFail: " + e);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner video AutoRefreshed: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner video AutoRefreshed: " + e);
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner video clicked: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner video clicked: " + e);
                }
                FirebaseEvents.getInstance().logClickAd(appContext, entity, AdNetworks.AppScreen.BANNER_FILES);
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner video close: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner video close: " + e);
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                try {
                    LinkLogger.log(TAG, "toponad banner video load failed: " + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner video load failed: " + e);
                }
            }

            @Override
            public void onBannerLoaded() {
                LinkLogger.log(TAG, "toponad banner video loaded");
                adContainer.removeAllViews();
                adContainer.addView(banner);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner video show: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner video show: " + e);
                }
            }
        });
        banner.loadAd();
    }

    // Returns at once while appContext is null. A loaded ad is wrapped and inserted at index 2, so
    // with five videos the rows become video 0, video 1, the ad, then videos 2 to 4; with fewer
    // than three items the loaded ad is not shown.
    public final void loadAdmobNative() {
        if (appContext == null) return;
        Objects.requireNonNull(AdFactory.createAdUnitIds());
        AdLoader adLoader = new AdLoader.Builder(this.appContext, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // ✅ Wrap the ad in a NativeAdHolder
                        NativeAdHolder nativeAdHolder = new NativeAdHolder(nativeAd);

                        // ✅ Check safely and add it at the chosen position
                        if (adapter.getItemCount() >= 3) {
                            // Only index 2 is checked, and only for a NativeAdHolder, which keeps
                            // a repeated request from inserting a second holder at that spot.
                            if (!(adapter.getItems().get(2) instanceof NativeAdHolder)) {
                                adapter.getItems().add(2, nativeAdHolder);
                                adapter.notifyDataSetChanged();
                                nativeAdLoaded = true;
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        FirebaseEvents.getInstance().logClickAd(appContext, null, AdNetworks.AppScreen.NATIVE_LIST_DATA);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        LinkLogger.log(TAG, "onAdFailedToLoad: " + error);
                        // A failed load clears the flag and leaves the list unchanged.
                        nativeAdLoaded = false;
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Creates a new ATNative on each call and stores it in atNative before making the request; the
    // listener is built first and reaches the loader only through that field.
    public final void loadTopOnNative() {
        LinkLogger.log(TAG, "toponad native listData init");
        Context context = this.appContext;
        Objects.requireNonNull(AdFactory.createAdSlot());
        ATNativeNetworkListener nativeListener = new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LinkLogger.log(TAG, "toponad native listData load failed: " + adError.getFullErrorInfo());
                nativeAdLoaded = false;
            }

            @Override
            public void onNativeAdLoaded() {
                // The listener holds no direct reference to the loader, so it returns when the
                // field is null.
                if (atNative == null) return;
                com.anythink.nativead.api.NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdClicked(ATNativeAdView anyThinkNativeAdView, ATAdInfo entity) {
                            try {
                                LinkLogger.log(TAG, "onAdClicked: " + entity.getNetworkFirmId());
                            } catch (Exception e) {
                                LinkLogger.log(TAG, "onAdClicked: " + e);
                            }
                            FirebaseEvents.getInstance().logClickAd(appContext, entity, AdNetworks.AppScreen.NATIVE_LIST_DATA);
                        }

                        @Override
                        public void onAdImpressed(ATNativeAdView anyThinkNativeAdView, ATAdInfo entity) {
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView anyThinkNativeAdView) {
                            LinkLogger.log(TAG, "onAdVideoEnd: ");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView anyThinkNativeAdView, int progress) {
                            LinkLogger.log(TAG, "onAdVideoProgress: " + progress);
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView anyThinkNativeAdView) {
                            LinkLogger.log(TAG, "onAdVideoStart: ");
                        }
                    });
                    LinkLogger.log(TAG, "toponad native listData loaded: " + nativeAd.getAdInfo().getNetworkFirmId());
                    NativeAdItem topOnNativeAdItem = new NativeAdItem(nativeAd);
                    // Same placement rule as loadAdmobNative, checked against NativeAdItem: at
                    // least three items, and index 2 not already an ad item.
                    if (adapter.getItemCount() >= 3) {
                        if (!(adapter.getItems().get(2) instanceof NativeAdItem)) {
                            adapter.getItems().add(2, topOnNativeAdItem);
                            adapter.notifyDataSetChanged();
                            nativeAdLoaded = true;
                        }
                    }
                } else {
                    LinkLogger.log(TAG, "toponad native listData loaded but native ad is null, reload again");
                    atNative.makeAdRequest();
                }
            }
        };
        atNative = new ATNative(context, "YOUR_TOPON_NATIVE_PLACEMENT_ID", nativeListener);
        Map<String, Object> settingMap = DisplayUtils.getScreenSizeMap(appContext);
        atNative.setLocalExtra(settingMap);
        atNative.makeAdRequest();
    }

    // Each return to the screen reloads; without a pending rescan this only recopies the cached
    // list and requests ads again.
    @Override
    public void onStart() {
        super.onStart();
        reloadVideos();
    }

    // With videoRescanNeeded set, MediaLoader supplies the videos, and its callback sorts them by
    // the stored sort type, keeps only those whose file exists, stores them in MediaLibrary and
    // then calls reloadFromCache; otherwise the cached list is shown as it is. Either way a native
    // ad is requested afterwards when adConfig allows it.
    public void reloadVideos() {
        try {
            if (MediaFlags.videoRescanNeeded) {
                prLoading.setVisibility(View.VISIBLE);
                new MediaLoader().loadVideoList(hostActivity, (videos) -> {
                    LinkLogger.log(TAG, TAG + " " + videos.size() + " videos");
                    prLoading.setVisibility(View.GONE);
                    srl.setRefreshing(false);

                    try {
                        // A failed sort is only logged, so the videos keep the order MediaLoader
                        // returned instead of being dropped.
                        Collections.sort(videos, sortComparators[helper.getSortType()]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }

                    ArrayList<VideoEntity> mediaObjects = new ArrayList<>();
                    for (VideoEntity mediaObject : videos) {
                        // Entries whose file is gone, e.g. one deleted outside the app, never
                        // reach MediaLibrary or the list.
                        if (new File(mediaObject.getPath()).exists()) {
                            mediaObjects.add(mediaObject);
                        }
                    }

                    MediaLibrary.getInstance().setVideoList(mediaObjects);
                    reloadFromCache();
                });
            } else {
                LinkLogger.log(TAG, TAG + " " + MediaLibrary.getInstance().getVideoList().size() + " videos");
                prLoading.setVisibility(View.GONE);
                srl.setRefreshing(false);
                reloadFromCache();
            }
            // isSplashEnabled decides whether a native ad is requested and isAdTestMode picks the
            // SDK, the same split loadAdIfNeeded uses for banners.
            if (adConfig != null && adConfig.isSplashEnabled()) {
                if (adConfig.isAdTestMode()) {
                    loadTopOnNative();
                } else {
                    loadAdmobNative();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Clears videoList, so every earlier row goes, including ones not in MediaLibrary, then
    // refills it from the shared list, notifies the adapter, updates the empty view and asks for a
    // banner.
    public final void reloadFromCache() {
        try {
            videoList.clear();
            videoList.addAll(MediaLibrary.getInstance().getVideoList());
            notifyDataChanged();
            list_empty_view.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
            loadAdIfNeeded();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Builds the menu for the row at this position; each action captures this entity and position,
    // so it acts on the row as it stood when the menu opened.
    public final void showVideoMenu(int position) {
        try {
            VideoEntity videoEntity = (VideoEntity) videoList.get(position);
            actionDialog = new AlertDialog.Builder(appContext).create();
            View sheetView = LayoutInflater.from(appContext).inflate(R.layout.dialog_menu_video2, null);
            actionDialog.setView(sheetView);

            ImageView img = sheetView.findViewById(R.id.img);
            TextView tvTitle = sheetView.findViewById(R.id.tv_title);
            TextView tvDuration = sheetView.findViewById(R.id.tv_duration);
            LinearLayout actionInfo = sheetView.findViewById(R.id.action_info);
            LinearLayout actionVault = sheetView.findViewById(R.id.action_vault);
            LinearLayout actionShare = sheetView.findViewById(R.id.action_share);
            LinearLayout actionDelete = sheetView.findViewById(R.id.action_delete);
            LinearLayout actionPath = sheetView.findViewById(R.id.action_path);
            LinearLayout actionMp3 = sheetView.findViewById(R.id.action_convert_mp3);

            actionInfo.setOnClickListener(v -> {
            });
            actionVault.setOnClickListener(v -> {
                // After a successful move the list is refreshed, the parent fragment's download
                // tab is refreshed and the vault dialog opens; the cast expects the parent
                // fragment to be a MyFileFragment.
                if (!moveToVault(position)) return;
                notifyDataChanged();
                ((MyFileFragment) getParentFragment()).refreshDownloadTab();
                showVaultDialog();
            });
            actionShare.setOnClickListener(view -> {
                AppUtils.shareFile(appContext, videoEntity.getTitle(), videoEntity.getPath());
            });
            // Delete first asks for confirmation, then DeleteVideoRunnable runs with this entity
            // and position.
            actionDelete.setOnClickListener(new ConfirmDeleteClickListener(this, videoEntity, position));
            actionPath.setOnClickListener(view -> {
                AppUtils.showTextDialog(appContext, videoEntity.getPath(), null);
            });
            actionMp3.setOnClickListener(v -> {
                // The path goes to the host only when appContext is a BaseActivity; the menu
                // closes either way.
                if (appContext instanceof BaseActivity) {
                    ((BaseActivity) appContext).pickFileAndProcess(videoEntity.getPath());
                }
                actionDialog.dismiss();
            });
            // The banner is hidden while the menu shows and set visible on dismiss, whatever its
            // state was before.
            actionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    adContainer.setVisibility(View.GONE);
                }
            });
            actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            });

            ImageLoader.loadFileThumbnail(appContext, videoEntity.getPath(), img);
            tvDuration.setText(videoEntity.getTimeVideo());
            tvTitle.setText(videoEntity.getTitle());
            actionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // The callback runs only from the confirm button, after this dialog is dismissed, and on the
    // click itself; cancel just closes the dialog.
    public final void showConfirmDialog(Runnable callback) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(appContext).create();
            View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_confirm_close_app, null);
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.tv_exit).setOnClickListener(v -> {
                dialog.dismiss();
                callback.run();
            });
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Not cancelable, so only OK closes it; OK also dismisses actionDialog, so the item menu must
    // have been opened first.
    public final void showInfoDialog() {
        AlertDialog dialog = new AlertDialog.Builder(appContext).create();
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_confirm_delete_video, null);
        dialog.setCancelable(false);
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            actionDialog.dismiss();
            dialog.dismiss();
        });
        dialog.setView(view);
        dialog.show();
    }

    // Not cancelable; either button closes this dialog and the item menu, and go-to-vault first
    // opens VaultActivity with the enter transition, casting appContext to Activity.
    public final void showVaultDialog() {
        try {
            AlertDialog dialog = new AlertDialog.Builder(appContext).create();
            View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_confirm_vault, null);
            dialog.setCancelable(false);
            view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                actionDialog.dismiss();
                dialog.dismiss();
            });
            view.findViewById(R.id.tv_go_to_vault).setOnClickListener(v -> {
                startActivity(new Intent(appContext, VaultActivity.class));
                ActivityTransitions.applyEnterTransition((Activity) appContext);
                actionDialog.dismiss();
                dialog.dismiss();
            });
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // 🔹 Sort by name (A → Z)
    public void sortByNameAscending() {
        sortBy(1);
    }

    // Collects only the VideoEntity rows, sorts them with sortComparators[type] and makes them
    // MediaLibrary's list; when no rescan is pending, reloadVideos then shows this order directly.
    // The type is stored last, and an out-of-range type throws before anything changes.
    public final void sortBy(int type) {
        try {
            ArrayList<VideoEntity> videos = new ArrayList<>();
            for (Object item : videoList) {
                if (item instanceof VideoEntity) videos.add((VideoEntity) item);
            }
            Collections.sort(videos, sortComparators[type]);
            MediaLibrary.getInstance().setVideoList(videos);
            reloadVideos();

            helper.setSortType(type);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // 🔹 Sort by date
    public void sortByDateAscending() {
        sortBy(0);
    }

    // 🔹 Sort by name (Z → A)
    public void sortByNameDescending() {
        sortBy(2);
    }

    // Refreshes the whole list, since a delete, a move or an ad insert can change rows at any
    // index.
    public void notifyDataChanged() {
        this.adapter.notifyDataSetChanged();
    }
}
