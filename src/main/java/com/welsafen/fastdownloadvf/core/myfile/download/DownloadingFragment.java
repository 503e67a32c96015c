/*
 * Shows the download missions held by DownloadManagerService in a RecyclerView, with a banner ad
 * in a container below the list. setupViews binds the service. When onServiceConnected returns the
 * binder, it builds the DownloadListAdapter, wires its click, tab-refresh and change-location
 * callbacks, registers it as a mission listener and attaches it. onPause and onResume take the
 * adapter off the binder and put it back, and turn the service's notifications on while the list
 * is hidden and off while it is visible. EventBus events refresh the list, show or hide the ad
 * container, and finish an audio conversion by replacing the destination file.
 */
package com.welsafen.fastdownloadvf.core.myfile.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.MyFileActivity;
import com.welsafen.fastdownloadvf.core.myfile.MyFileFragment;
import com.welsafen.fastdownloadvf.core.myfile.VideoLocalActivity;
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;
import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEvent;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.welsafen.fastdownloadvf.utils.FilePickerActivityHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.settings.BaseFragment;
import app.settings.LinkLogger;

import app.ads.AdConfig;
import app.ads.AdFactory;
import app.ads.AdNetworks;
import app.ads.RemoteConfigLoader;

import app.analytics.FirebaseEvents;
import downloads.DownloadListAdapter;
import downloads.MediaClickListener;
import events.DialogVisibilityEvent;
import files.UriResolver;
import folders.FolderHelper;
import app.files.AudioFileReader;
import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.service.DownloadManagerService;

@SuppressLint("NonConstantResourceId")
public class DownloadingFragment extends BaseFragment {
    /**
     * Request code used by both picker paths in pickDownloadLocation; onActivityResult ignores any
     * result that carries another code.
     */
    private static final int REQUEST = 4656;

    public Context context;
    /**
     * Created only in onServiceConnected, so it stays null until the service binds and is reset to
     * null in onDestroy.
     */
    public DownloadListAdapter adapter;
    /**
     * Null until onServiceConnected runs, and set back to null in onDestroy.
     */
    public DownloadManagerService.DownloadBinder downloadBinder;
    /**
     * wasPaused is set in onPause so that the next onResume calls adapter.refresh once;
     * loadingEnabled is set true in setupViews and handed to the adapter in resetAdapter.
     */
    public boolean wasPaused, loadingEnabled;
    public LinearLayoutManager layoutManager;
    public View emptyView;
    public RecyclerView recyclerView;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * Mission whose storage location is being changed; pickDownloadLocation sets it and
     * onActivityResult reads it when the picker returns.
     */
    public DownloadMission mission = null;
    @BindView(R.id.adContainer)
    LinearLayout adContainer;
    public AdConfig adConfig;

    /**
     * Pull-to-refresh handler: it stops the spinner even when refreshAdapter caught an error.
     */
    private void refreshList() {
        refreshAdapter();
        srl.setRefreshing(false);
    }

    /**
     * Assumes this fragment is hosted inside MyFileFragment; any other parent makes the cast
     * throw. It runs a second after a conversion, so it does nothing once the fragment has left
     * its parent.
     */
    private void refreshParentLibraryTab() {
        if (getParentFragment() != null) {
            ((MyFileFragment) getParentFragment()).refreshMusicTab();
        }
    }

    public final AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width from pixels to density-independent pixels, the unit the adaptive
        // banner size takes; for example 1080 px at density 2.625 gives 411 after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    // Shows a TopOn or an AdMob banner depending on the remote ad config.
    public final void loadAdIfNeeded() {
        // Nothing is shown unless a config was loaded and its isInterstitialVisible flag is set;
        // the AdMob branch also waits until the adapter holds at least one item, so it does
        // nothing before the service connects.
        if (adConfig != null && adConfig.isInterstitialVisible()) {
            if (adConfig.isAdTestMode()) {
                loadTopOnBanner();
            } else {
                if (adapter != null && adapter.getItemCount() > 0) {
                    loadGoogleBanner();
                }
            }
        }
    }

