/*
 * Shows the my-files screen with a music mini player docked at the bottom. initViews puts a
 * MyFileFragment into flRoot. onResume attaches musicListener to the music-state receiver kept in
 * MainActivity's static field, first creating and registering one if that field is empty. It then
 * opens the sliding panel when MusicRemote reports a current index of zero or more. Receiver
 * callbacks go through musicListener to the MusicController view, and onDestroy undoes only a
 * registration made by this activity.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.welsafen.fastdownloadvf.MainActivity;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.base.BaseActivity;
import com.welsafen.fastdownloadvf.service.music.MusicController;
import com.welsafen.fastdownloadvf.service.music.MusicRemote;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.analytics.FirebaseEvents;
import app.media.ActivitySource;
import app.util.AppUtils;

import navigation.NavigationListener;

import org.greenrobot.eventbus.EventBus;

import events.DialogVisibilityEvent;

import music.MusicControlListener;

@SuppressLint("NonConstantResourceId")
public class MyFileActivity extends BaseActivity {

    @BindView(R.id.flRoot)
    FrameLayout flRoot;

    @BindView(R.id.musicController)
    MusicController musicController;

    @BindView(R.id.sliding)
    SlidingUpPanelLayout sliding;

    /**
     * Handed to the shared receiver when the receiver is created here and again on every resume,
     * so whichever screen resumed last gets the callbacks. Each callback turns one kind of
     * music-state change into a single MusicController refresh.
     */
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

    // The receiver this activity registered, if any; it is unregistered at destroy.
    private MainActivity.MusicStateReceiver registeredReceiver;

    /**
     * Hides the panel and drops its height to 0, the same collapse the controller's close listener
     * performs; showSlidingPanel later sets the height back to 50 dp.
     */
    @Override
    public void onReloadRequested() {
        sliding.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        resetPanelHeight();
    }

    @Override
    public int getLayoutId() {
        return 2131558433;
    }

    @Override
    public void initViews() {
        FirebaseEvents.getInstance().logGotoFiles(context);
        // Any exception while building or committing the transaction is only logged, which leaves
        // flRoot without its fragment instead of closing the screen.
        try {
            // SEARCH_ACTIVITY makes the fragment's back button call onSearchClicked, which
            // closes this activity. onHomeClicked is never reached from here.
            getSupportFragmentManager().beginTransaction().replace(R.id.flRoot, new MyFileFragment(new NavigationListener() {
                @Override
                public void onHomeClicked() {
                }

                @Override
                public void onSearchClicked() {
                    finish();
                }

                @Override
                public void onFilesClicked() {
                }

                @Override
                public void onSettingsClicked() {
                }
            }, ActivitySource.SEARCH_ACTIVITY)).commit();
        } catch (Exception e) {
            FirebaseEvents.getInstance().logException(e);
        }
    }

    /**
     * Stores the new receiver both in the static field and in registeredReceiver, so onDestroy can
     * later tell whether the shared field still holds this activity's own instance. onResume calls
     * this only while the static field is null.
     */
    public void registerMusicReceiver() {
        MainActivity.musicStateReceiver = registeredReceiver = new MainActivity.MusicStateReceiver();
        MainActivity.musicStateReceiver.setListener(musicListener);
        // The filter lists eight actions; a broadcast whose action is not among them never reaches
        // the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.muiscdownloadv3.playstatechanged");
        filter.addAction("com.muiscdownloadv3.shufflemodechanged");
        filter.addAction("com.muiscdownloadv3.repeatmodechanged");
        filter.addAction("com.muiscdownloadv3.metachanged");
        filter.addAction("com.muiscdownloadv3.queuechanged");
        filter.addAction("com.muiscdownloadv3.mediastorechanged");
        filter.addAction("com.muiscdownloadv3.nointernet");
        filter.addAction("com.muiscdownloadv3.streamviawifi");
        // From Android 14 a receiver of app broadcasts must say it is not exported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) registerReceiver(MainActivity.musicStateReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(MainActivity.musicStateReceiver, filter);
    }

    /**
     * onResume passes the current position divided by 1000 as timePlay, so 95999 becomes 95 by
     * integer division. The 50 dp bar height goes through AppUtils.dpToPx and is truncated to an
     * int before it is set.
     */
    public void showSlidingPanel(int posPlay, int timePlay) {
        int bottomHeight = (int) AppUtils.dpToPx(this, 50.0F);
        sliding.setPanelHeight(bottomHeight);
        musicController.setSlidingView(posPlay, timePlay);
        sliding.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // COLLAPSED shows the mini player, EXPANDED calls onShow and DRAGGING hides the
                // mini player; HIDDEN, ANCHORED and any other state are ignored.
                switch (newState) {
                    case COLLAPSED:
                        musicController.showPlayer();
                        break;
                    case EXPANDED:
                        musicController.onShow();
                        break;
                    case DRAGGING:
                        musicController.hidePlayer();
                        break;
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }
        });
        // Closing from the controller sets the panel height to 0 without changing the panel state.
        musicController.setCloseListener(this::resetPanelHeight);
    }

    private void resetPanelHeight() {
        sliding.setPanelHeight(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // When code 1111 returns with the media permissions still missing, they are requested
        // again; code 1357 posts DialogVisibilityEvent(true) on the default EventBus.
        if (requestCode == 1111) {
            if (!AppUtils.hasMediaPermissions(context)) {
                requestPermissions(AppUtils.getMediaPermissions(), requestCode);
            }
        } else if (requestCode == 1357) {
            EventBus.getDefault().post(new DialogVisibilityEvent(true));
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When a code 1111 request still leaves the media permissions missing, a snackbar anchored
        // in flRoot is shown with the same code.
        if (requestCode == 1111) {
            if (!AppUtils.hasMediaPermissions(context)) {
                AppUtils.showStoragePermissionSnackbar(activity, flRoot, 1111);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An existing receiver, whether from MainActivity or an earlier screen, is not registered
        // again. It is only repointed at this listener below, and registeredReceiver stays null so
        // onDestroy leaves it registered.
        if (MainActivity.musicStateReceiver == null) {
            registerMusicReceiver();
        }
        MainActivity.musicStateReceiver.setListener(musicListener);
        // The panel opens only while a track index of 0 or more is current; a negative index
        // leaves the panel at whatever height it already had.
        if (MusicRemote.getCurrentIndex() >= 0) {
            showSlidingPanel(MusicRemote.getCurrentIndex(), MusicRemote.getCurrentPosition() / 1000);
            musicController.updatePlayPauseIcon();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared field is emptied only while it still holds this activity's receiver, so the
        // next screen registers a new one. A receiver already dropped is only logged, as in
        // MainActivity.
        if (registeredReceiver != null) {
            try {
                unregisterReceiver(registeredReceiver);
            } catch (Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }
            if (MainActivity.musicStateReceiver == registeredReceiver) MainActivity.musicStateReceiver = null;
        }
    }
}
