/*
 * Completes a TaskCompletionSource with the Firebase installation ID once an entry is registered,
 * unregistered or errored, and returns true only then. Other states and any exception return false
 * and leave the task open. trySetResult ignores a second completion.
 */
package app.installations;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public class InstallationIdListener implements InstallationStateHandler {
    public final TaskCompletionSource<String> taskCompletionSource;

    public InstallationIdListener(TaskCompletionSource<String> taskCompletionSource) {
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public boolean onException(Exception e) {
        return false;
    }

    @Override
    public boolean onStateReceived(PersistedInstallationEntry persistedInstallationEntry) {
        if (!persistedInstallationEntry.isUnregistered() && !persistedInstallationEntry.isRegistered() && !persistedInstallationEntry.isErrored()) {
            return false;
        }
        this.taskCompletionSource.trySetResult(persistedInstallationEntry.getFirebaseInstallationId());
        return true;
    }
}
