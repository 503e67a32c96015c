/*
 * Callback that receives persisted installation entries and failures, each returning whether the
 * handler has finished.
 */
package app.installations;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public interface InstallationStateHandler {
    boolean onException(Exception e);

    boolean onStateReceived(PersistedInstallationEntry persistedInstallationEntry);
}
