package com.welsafen.fastdownloadvf.core.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import us.shandian.giga.service.DownloadManager;
import us.shandian.giga.service.DownloadManagerService;

/**
 * The download service as Android runs it (after AppHost.start()): one instance that the screens
 * bind to and that also receives the start intents they send (Robolectric only records those).
 */
public final class DownloadHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent intent = new Intent(app, DownloadManagerService.class);
    private final DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class, intent).create().get();
    private int startId;

    public DownloadHost() {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadManagerService.class), service.onBind(intent));
    }

    public DownloadManager manager() {
        return ((DownloadManagerService.DownloadBinder) service.onBind(intent)).getDownloadManager();
    }

    /** The download folder of a tag ("audio" or "video"). */
    public File folder(String tag) {
        return new File(DownloadManagerService.getStorage(app, tag).getPath().getPath());
    }

    /** Hands each start intent sent so far to the service and runs the main looper, until done holds. */
    public void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (DownloadManagerService.class.getName().equals(started.getComponent().getClassName())) {
                    service.onStartCommand(started, 0, ++startId);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The single file in the folder once it holds as many bytes as expected. */
    public File landed(String tag, long length) throws InterruptedException {
        File[] files = new File[1];
        runUntil(() -> {
            File[] list = folder(tag).listFiles();
            files[0] = list != null && list.length == 1 ? list[0] : null;
            return files[0] != null && files[0].length() == length;
        });
        return files[0];
    }
}
