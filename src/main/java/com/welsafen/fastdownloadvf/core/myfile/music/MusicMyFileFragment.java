/*
 * Shows the device's audio files as a list inside a parent file screen, and lets the user play,
 * inspect, share, delete or hide each one. loadMusicList either rescans storage through
 * MediaLoader or reuses the list cached in MediaLibrary, and refreshFromCache copies that cache
 * into audioList, which the adapter displays. A native ad may be inserted at row 2 of the
 * adapter's items, and isLoadAds records this so that taps still map to the right song. A banner
 * is requested into adContainer after each refresh. Deletes and vault moves change storage first
 * and then the lists, and MediaFlags.audioRescanNeeded is set wherever storage must be read again;
 * conversion events from the event bus refresh a second list of conversions and reload the music.
 */
package com.welsafen.fastdownloadvf.core.myfile.music;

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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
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
import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.adapter.MyFileMusicAdapter;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEvent;
import com.welsafen.fastdownloadvf.core.myfile.entity.MediaObject;
import com.welsafen.fastdownloadvf.core.myfile.vault.VaultActivity;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.welsafen.fastdownloadvf.R;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.util.ActivityTransitions;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.MediaFlags;

import app.ads.AdConfig;
import app.ads.AdNetworks;
import app.ads.NativeAdHolder;
import app.ads.NativeAdItem;
import app.ads.RemoteConfigLoader;

import app.media.MediaLibrary;
import app.media2.MediaLoader;
import app.analytics.FirebaseEvents;

import listener.ItemClickListener;
import recycler.RecyclerClickHelper;
import org.greenrobot.eventbus.Subscribe;
import events.DialogVisibilityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lint checks for numeric resource ids in annotations and for whole-list adapter refreshes are
 * turned off for this class, which uses both.
 */
@SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
public class MusicMyFileFragment extends BaseFragment {
    public final String TAG = MusicMyFileFragment.class.getSimpleName();
    // Media-store id of the item awaiting deletion, set by DeleteConfirmRunnable before
    // deleteMediaById and read again by onActivityResult for the retry after consent.
    public String pendingDeleteId;
    // Order matters: index 0 sorts by date ascending, 1 by name ascending, 2 by name descending.
    // sortItems and helper.getSortType() use these same indices, so values outside 0..2 throw.
    public final Comparator<MediaObject>[] comparator = new Comparator[]{MediaObject.DateComparatorAscending, MediaObject.NameComparatorAscending, MediaObject.NameComparatorDescending};
    // Rows shown by the music list. Entries other than AudioEntity can occur, which is why every
    // caller here checks or filters by type before casting. refreshFromCache rebuilds it from the
    // MediaLibrary cache.
    public List<Object> audioList;
    // True once a native ad has been inserted at row 2, which makes onItemClick shift later rows
    // by one. It is cleared on a failed ad load and on each refreshFromCache.
    public boolean isLoadAds = false;
    // Remote ad settings, read in setupViews; while null, no banner or native ad is requested.
    public AdConfig adConfig;
    public MyFileMusicAdapter adapter;
    // The item options dialog most recently opened; the delete notice and the vault prompt dismiss
    // it together with themselves.
    public AlertDialog dialog;
    // Native ad loader for the test-mode path; its load callback reads this field again and stops
    // if it is null.
    @Nullable
    public ATNative atNative;
    @BindView(2131362956)
    RecyclerView rcMyFileMusic;
    @BindView(2131362517)
    LinearLayout list_empty_view;
    @BindView(2131363001)
    RecyclerView rvConvertingMusic;
    // Adapter for the list of conversions under way, refreshed through refreshConvertingList.
    public MyFileMusicConvertingAdapter convertingAdapter;
    @BindView(2131362934)
    ProgressBar prLoading;
    @BindView(2131363074)
    SwipeRefreshLayout srl;

    @BindView(2131361880)
    LinearLayout adContainer;