    public final void loadGoogleBanner() {
        AdView adView = new AdView(context);
        adView.setAdSize(getAdSize());

        // requireNonNull throws if AdFactory.createAdUnitIds returns null, which stops the load
        // before any request is made.
        Objects.requireNonNull(AdFactory.createAdUnitIds());
        String downloadingKey = "YOUR_ADMOB_BANNER_UNIT_ID";
        adView.setAdUnitId(downloadingKey);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is cleared only after a successful load, so a failed load leaves
                // any earlier banner in place.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                // AdMob gives no ATAdInfo here, so null is passed where the TopOn listener passes
                // its entity.
                FirebaseEvents.getInstance().logClickAd(context, null, AdNetworks.AppScreen.BANNER_FILES);
            }

            @Override
            public void onAdClosed() {
            }
        });

        // Load the banner ad.
        adView.loadAd(adRequest);
    }

    public final void loadTopOnBanner() {
        LinkLogger.log(tag, "toponad banner downloading init");
        ATBannerView bannerView = new ATBannerView(context);
        Objects.requireNonNull(AdFactory.createAdSlot());
        bannerView.setPlacementId("YOUR_TOPON_BANNER_PLACEMENT_ID");
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Height keeps a 6.4:1 width-to-height ratio: a 1080 px wide screen gives 168 px after
        // truncation, and the same two numbers go into the local extras.
        int height = (int) (screenWidth / 6.4f);
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, height));
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("key_width", screenWidth);
        localExtras.put("key_height", height);
        bannerView.setLocalExtra(localExtras);
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                LinkLogger.log(tag, "toponad banner downloading loaded");
                adContainer.removeAllViews();
                adContainer.addView(bannerView);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // Each callback wraps its logging in try/catch, so a null argument or a failure
                // while formatting it is logged instead of thrown out of the listener.
                try {
                    LinkLogger.log(tag,
                            "toponad banner downloading load failed: " + adError.getFullErrorInfo());
                } catch (Exception e1) {
                    LinkLogger.log(tag, "toponad banner downloading load failed: " + e1);
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner downloading clicked: " + entity.getNetworkFirmId());
                } catch (Exception e1) {
                    LinkLogger.log(tag, "toponad banner downloading clicked: " + e1);
                }
                // The click is reported to analytics even when the log line above failed.
                FirebaseEvents.getInstance().logClickAd(context, entity, AdNetworks.AppScreen.BANNER_FILES);
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner downloading show: " + entity.getNetworkFirmId());
                } catch (Exception e1) {
                    LinkLogger.log(tag, "toponad banner downloading show: " + e1);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner downloading close: " + entity.getNetworkFirmId());
                } catch (Exception e1) {
                    LinkLogger.log(tag, "toponad banner downloading close: " + e1);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                try {
                    LinkLogger.log(tag, "toponad banner downloading AutoRefreshed: " + entity.getNetworkFirmId());
                } catch (Exception e1) {
                    LinkLogger.log(tag, "toponad banner downloading AutoRefreshed: " + e1);
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                try {
                    LinkLogger.log(tag,
                            "toponad banner downloading AutoRefreshFail: " + adError.getFullErrorInfo());
                } catch (Exception e1) {
                    LinkLogger.log(tag, "toponad banner downloading AutoRefreshFail: " + e1);
                }
            }
        });

        // Load ad here
        bannerView.loadAd();
    }

    public void pauseDownloads() {
        // Does nothing until the service is bound; resumeDownloads follows the same rule.
        if (downloadBinder != null && downloadBinder.getDownloadManager() != null) {
            downloadBinder.getDownloadManager().pauseAllMissions();
        }
    }

    @Override
    public void setupViews() {
        loadingEnabled = true;
        adConfig = RemoteConfigLoader.loadConfig(context);

        // Binding is asynchronous: the adapter exists only after
        // serviceConnection.onServiceConnected runs, and BIND_AUTO_CREATE starts the service if it
        // is not running.
        Intent i = new Intent(context, DownloadManagerService.class);
        context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        emptyView = rootView.findViewById(R.id.empty_message);

        recyclerView = rootView.findViewById(R.id.downloads_list);
        layoutManager = new LinearLayoutManager(context);
        setHasOptionsMenu(true);
        srl.setOnRefreshListener(this::refreshList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    /**
     * Builds an AudioEntity from the file, makes it a one-item playlist starting at index 0, and
     * opens the player panel of whichever host activity holds the fragment. Returns false once
     * playback is set up, and true when reading the file throws, in which case a toast says the
     * audio is still being downloaded.
     */
    public final boolean playAudioByPath(String path) {
        try {
            AudioEntity entity = AudioFileReader.createAudioEntity(context, path);
            ArrayList<AudioEntity> audioEntities = new ArrayList<>(Collections.singletonList(entity));
            if (audioEntities.size() != 0) {
                MusicRemote.setPlaylist(audioEntities, 0, true);
                if (context instanceof MainActivity) {
                    ((MainActivity) context).initMusicPanel(0, 0);
                } else if (context instanceof MyFileActivity) {
                    ((MyFileActivity) context).showSlidingPanel(0, 0);
                }
                return false;
            }
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.audio_is_being_downloaded), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Stores the mission so that onActivityResult can update it, then opens either the system
     * save-as picker or the app's file picker.
     */
    public final void pickDownloadLocation(@NonNull DownloadMission selectedMission) {
        mission = selectedMission;
        if (FolderHelper.useSystemPicker(context)) {
            // Passes the mission's own name and type from storage to the system picker.
            us.shandian.giga.io.MissionFile.requestSaveAs(this, REQUEST, selectedMission.storage.getName(), selectedMission.storage.getType());
        } else {
            // Default folder for the app picker: public Movies for missions typed "video", public
            // Music for every other type.
            File parent = "video".equals(selectedMission.storage.getType())
                    ? FolderHelper.getPublicFolder(Environment.DIRECTORY_MOVIES)
                    : FolderHelper.getPublicFolder(Environment.DIRECTORY_MUSIC);
            File file = new File(parent, selectedMission.storage.getName());
            Intent intent = FilePickerActivityHelper.createSaveIntent(context, file.getAbsolutePath());
            startActivityForResult(intent, REQUEST);
        }
    }

    public void resumeDownloads() {
        if (downloadBinder != null && downloadBinder.getDownloadManager() != null) {
            downloadBinder.getDownloadManager().startAllMissions();
        }
    }

    /**
     * Points the adapter at the service's download manager, scrolls to the top and redraws. Any
     * exception, such as adapter or downloadBinder still being null before the service binds, is
     * caught and printed, and the list stays as it was.
     */
    public void refreshAdapter() {
        try {
            adapter.setDownloadManager(downloadBinder.getDownloadManager());
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaching the adapter and attaching it again makes RecyclerView drop and rebind every row.
     * This happens after refreshAdapter has reloaded the data and the loading flag is set.
     */
    public final void resetAdapter() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(null);
        refreshAdapter();
        adapter.setLoadingEnabled(loadingEnabled);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST, with a pending mission and a returned Uri, is
        // handled.
        if (requestCode != REQUEST || resultCode != Activity.RESULT_OK || mission == null || data.getData() == null) {
            return;
        }
        try {
            Uri uri = data.getData();

            // A picker Uri that has an authority and passes FilePickerActivityHelper.isFileUri is
            // turned into a plain file Uri.
            if (uri.getAuthority() != null
                    && FilePickerActivityHelper.isFileUri(context, uri)) {
                File file = UriResolver.toFile(uri);
                uri = Uri.fromFile(file);
            }
            // The type is kept from the old storage, and only the location changes.
            String type = mission.storage.getType();
            // The mission gets a new MissionFile for the chosen Uri, and adapter.onStorageChanged
            // updates its row; an IOException in this block shows a generic error toast instead.
            mission.storage = new us.shandian.giga.io.MissionFile(context, null, uri, type);
            adapter.onStorageChanged(mission);
        } catch (IOException err) {
            Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when the service bound and the adapter was built. It gives
        // notifications back to the service before unbinding, then drops both references.
        if (downloadBinder != null && adapter != null) {
            downloadBinder.removeMissionListener(adapter);
            downloadBinder.enableNotifications(true);
            context.unbindService(serviceConnection);
            adapter.destroy();
            downloadBinder = null;
            adapter = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatInvalid")
    public void onEvent(ConvertEvent event) {
        try {
            // The subscription is sticky, so the last ConvertEvent posted is delivered again on
            // registration; only events addressed to this class name are handled.
            if (event.getWhereReceive().equals(DownloadingFragment.class.getName())) {
                // files[0] is the destination and files[1] the converted source: the destination
                // is replaced, then the source is deleted. A source already gone means the event
                // was acted on, by this or another live instance, so the destination is kept.
                File[] files = (File[]) event.getPayload();
                if (!files[1].exists()) return;
                String msg = String.format(getString(R.string.save_time_lapsed_to), files[0].getPath());
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                FileUtils.deleteFile(files[0]);
                FileUtils.copyAudioFile(context, files[1], files[0]);
                FileUtils.deleteFile(files[1]);
                refreshAdapter();
                ((MyFileFragment) getParentFragment()).notifyMusicTab();
                new Handler().postDelayed(this::refreshParentLibraryTab, 1_000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is only created after downloadBinder is set, and onDestroy clears both
        // together, so the binder is not null here; taking the listener off stops updates while
        // the fragment is hidden.
        if (adapter != null) {
            wasPaused = true;
            downloadBinder.removeMissionListener(adapter);
            adapter.onPaused();
        }

        if (downloadBinder != null) {
            // While the list is not on screen, the service shows its own notifications.
            downloadBinder.enableNotifications(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResumed();

            if (wasPaused) {
                wasPaused = false;
                adapter.refresh();
            }
            // The adapter is registered again with the binder after each resume, because onPause
            // removed it.
            downloadBinder.addMissionListener(adapter);
            adapter.startUpdating();
        }

        if (downloadBinder != null) {
            // Notifications are turned off while this list is on screen.
            downloadBinder.enableNotifications(false);
        }

        // A load is tried on every resume, and each successful load replaces the banner that was
        // shown before.
        loadAdIfNeeded();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only this exact string refreshes the list; any other String event is ignored.
        if (msg.equals("DownloadingFragment.updateDownloadAdapter")) {
            refreshAdapter();
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DialogVisibilityEvent event) {
        // adContainer is null before view binding and after unbind, so events that arrive then are
        // dropped.
        if (event != null && adContainer != null) {
            adContainer.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            downloadBinder = (DownloadManagerService.DownloadBinder) binder;
            downloadBinder.clearNotifications();
            // The adapter gets the empty-state view and the fragment's root view, and reads its
            // missions from the service's download manager.
            adapter = new DownloadListAdapter(context, downloadBinder.getDownloadManager(), emptyView, getView());
            adapter.setMediaClickListener(new MediaClickListener() {
                @Override
                public void onAudioClick(String path) {
                    playAudioByPath(path);
                }

                @Override
                public void onVideoClick(String path) {
                    // Any running video playback is stopped and music is paused before the local
                    // video screen opens.
                    if (PlaybackServiceHelper.isPlaying()) {
                        PlaybackServiceHelper.stopPlayback();
                    }
                    MusicRemote.pause();
                    Intent intent = new Intent(context, VideoLocalActivity.class);
                    // The path reaches VideoLocalActivity under the extra key abcxyz, and that
                    // activity must read it with the same key.
                    intent.putExtra("abcxyz", path);
                    startActivity(intent);
                }
            });
            // Both callbacks cast the parent to MyFileFragment, so the adapter's tab refreshes
            // work only under that host.
            adapter.setTabRefreshListener(new DownloadListAdapter.TabRefreshListener() {
                @Override
                public void onVideoTabChanged() {
                    ((MyFileFragment) getParentFragment()).refreshVideoTab();
                }

                @Override
                public void onMusicTabChanged() {
                    ((MyFileFragment) getParentFragment()).refreshMusicTab();
                }
            });
            // The adapter's change-location request goes straight to pickDownloadLocation with the
            // selected mission.
            adapter.setOnChangeLocationListener(DownloadingFragment.this::pickDownloadLocation);

            // Registration and enableNotifications(false) happen before resetAdapter, which reads
            // downloadBinder.getDownloadManager() through refreshAdapter.
            downloadBinder.addMissionListener(adapter);
            downloadBinder.enableNotifications(false);
            resetAdapter();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
