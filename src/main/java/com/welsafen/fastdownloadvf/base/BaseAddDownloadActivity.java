/*
 * Builds on BaseActivity to resolve video links, launch playback and react to broadcasts from the
 * player. resolveVideoLink checks the network and shows the progress dialog. It then asks other
 * dialogs to hide through DialogVisibilityEvent(false) and calls ApiHelper.getLink. A result opens
 * BottomSheetDownloadFragment, and a failure restores the dialogs with
 * DialogVisibilityEvent(true). Below Android O, onCreate binds the playback service and registers
 * VideoReceiver once the service connects, guarded by a static flag. onDestroy undoes both.
 * openPlayer chooses between the PiP activity, the background service and the inline player.
 */
package com.welsafen.fastdownloadvf.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdsInitializer;

import app.analytics.FirebaseEvents;

import app.settings.LinkLogger;

import app.util.AppUtils;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.download.BottomSheetDownloadFragment;
import com.welsafen.fastdownloadvf.service.player.PlaybackServiceHelper;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerNoTop;
import com.welsafen.fastdownloadvf.service.player.VideoPlayerPiP;
import com.google.gson.Gson;
import com.library.python_search_getlink.common.ApiHelper;
import com.library.python_search_getlink.common.callback.GetLinkCallback;
import com.library.python_search_getlink.common.model.Video;

import org.greenrobot.eventbus.EventBus;

import events.DialogVisibilityEvent;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("UseCompatLoadingForDrawables")
public abstract class BaseAddDownloadActivity extends BaseActivity {

    /**
     * Created in onCreate by initProgressDialog. Before that, showProgress and dismissProgress hit
     * a null dialog, and the exception is caught and logged.
     */
    public ProgressDialog progressDialog;
    /**
     * Static, so the flag is shared by all instances. Once one activity has registered a receiver,
     * others will not register their own until that activity is destroyed.
     */
    public static boolean isReceiverRegistered;
    public VideoReceiver receiver;
    public PlaybackServiceHelper.BindingHandle playerServiceBinding;

    /**
     * The dialog is cancelable with the back key but has no cancel listener, so cancelling it does
     * not stop a running getLink request.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Wrapped because dismissing a dialog whose window is gone can throw. The error is logged, not
     * rethrown.
     */
    public void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public void showProgress() {
        try {
            progressDialog.show();
        } catch (Exception e) {
            FirebaseEvents.getInstance().logException(e);
        }
    }

    /**
     * With no network, the settings prompt is shown and nothing else happens: no progress, no
     * events, no request.
     */
    public void resolveVideoLink(@NonNull Video video) {
        if(!AppUtils.isNetworkAvailable(this)){
            AppUtils.showSettingsPrompt(this);
            return;
        }
        showProgress();
        // false hides other dialogs while the link resolves. Each failure path posts true to
        // restore them. Success posts nothing, because the bottom sheet takes over.
        EventBus.getDefault().post(new DialogVisibilityEvent(false));
        String searchEngine = AdsInitializer.getSearchEngine(context);
        FirebaseEvents.getInstance().logGetLink(context, searchEngine, video);
        // video.url is resolved with the search engine from AdsInitializer. The same engine name
        // is logged in the request, success and failure analytics events.
        ApiHelper.getLink(context, searchEngine, video.url, 30, new GetLinkCallback() {
            @Override
            public void onSuccess(@NonNull Video result, long timeMs) {
                try {
                    // The sheet is shown before the progress dialog is dismissed. If showing
                    // throws, the catch still dismisses the dialog and restores the other dialogs.
                    new BottomSheetDownloadFragment(context, result).show(getSupportFragmentManager(), "BottomSheetDownloadFragment");
                    dismissProgress();
                    FirebaseEvents.getInstance().logGetLinkSuccess(BaseAddDownloadActivity.this.context, searchEngine, result, timeMs);
                } catch (Exception e) {
                    dismissProgress();
                    EventBus.getDefault().post(new DialogVisibilityEvent(true));
                    e.printStackTrace();
                    FirebaseEvents.getInstance().logException(e);
                }
            }

            @Override
            public void onError(Exception e) {
                dismissProgress();
                EventBus.getDefault().post(new DialogVisibilityEvent(true));
                FirebaseEvents.getInstance().logGetLinkUnsuccess(BaseAddDownloadActivity.this.context, searchEngine, video, e);
                // Interruptions are recorded only as an unsuccessful get-link event. Other errors
                // are also reported through logException.
                if (!(e instanceof InterruptedException)) {
                    FirebaseEvents.getInstance().logException(e);
                }
            }

            // Exceptions the library reports without failing the request are logged only; the
            // progress dialog and other dialogs stay as they are.
            @Override
            public void onRecordException(@NonNull Exception e) {
                FirebaseEvents.getInstance().logException(e);
            }

        });
    }


