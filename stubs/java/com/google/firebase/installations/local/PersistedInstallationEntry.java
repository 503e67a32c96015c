// Stand-in for Firebase Installations' stored entry (its server can't be had): an installation id
// with its registration state. No installation is made without the server, so none is created.
package com.google.firebase.installations.local;

public abstract class PersistedInstallationEntry {
    public abstract String getFirebaseInstallationId();

    public abstract boolean isRegistered();

    public abstract boolean isUnregistered();

    public abstract boolean isErrored();
}
