/*
 * Keeps one process-wide static link to the player service. bindService binds from an activity and
 * records the connection. BoundServiceConnection stores the connected binder in the shared service
 * field, and the static wrappers forward calls through it while it is non-null. Most wrappers turn
 * a missing service into a no-op or a false result and swallow or log remote failures.
 * startPlayback binds first when nothing is held and plays once connected; unbind and unbindAll
 * release connections and clear service once none remain.
 */
package com.welsafen.fastdownloadvf.service.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import app.analytics.FirebaseEvents;

import app.settings.LinkLogger;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaybackServiceHelper {

    /**
     * Set when a connection comes up, cleared by unbindAll and by unbind once the last connection
     * is removed; every wrapper null-checks it before calling through.
     */
    public static MediaPlaybackService service = null;
    /**
     * Keyed by the wrapper created for each bind call. The value is the connection that must be
     * passed back to unbindService.
     */
    public static HashMap<Context, BoundServiceConnection> connections = new HashMap<>();
    /**
     * The activity most recently passed to bindService; setKeepAlive uses it to send a start
     * command when no service is held.
     */
    public static Context appContext;

    /**
     * Returned by bindService so unbind can look up the exact wrapper used as the map key.
     */
    public static class BindingHandle {
        public ContextWrapper wrapper;

        public BindingHandle(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    /**
     * Binding is asynchronous: a non-null handle only means the bind request was accepted, and
     * service is set later in onServiceConnected. Returns null when bindService returns false or
     * any exception is thrown; the exception's message is logged.
     */
    public static BindingHandle bindService(Activity activity, ServiceConnection callback) {
        try {

            appContext = activity;
            // When this activity is embedded in another, the outer activity is used, so the
            // binding belongs to it.
            Activity realActivity = activity.getParent();
            if (realActivity == null) {
                realActivity = activity;
            }
            ContextWrapper contextWrapper = new ContextWrapper(realActivity);
            // Before API 26 the service is also started, so it stays running as a started service
            // after unbinding. From API 26 it is only bound, and BIND_AUTO_CREATE creates it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                contextWrapper.startService(new Intent(contextWrapper, VideoPlayerService.class));
            }
            BoundServiceConnection binder = new BoundServiceConnection(callback);
            if (contextWrapper.bindService(
                    new Intent().setClass(contextWrapper, VideoPlayerService.class),
                    binder,
                    Context.BIND_AUTO_CREATE)) {

                // Only successful binds are recorded, so unbind finds entries only for connections
                // that actually need releasing.
                connections.put(contextWrapper, binder);
                return new BindingHandle(contextWrapper);
            }
        } catch (Exception ep) {
            LinkLogger.log("EEEE", ep.getMessage());
        }
        return null;
    }

    public static void onAppBackground() {
        if (service != null) {
            try {
                service.onAppBackground();
            } catch (Exception er) {
            }
        }
    }

    public static void onAppForeground() {
        if (service != null) {
            try {
                service.onAppForeground();
            } catch (Exception er) {
            }
        }
    }

    /**
     * Returns false both when nothing is bound and when the call throws, so false alone does not
     * tell the two apart.
     */
    public static boolean isActive() {
        if (service != null) {
            try {
                return service.isActive();
            } catch (Exception er) {
                return false;
            }
        }
        return false;
    }

    public static boolean isPlaying() {
        if (service != null) {
            try {
                return service.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
                return false;
            }
        }

        return false;

    }

    /**
     * Without network it only shows the settings prompt. When no service is held, context must be
     * an Activity because it is cast for binding, and a null context returns silently. When a
     * service is held, playMedia is called directly.
     */
    public static void startPlayback(Context context,String videoJson,String relatedVideosJson) {
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showSettingsPrompt(context);
        } else if(service == null) {
            if(context == null) {
                return;
            }
            // Bind first, then start playback once the service is connected
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // BoundServiceConnection sets the shared service before forwarding to this
                    // callback, so the field is normally non-null here.
                    if (PlaybackServiceHelper.service != null) {
                        try {
                            PlaybackServiceHelper.service.playMedia(videoJson,relatedVideosJson);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            FirebaseEvents.getInstance().logException(e);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LinkLogger.log("disconnect","disconnect");
                }
            };
            // The returned handle is not kept, so unbind(BindingHandle) cannot target this
            // binding; unbindAll still releases it.
            PlaybackServiceHelper.bindService((Activity) context, connection);
        } else {
            try {
                service.playMedia(videoJson,relatedVideosJson);
            } catch (RemoteException e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }
    }

    public static void pausePlayback() {
        if (service != null) {
            try {
                service.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }
    }

    public static void resumePlayback() {
        if (service != null) {
            try {
                service.play();
            } catch (RemoteException e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }
    }

    public static void stopPlayback() {
        if (service != null) {
            try {
                service.stop();
            } catch (Exception er) {
            }
        }
    }

    public static void setKeepAlive(boolean keepAlive)
    {
        if(service != null) {
            try {
                service.setKeepAlive(keepAlive);
            }catch (Exception er) {

            }
        }
        else {
            // Not bound: notify the service through a start command instead
            Intent intent = new Intent(appContext, VideoPlayerService.class);
            intent.putExtra("com.welsafen.fastdownloadvf.STATE_STOP_SERVICE_NULL", "com.welsafen.fastdownloadvf.STATE_STOP_SERVICE_NULL");
            appContext.startService(intent);
        }
    }

    public static void unbindAll() {
        try {
            // Iterate over a copy, entries are removed inside the loop
            for (Context c : new ArrayList<>(connections.keySet())) {
                BoundServiceConnection bound = connections.remove(c);
                if (bound != null) {
                    c.unbindService(bound);
                }
            }
            connections.clear();
            service = null;
        } catch (Exception e) {
        }
    }

    /**
     * A null or unknown handle is a no-op. service is cleared only when no connections remain:
     * with two activities bound, unbinding one leaves service usable for the other.
     */
    public static void unbind(BindingHandle bindingHandle) {
        if (bindingHandle == null) {
            return;
        }
        ContextWrapper wrapper = bindingHandle.wrapper;
        BoundServiceConnection bound = connections.remove(wrapper);
        if (bound == null) {
            return;
        }
        wrapper.unbindService(bound);
        if (connections.isEmpty()) {
            service = null;
        }
    }

    /**
     * Wraps the caller's callback so the shared service field is updated on every connection
     * before the caller is told.
     */
    public static class BoundServiceConnection implements ServiceConnection {

        public ServiceConnection bindedCallback;

        public BoundServiceConnection(ServiceConnection bindedCallback) {
            this.bindedCallback = bindedCallback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface yields the stub itself when the service runs in this process and a Proxy
            // otherwise.
            PlaybackServiceHelper.service = MediaPlaybackService.Stub.asInterface(service);
            if (bindedCallback != null) {
                bindedCallback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (bindedCallback != null) {
                bindedCallback.onServiceDisconnected(name);
            }
            // Runs after the caller's disconnect callback; stopPlayback swallows any exception
            // from the call.
            stopPlayback();
        }
    }
}