    // Wires both tap routes: the adapter's own action listener for the more button and item taps,
    // and a RecyclerClickHelper on the list that forwards the tapped child to
    // adapter.handleItemClick. setupViews calls it last, once the adapter exists.
    public final void setupListeners() {
        adapter.setActionListener(new ItemClickListener() {
            @Override
            public void onMoreClick(int position) {
                openItemOptionsDialog(position);
            }

            @Override
            public void onItemClick(int index) {
                // a native ad occupies position 2 once loaded
                if (isLoadAds && index > 2) {
                    // Rows after the ad map back to audio indices, e.g. with the ad at row 2 a tap
                    // on row 3 becomes index 2, the third song.
                    index -= 1;
                }
                // An index past the end of audioList only shows an error toast.
                if (audioList.size() > index) {
                    // The playlist holds only audio entries, so any ad row is left out and the
                    // index counts songs.
                    List<AudioEntity> list = new ArrayList<>();
                    for (Object item : audioList) {
                        if (item instanceof AudioEntity) {
                            list.add((AudioEntity) item);
                        }
                    }
                    // The whole audio list becomes the playlist, starting at the tapped song, and
                    // the host activity then opens its music panel at that index; a host of any
                    // other type gets no panel.
                    MusicRemote.setPlaylist(new ArrayList<>(list), index, true);
                    Context context = appContext;
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).initMusicPanel(index, 0);
                    } else if (context instanceof MyFileActivity) {
                        ((MyFileActivity) context).showSlidingPanel(index, 0);
                    }
                } else {
                    Toast.makeText(appContext, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Second tap route: the helper reports the tapped child view and its position, and the
        // adapter decides what the tap does. Any exception is logged to Firebase rather than
        // crashing the list.
        RecyclerClickHelper.attach(rcMyFileMusic).setOnItemClickListener((recyclerView, childPosition, view) -> {
            try {
                RecyclerView.ViewHolder holder = rcMyFileMusic.getChildViewHolder(view);
                adapter.handleItemClick(holder, false, childPosition);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        });
    }

    // Deletes one audio item through the media store by its id, then reloads the list from a fresh
    // scan and shows the deleted notice. id must be a decimal number, because Long.parseLong
    // throws NumberFormatException otherwise and only SecurityException is caught here.
    public final void deleteMediaById(String id) {
        try {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            appContext.getContentResolver().delete(uri, null, null);
            notifyAdapterChanged();
            // The rescan flag makes loadMusicList read storage again instead of the cache, which
            // still lists the deleted file.
            MediaFlags.audioRescanNeeded = true;
            loadMusicList();
            showDeletedNotice();
        } catch (SecurityException securityException) {
            // From Q onward the media store may refuse to delete a file the app does not own and
            // throw RecoverableSecurityException, whose action intent asks the user for consent.
            // Any other security exception leaves the file and the list as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && securityException instanceof RecoverableSecurityException) {
                try {
                    RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;
                    IntentSender sender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                    // Request code 300 must match the check in onActivityResult. That check
                    // retries with pendingDeleteId, so it has to be set before this method runs.
                    startIntentSenderForResult(sender, 300, null, 0, 0, 0, null);
                } catch (Exception e) {
                    LinkLogger.log(TAG, "123");
                }
            }
        }
    }

    // Deletes the file of the audio entry at position through FileUtils and reports whether that
    // worked. The entry stays in audioList; deleteItemAt removes it. A non-audio row at position
    // fails the cast, which is logged and returns false.
    public final boolean removeFileFromStorage(int position) {
        try {
            AudioEntity audio = (AudioEntity) audioList.get(position);
            // The delete is logged to analytics before the attempt, so it is recorded even when
            // the file cannot be removed.
            FirebaseEvents.getInstance().logDeleteAudio(appContext, audio.getPath(), audio.getTitle());
            // Clears the entry's check mark so it is not left selected.
            audio.setCheck(false);
            boolean result = FileUtils.deleteAudioFile(appContext, new File(audio.getPath()), audio.getId());
            LinkLogger.log(TAG, String.valueOf(result));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    // Removes the audio item at position from storage, audioList and the MediaLibrary cache, and
    // shows the empty view once nothing is left. It does not notify the adapter;
    // DeleteConfirmRunnable does so after a true result.
    public final boolean deleteItemAt(int position) {
        try {
            // The file is deleted first, while the entity can still be read at this position. A
            // file left in place, or an exception anywhere, skips the list updates that follow;
            // the exception is only logged.
            if (!removeFileFromStorage(position)) return false;
            Object removedItem = audioList.remove(position);
            LinkLogger.log(TAG, String.valueOf(removedItem == null));
            // The same entry is removed from the cached library list. That list holds no ad row,
            // so the entry is found by its path and not by this position.
            MediaLibrary.getInstance().getAudioList().remove(removedItem);
            list_empty_view.setVisibility(audioList.isEmpty() ? View.VISIBLE : View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    // Returns an anchored adaptive banner size for the full screen width in dp, found as pixels
    // divided by density: 1080 px at density 2.75 gives 392 dp after truncation. appContext must
    // be an Activity, as the cast requires.
    public final AdSize getBannerAdSize() {
        Display display = ((Activity) appContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int adWidth = (int) (widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth);
    }

    // Moves the audio file at position into a hidden folder under external storage and returns
    // whether the move worked; the entry itself stays in audioList. Any exception, including a
    // non-audio row at position, is logged and returns false.
    public final boolean moveFileToHiddenDir(int position) {
        try {
            AudioEntity audioEntity = (AudioEntity) audioList.get(position);
            File hiddenDir = new File(android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.audio");
            // mkdirs returns false when the folder already exists as well as on failure, so the
            // result is only logged and the move goes ahead either way.
            boolean isCreated = hiddenDir.mkdirs();
            LinkLogger.log(TAG, String.valueOf(isCreated));
            // Every slash in the source path becomes &, so the whole path forms one flat file
            // name, e.g. /sdcard/Music/a.mp3 becomes &sdcard&Music&a.mp3, and two files with the
            // same name from different folders get different names.
            String fileName = audioEntity.getPath().replace("/", "&");
            File file = new File(hiddenDir, fileName);
            audioEntity.setCheck(false);

            return FileUtils.moveAudioFile(appContext, new File(audioEntity.getPath()), file, audioEntity.getId());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    // Sends the audio item at position to the vault: moves its file, removes it from audioList and
    // the cache, and passes the entity to helper.addHiddenAudio. It returns true only when all of
    // these ran without an exception.
    public final boolean moveItemToVault(int position) {
        try {
            // The file is moved before the entity is removed, because moveFileToHiddenDir looks up
            // the entity by the same position. A failed move leaves the lists and the vault as
            // they are.
            if (!moveFileToHiddenDir(position)) return false;
            // The entity is read before its removal because the cache removal and the vault record
            // still need it.
            AudioEntity removedEntity = (AudioEntity) audioList.get(position);
            audioList.remove(position);
            // As in deleteItemAt, the cache entry is found by its path, since the library list
            // holds no ad row.
            MediaLibrary.getInstance().getAudioList().remove(removedEntity);
            helper.addHiddenAudio(removedEntity);
            list_empty_view.setVisibility(audioList.isEmpty() ? View.VISIBLE : View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return false;
        }
    }

    // Chooses the banner source from adConfig. When isAdTestMode() is true, the ATBannerView
    // banner loads whatever the list size; otherwise the AdMob banner loads only while the adapter
    // has at least one row. With no config, or with isInterstitialVisible() false, nothing is
    // requested.
    public final void loadBannerAd() {
        if (adConfig == null || !adConfig.isInterstitialVisible()) return;

        if (adConfig.isAdTestMode()) {
            loadTopOnBanner();
        } else if (adapter.getItemCount() > 0) {
            loadAdMobBanner();
        }
    }

    // Creates a new AdMob adaptive banner on each call and puts it into adContainer only once it
    // has loaded, replacing whatever was there, so the container holds one banner at most. A
    // failed load leaves the container unchanged.
    public final void loadAdMobBanner() {
        AdView adView = new AdView(appContext);
        adView.setAdSize(getBannerAdSize());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                // Banner clicks are reported to analytics under the files banner screen.
                FirebaseEvents.getInstance().logClickAd(appContext, null, AdNetworks.AppScreen.BANNER_FILES);
            }

            @Override
            public void onAdClosed() {

            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    // Loads a banner through ATBannerView at full screen width and a 6.4 to 1 aspect: 1080 px wide
    // gives 168 px high after truncation. The same size is passed in the local extras under
    // key_width and key_height, and the view is swapped into adContainer only once it has loaded.
    public final void loadTopOnBanner() {
        LinkLogger.log(TAG, "toponad banner music init");
        ATBannerView mBannerView = new ATBannerView(appContext);
        mBannerView.setPlacementId("TOPON_BANNER_PLACEMENT_ID");
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width / 6.4f);
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        Map<String, Object> localExtraParams = new HashMap<>();
        localExtraParams.put("key_width", width);
        localExtraParams.put("key_height", height);
        mBannerView.setLocalExtra(localExtraParams);
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                LinkLogger.log(TAG, "toponad banner music loaded");
                adContainer.removeAllViews();
                adContainer.addView(mBannerView);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // Each callback wraps its log line in try, so a failure while building the
                // message, such as from a null error or ad info, cannot escape the callback.
                try {
                    LinkLogger.log(TAG, "toponad banner music load failed: " + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner music load failed: " + e);
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner music clicked: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner music clicked: " + e);
                }
                // Click analytics run outside the try, so a click is still counted when the info
                // lookup failed.
                FirebaseEvents.getInstance().logClickAd(appContext, entity, AdNetworks.AppScreen.BANNER_FILES);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner music show: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner music show: " + e);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner music close: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner music close: " + e);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                try {
                    LinkLogger.log(TAG, "toponad banner music AutoRefreshed: " + entity.getNetworkFirmId());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner music AutoRefreshed: " + e);
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                try {
                    LinkLogger.log(TAG, "toponad banner music AutoRefreshFail: " + adError.getFullErrorInfo());
                } catch (Exception e) {
                    LinkLogger.log(TAG, "toponad banner music AutoRefreshFail: " + e);
                }
            }
        });
        mBannerView.loadAd();
    }

    // Requests one AdMob native ad and, when it loads, inserts it into the adapter's items at row
    // 2. Nothing is inserted while the adapter has fewer than three rows, or when row 2 already
    // holds a NativeAdHolder, so a second AdMob ad is not placed on top of the first. Returns at
    // once when the fragment has no context.
    public final void loadAdMobNative() {
        if (appContext == null) return;
        AdLoader adLoader = new AdLoader.Builder(appContext, "ca-app-pub-0000000000000000/0000000002").forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                NativeAdHolder admobNativeAdItem = new NativeAdHolder(nativeAd);
                if (adapter.getItemCount() >= 3) {
                    if (!(adapter.getItems().get(2) instanceof NativeAdHolder)) {
                        // Inserting at index 2 pushes every later row down by one, so the whole
                        // list is redrawn and the flag for onItemClick is set only after the
                        // insert.
                        adapter.getItems().add(2, admobNativeAdItem);
                        adapter.notifyDataSetChanged();
                        isLoadAds = true;
                    }
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                FirebaseEvents.getInstance().logClickAd(appContext, null, AdNetworks.AppScreen.NATIVE_LIST_DATA);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                LinkLogger.log(TAG, "onAdFailedToLoad: " + adError);
                // A failed load clears the flag, so onItemClick stops shifting indices.
                isLoadAds = false;
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Native ad path used in test mode: creates the ATNative loader, keeps it in atNative and
    // requests an ad with the screen size as local extras. On load it attaches click logging and
    // inserts the ad at row 2 under the same three-row and no-duplicate rules as loadAdMobNative.
    public final void loadTopOnNativeList() {
        LinkLogger.log(TAG, "toponad native listData init");
        atNative = new ATNative(appContext, "TOPON_NATIVE_PLACEMENT_ID", new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                if (atNative == null) return;
                com.anythink.nativead.api.NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            try {
                                LinkLogger.log(TAG, "onAdClicked: " + entity.getNetworkFirmId());
                            } catch (Exception e) {
                                LinkLogger.log(TAG, "onAdClicked: " + e);
                            }
                            FirebaseEvents.getInstance().logClickAd(appContext, entity, AdNetworks.AppScreen.NATIVE_LIST_DATA);
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                            LinkLogger.log(TAG, "onAdVideoStart: ");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                            LinkLogger.log(TAG, "onAdVideoProgress: " + progress);
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                            LinkLogger.log(TAG, "onAdVideoEnd: ");
                        }
                    });
                    LinkLogger.log(TAG, "toponad native listData loaded: " + nativeAd.getAdInfo().getNetworkFirmId());
                    NativeAdItem toponNativeAdItem = new NativeAdItem(nativeAd);
                    if (adapter.getItemCount() >= 3) {
                        // The duplicate check looks only for a NativeAdItem, the type this path
                        // inserts.
                        if (!(adapter.getItems().get(2) instanceof NativeAdItem)) {
                            adapter.getItems().add(2, toponNativeAdItem);
                            adapter.notifyDataSetChanged();
                            isLoadAds = true;
                        }
                    }
                } else {
                    // A load that yields no ad object sends another request, whose result comes
                    // back through this same callback.
                    LinkLogger.log(TAG, "toponad native listData loaded but native ad is null, reload again");
                    atNative.makeAdRequest();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LinkLogger.log(TAG, "toponad native listData load failed: " + adError.getFullErrorInfo());
                isLoadAds = false;
            }
        });
        atNative.setLocalExtra(DisplayUtils.getScreenSizeMap(appContext));
        atNative.makeAdRequest();
    }

    // Fills the list from a fresh storage scan or from the MediaLibrary cache, then asks for a
    // native ad when adConfig allows it. The ad is requested on either path, but it only enters
    // the list if the adapter then has at least three rows. Exceptions are logged to Firebase.
    public void loadMusicList() {
        try {
            // On the scan path the spinner shows until MediaLoader hands back its results.
            if (MediaFlags.audioRescanNeeded) {
                prLoading.setVisibility(View.VISIBLE);
                new MediaLoader().loadAudioList(hostActivity, new Consumer<ArrayList<AudioEntity>>() {
                    @Override
                    public void accept(ArrayList<AudioEntity> mediaObjects) {
                        LinkLogger.log(TAG, mediaObjects.size() + " musics");
                        prLoading.setVisibility(View.GONE);
                        srl.setRefreshing(false);
                        // Results are sorted by the stored sort index, so a rescan keeps the order
                        // the user last chose.
                        Collections.sort(mediaObjects, comparator[helper.getSortType()]);
                        ArrayList<AudioEntity> audios = new ArrayList<>();
                        // Only entries whose file still exists are kept, so files removed outside
                        // the app drop out of the cache.
                        for (AudioEntity media : mediaObjects) {
                            File file = new File(media.getPath());
                            if (file.exists()) {
                                audios.add(media);
                            }
                        }
                        // The filtered, sorted list replaces the cache, and refreshFromCache then
                        // shows it.
                        MediaLibrary.getInstance().setAudioList(audios);
                        refreshFromCache();
                    }
                });
            } else {
                // Without the rescan flag the cache is shown as it is, and any running
                // pull-to-refresh spinner stops.
                LinkLogger.log(TAG, MediaLibrary.getInstance().getAudioList().size() + " music");
                prLoading.setVisibility(View.GONE);
                srl.setRefreshing(false);
                refreshFromCache();
            }
            // Native ads depend on isSplashEnabled(), and isAdTestMode() picks the loader:
            // ATNative when true, AdMob otherwise.
            if (adConfig != null && adConfig.isSplashEnabled()) {
                if (adConfig.isAdTestMode()) {
                    loadTopOnNativeList();
                } else {
                    loadAdMobNative();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Pull-to-refresh path: forces a storage rescan and then reloads.
    private void refreshAfterChange() {
        MediaFlags.audioRescanNeeded = true;
        loadMusicList();
    }

    // Shows the current MediaLibrary cache without scanning storage, toggles the empty view, and
    // finally calls loadBannerAd, so each refresh requests a new banner when that method's checks
    // pass.
    public final void refreshFromCache() {
        try {
            // audioList is rebuilt to hold exactly the cached library list. Anything else
            // previously inserted into it, such as the native ad, is gone after this, and so is
            // the ad's index shift.
            audioList.clear();
            isLoadAds = false;
            audioList.addAll(MediaLibrary.getInstance().getAudioList());
            notifyAdapterChanged();
            list_empty_view.setVisibility(audioList.isEmpty() ? View.VISIBLE : View.GONE);
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }

    }

    // Opens the options dialog for the row at position, with info, vault, share, delete and
    // ringtone actions. A non-audio row, such as an ad, returns with no dialog. The dialog is kept
    // in the dialog field so the later notices can close it.
    public final void openItemOptionsDialog(final int position) {
        try {
            Object object = audioList.get(position);
            if (!(object instanceof AudioEntity)) return;

            final AudioEntity audio = (AudioEntity) object;
            dialog = new AlertDialog.Builder(appContext).create();
            View dialogView = LayoutInflater.from(appContext).inflate(R.layout.dialog_edit_music, null);
            dialog.setView(dialogView);

            ImageView albumArt = dialogView.findViewById(R.id.imv_album_art);
            TextView tvTitle = dialogView.findViewById(R.id.tv_title);
            TextView tvDuration = dialogView.findViewById(R.id.tv_time);
            TextView tvArtist = dialogView.findViewById(R.id.tv_artist);
            LinearLayout llFileInfo = dialogView.findViewById(R.id.ll_file_info);
            LinearLayout llMoveVault = dialogView.findViewById(R.id.ll_move_vault);
            LinearLayout llShare = dialogView.findViewById(R.id.ll_share_file);
            LinearLayout llDelete = dialogView.findViewById(R.id.ll_delete_file);
            LinearLayout llRingtone = dialogView.findViewById(R.id.ll_set_ringtone);

            // Each action captures this position, so it must still point at the same entry when
            // the action is tapped.
            llFileInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailDialog(position);
                }
            });

            llMoveVault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed vault move ends here, with no redraw and no prompt.
                    if (!moveItemToVault(position)) return;
                    notifyAdapterChanged();
                    ((MyFileFragment) getParentFragment()).refreshDownloadTab();
                    showVaultPrompt();
                }
            });

            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.shareFile(appContext, audio.getTitle(), audio.getPath());
                }
            });

            // Deleting goes through a confirmation first; see DeleteClickListener and
            // DeleteConfirmRunnable.
            llDelete.setOnClickListener(new DeleteClickListener(position));

            llRingtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This option shows the file path in a text dialog.
                    AppUtils.showTextDialog(appContext, audio.getPath(), null);
                }
            });

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    adContainer.setVisibility(View.GONE);
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            });
            ImageLoader.loadAlbumArt(appContext, audio.getImageThumb(), albumArt);
            tvDuration.setText(audio.getTimeSong());
            tvTitle.setText(audio.getTitle());
            tvArtist.setText(audio.getArtistName());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Shows a delete confirmation. deleteAction runs only from the delete button, after this
    // dialog is dismissed, and cancel closes it with no action.
    public void showConfirmDialog(Runnable deleteAction) {
        final AlertDialog dialog = new AlertDialog.Builder(appContext).create();
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_confirm_delete_main, null);
        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAction.run();
            }
        });
        dialog.setView(view);
        dialog.show();
    }


    // Tells the user the file was deleted. It cannot be cancelled by back or outside taps, so only
    // OK closes it, and OK also closes the options dialog held in the dialog field.
    public final void showDeletedNotice() {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(appContext).create();
            View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_file_trash, null);
            dialog.setCancelable(false);
            view.findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicMyFileFragment.this.dialog.dismiss();
                    dialog.dismiss();
                }
            });
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // After a vault move, offers to open the vault. Like the delete notice it cannot be cancelled,
    // and each of its buttons closes both this prompt and the options dialog.
    public final void showVaultPrompt() {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(appContext).create();
            View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_send_vault, null);
            dialog.setCancelable(false);
            view.findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicMyFileFragment.this.dialog.dismiss();
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_see_vault).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the vault also applies the enter transition, which needs appContext
                    // to be an Activity.
                    startActivity(new Intent(appContext, VaultActivity.class));
                    ActivityTransitions.applyEnterTransition((Activity) appContext);
                    MusicMyFileFragment.this.dialog.dismiss();
                    dialog.dismiss();
                }
            });
            dialog.setView(view);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Shows title, artist, album and album art for the audio entry at position; a non-audio row
    // fails the cast, and the exception is only logged.
    public final void showDetailDialog(int position) {
        try {
            AudioEntity audio = (AudioEntity) audioList.get(position);
            AlertDialog dialog = new AlertDialog.Builder(appContext).create();
            View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_show_info, null);
            dialog.setView(view);
            TextView tvTitle = view.findViewById(2131363464);
            TextView tvArtist = view.findViewById(2131363463);
            TextView tvAlbum = view.findViewById(2131363462);
            ImageView imvAlbumArt = view.findViewById(2131362468);
            ImageLoader.loadAlbumArt(appContext, audio.getImageThumb(), imvAlbumArt);
            String title = audio.getTitle();
            // strip the file extension when there is one
            int extensionStart = title.lastIndexOf(".");
            // Everything from the last dot on is cut, so a.b.mp3 shows as a.b, and a title with no
            // dot is shown whole.
            tvTitle.setText(extensionStart >= 0 ? title.substring(0, extensionStart) : title);
            tvArtist.setText(audio.getArtistName());
            tvAlbum.setText(audio.getAlbumName());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public void sortByNameAscending() {
        sortItems(1);
    }

    // Re-sorts the audio entries now shown with comparator[sortIndex], stores them as the cache
    // and reloads. Ad rows are left out while collecting, so the reloaded list has none until an
    // ad is inserted again.
    public final void sortItems(int sortIndex) {
        try {
            ArrayList<AudioEntity> audios = new ArrayList<>();
            for (Object object : audioList) {
                if (object instanceof AudioEntity) {
                    audios.add((AudioEntity) object);
                }
            }
            Collections.sort(audios, comparator[sortIndex]);
            // The cache is replaced before loadMusicList, so a reload with no pending rescan shows
            // the new order at once; the index is stored afterwards for later rescans, which sort
            // by helper.getSortType().
            MediaLibrary.getInstance().setAudioList(audios);
            loadMusicList();
            helper.setSortType(sortIndex);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public void sortByDateAscending() {
        sortItems(0);
    }

    public void sortByNameDescending() {
        sortItems(2);
    }

    public void refreshConvertingList() {
        try {
            // The adapter takes the conversions under way before notifying, so the converting list
            // redraws from them.
            convertingAdapter.reloadConverting();
            convertingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Redraws the whole list, and does nothing while setupViews has not yet created the adapter.
    public void notifyAdapterChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    // Builds both lists and their adapters, reads adConfig, and connects pull-to-refresh and tap
    // handling. Both lists use a one-column vertical staggered grid.
    @Override
    public void setupViews() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rcMyFileMusic.setLayoutManager(layoutManager);
        adConfig = RemoteConfigLoader.loadConfig(appContext);
        audioList = new ArrayList<>();
        // The adapter is built over audioList, which refreshFromCache later fills.
        adapter = new MyFileMusicAdapter(appContext, audioList, 0);
        rcMyFileMusic.setAdapter(adapter);
        // Cancelling a conversion asks for confirmation in an alert whose button colors follow the
        // theme; confirming reloads the converting list.
        convertingAdapter = new MyFileMusicConvertingAdapter(appContext, new MyFileMusicConvertingAdapter.OnConvertCancelListener() {
            @Override
            public void onCancel(String path) {
                // Button text colors depend on the theme mode. Night mode uses the first value of
                // each pair, and every other mode uses the second.
                String cancelColor = helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? "#ffffff" : "#000000";
                String deleteColor = helper.getNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? "#fccb22" : "#FF5722";

                new AlertDialog.Builder(appContext).setTitle("Delete Task")
                        .setMessage("Are you sure to delete this task?")
                        .setNegativeButton(Html.fromHtml(String.format("<font color='%s'>%s</font>", cancelColor, appContext.getString(R.string.cancel).toUpperCase())), (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(Html.fromHtml(String.format("<font color='%s'>%s</font>", deleteColor, appContext.getString(R.string.action_delete).toUpperCase())), (dialog, which) -> onConfirmDelete(dialog, which))
                        .create().show();
            }

            private void onConfirmDelete(DialogInterface dialog, int which) {
                refreshConvertingList();
            }
        });
        rvConvertingMusic.setAdapter(convertingAdapter);
        rvConvertingMusic.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // The converting list is filled once here and again on each convert event.
        refreshConvertingList();
        // Pull-to-refresh forces a rescan through refreshAfterChange.
        srl.setOnRefreshListener(() -> refreshAfterChange());
        setupListeners();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_file_music;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // retry the delete once the user has granted access
        if (resultCode == Activity.RESULT_OK && requestCode == 300) {
            // Only RESULT_OK retries, so a declined consent leaves the file and the list as they
            // were.
            deleteMediaById(pendingDeleteId);
        }
    }

    // Handles conversion events on the main thread. Both branches refresh the converting list and
    // schedule a rescan-backed loadMusicList one second later; the first also shows a toast naming
    // the deleted file, which the payload must carry as a String.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConvertEvent event) {
        try {
            // Only events addressed to this class or its converting list are handled. Sticky
            // delivery means an event posted before registration is still received.
            if (event.getWhereReceive().equals(MusicMyFileFragment.class.getName())) {
                String fileName = (String) event.getPayload();
                Toast.makeText(appContext, fileName + " " + appContext.getString(R.string.was_deleted), Toast.LENGTH_SHORT).show();
                refreshConvertingList();
                MediaFlags.audioRescanNeeded = true;
                // new Handler() binds to the current looper, the main thread here because of
                // ThreadMode.MAIN, so the delayed reload runs on the UI thread.
                new Handler().postDelayed(MusicMyFileFragment.this::loadMusicList, 1000);
            } else if (event.getWhereReceive().equals(MyFileMusicConvertingAdapter.class.getName())) {
                // A conversion started or ended: the converting list is taken afresh, and the
                // music list rescanned for the audio file it may have written.
                refreshConvertingList();
                MediaFlags.audioRescanNeeded = true;
                new Handler().postDelayed(MusicMyFileFragment.this::loadMusicList, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    // Reloads on every start, so changes made while the screen was away show up; the rescan flag
    // decides whether storage is read again.
    @Override
    public void onStart() {
        super.onStart();
        loadMusicList();
    }

    // Shows or hides the banner container as other dialogs open and close. Sticky delivery applies
    // the last posted state on registration, and the adContainer null check covers a call before
    // the views are bound.
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DialogVisibilityEvent event) {
        if (event != null) {
            View adContainer = this.adContainer;
            if (adContainer != null) {
                adContainer.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Delete action of the options dialog: it keeps the row position captured when the dialog was
    // built and opens the confirmation dialog.
    private class DeleteClickListener implements View.OnClickListener {
        private final int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showConfirmDialog(new DeleteConfirmRunnable(this));
        }
    }

    // Runs the delete once the user confirms, using the position held by its DeleteClickListener.
    private class DeleteConfirmRunnable implements Runnable {
        private final DeleteClickListener deleteClickListener;

        public DeleteConfirmRunnable(DeleteClickListener deleteClickListener) {
            this.deleteClickListener = deleteClickListener;
        }

        @Override
        public void run() {
            // From R onward, deletion goes through the media store by id. The id is stored in the
            // field so onActivityResult can retry it after consent. Below R, the file is deleted
            // directly, and only a deleted file leaves both lists and shows the notice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On this path the entry stays in audioList; deleteMediaById reloads the whole
                // list after the media store has removed the file.
                pendingDeleteId = ((AudioEntity) audioList.get(deleteClickListener.position)).getId();
                deleteMediaById(pendingDeleteId);
            } else if (deleteItemAt(deleteClickListener.position)) {
                notifyAdapterChanged();
                showDeletedNotice();
            }
        }
    }
}
