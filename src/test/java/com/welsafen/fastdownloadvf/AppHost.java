package com.welsafen.fastdownloadvf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.welsafen.fastdownloadvf.service.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import archive.ArchiveServer;
import mediastore.MediaStoreProvider;
import us.shandian.giga.service.DownloadManagerService;

/**
 * What the device and the network give the app when it runs under Robolectric: its own services
 * bound as Android binds them, the media provider, and the archive stand-in server on 127.0.0.1
 * that the archive.base.url and suggest.base.url settings point at.
 */
public final class AppHost {
    private AppHost() {
    }

    public static void start() throws Exception {
        // ButterKnife takes taps again once the main looper has run; Robolectric drops that run when a test ends
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        String base = ArchiveServer.start(new File("stubs/server/media"));
        System.setProperty("archive.base.url", base);
        System.setProperty("suggest.base.url", base);
        MediaStoreProvider.register();
        Application app = RuntimeEnvironment.getApplication();
        // the user allows the storage and media permissions that the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS);
        bind(app, DownloadManagerService.class);
        bind(app, MusicService.class);
    }

    /** Runs the main looper until done holds, for at most 10 s of real time. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void bind(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }
}
