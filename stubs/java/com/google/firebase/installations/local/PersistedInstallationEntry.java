// Stand-in for Firebase Installations' stored entry (its server can't be had): an installation id
// with its registration state.
package com.google.firebase.installations.local;

public class PersistedInstallationEntry {
    public enum RegistrationStatus {
        NOT_GENERATED,
        UNREGISTERED,
        REGISTERED,
        REGISTER_ERROR
    }

    private final String firebaseInstallationId;
    private final RegistrationStatus status;

    public PersistedInstallationEntry(String firebaseInstallationId, RegistrationStatus status) {
        this.firebaseInstallationId = firebaseInstallationId;
        this.status = status;
    }

    public String getFirebaseInstallationId() {
        return firebaseInstallationId;
    }

    public boolean isRegistered() {
        return status == RegistrationStatus.REGISTERED;
    }

    public boolean isUnregistered() {
        return status == RegistrationStatus.UNREGISTERED;
    }

    public boolean isErrored() {
        return status == RegistrationStatus.REGISTER_ERROR;
    }
}