    /**
     * From Android O up, any existing PiP instance is finished first, so only one PiP player
     * exists. The video and related list go as Gson JSON extras. Below O, the background service
     * is used when allowed; otherwise the inline player. videoPlayer is used only in that last
     * branch.
     */
    public void openPlayer(@NonNull Video video, VideoPlayerNoTop videoPlayer, List<Video> videoRelateList) {
        if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.O)) {
            if (VideoPlayerPiP.instance != null) {
                VideoPlayerPiP.instance.finish();
            }
            Intent playerIntent = new Intent(context, VideoPlayerPiP.class);
            playerIntent.putExtra("KEY_STR_VIDEO", new Gson().toJson(video));
            playerIntent.putExtra("KEY_STR_RELATIVE_VIDEOS", new Gson().toJson(videoRelateList));
            startActivity(playerIntent);
        } else if (appSettings.isBackgroundAllowed()) {
            PlaybackServiceHelper.startPlayback(context, new Gson().toJson(video),new Gson().toJson(videoRelateList ));
        } else {
            videoPlayer.playVideo(video,new Gson().toJson(videoRelateList ));
        }
    }

    /**
     * Leftover sticky broadcasts for the three actions are removed first, so registering does not
     * replay a stale state. Any failure to remove them is ignored.
     */
    public final void registerVideoReceiver() {
        try {
            removeStickyBroadcast(new Intent("com.welsafen.fastdownloadvf.SHARE_VIDEO"));
            removeStickyBroadcast(new Intent("com.welsafen.fastdownloadvf.STATE_SCREEN"));
            removeStickyBroadcast(new Intent("com.welsafen.fastdownloadvf.STATE_DOWNLOAD"));

        } catch (Exception ignored) {
        }

        // The flag is checked again in onServiceConnected, because another instance may register
        // between binding and connection.
        if (!isReceiverRegistered) {
            // The player broadcasts are only listened to while the playback service is bound.
            playerServiceBinding = PlaybackServiceHelper.bindService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (!isReceiverRegistered) {
                        receiver = new VideoReceiver(BaseAddDownloadActivity.this);
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.welsafen.fastdownloadvf.SHARE_VIDEO");
                        intentFilter.addAction("com.welsafen.fastdownloadvf.STATE_SCREEN");
                        intentFilter.addAction("com.welsafen.fastdownloadvf.STATE_DOWNLOAD");
                        registerReceiver(receiver, intentFilter);
                        isReceiverRegistered = true;
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // A disconnect unregisters the receiver and resets the static flag, so the
                    // next registerVideoReceiver call can bind again.
                    try {
                        if (isReceiverRegistered) {
                            unregisterReceiver(receiver);
                            isReceiverRegistered = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseEvents.getInstance().logException(e);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is cleared before super.onCreate, so each screen starts
        // non-fullscreen. The STATE_SCREEN broadcast may set the flag again later.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initProgressDialog();
        // The receiver is registered only below Android O. From O up, openPlayer uses the PiP
        // activity instead of the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            registerVideoReceiver();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what registerVideoReceiver took, so the next screen registers its own receiver.
        PlaybackServiceHelper.unbind(playerServiceBinding);
        // receiver is non-null only in the instance that registered it, so only that instance
        // resets the shared flag.
        if (receiver != null && isReceiverRegistered) {
            unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Holds the activity through a WeakReference, so the registered receiver does not keep it
     * alive. Broadcasts that arrive after it is collected are ignored.
     */
    public static final class VideoReceiver extends BroadcastReceiver {
        public final WeakReference<BaseAddDownloadActivity> activityRef;

        public VideoReceiver(BaseAddDownloadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressLint({"ResourceAsColor", "StringFormatInvalid"})
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final BaseAddDownloadActivity activity = activityRef.get();
            if (activity != null) {
                // The filter registered in registerVideoReceiver admits only these three actions.
                switch (action) {
                    case "com.welsafen.fastdownloadvf.SHARE_VIDEO":
                        final String shareUrl = intent.getStringExtra("URL_SHARE");
                        LinkLogger.log("FFF", "HHHHH" + shareUrl);
                        AppUtils.shareText(context, shareUrl);
                        break;
                    case "com.welsafen.fastdownloadvf.STATE_SCREEN":
                        String state = intent.getStringExtra("com.welsafen.fastdownloadvf.STATE_SCREEN");
                        // "full_screen" switches to landscape with the fullscreen flag. Any other
                        // value, or a missing extra, switches back to portrait and clears the
                        // flag.
                        if (state != null && state.equals("full_screen")) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        break;
                    case "com.welsafen.fastdownloadvf.STATE_DOWNLOAD":
                        String status_video = intent.getStringExtra("com.welsafen.fastdownloadvf.STATE_DOWNLOAD");
                        // The status extra is formatted into the download-status toast.
                        Toast.makeText(activity, String.format(activity.getString(R.string.toast_msg_download_status), status_video), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
