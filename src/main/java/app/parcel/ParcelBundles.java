/*
 * Stores a VersionedParcelable in a Bundle by wrapping it in a ParcelImpl inside an inner Bundle
 * under key "a", and reads it back by reversing those steps.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

public class ParcelBundles {

    public static <T extends VersionedParcelable> T fromParcel(Parcelable parcelImpl) {
        // Any other Parcelable, and null, is rejected with IllegalArgumentException.
        if(parcelImpl instanceof ParcelImpl) {
            return ((ParcelImpl) parcelImpl).getVersionedParcel();
        } else {
            throw new IllegalArgumentException("Invalid parcel");
        }
    }

    @Nullable
    public static <T extends VersionedParcelable> T readFromBundle(@NonNull Bundle bundle, @NonNull String key) {
        // Any RuntimeException, including that IllegalArgumentException when slot "a" is empty or
        // of another type, becomes a null result.
        try {
            Bundle innerBundle = bundle.getParcelable(key);
            if(innerBundle == null) {
                return null;
            }

            // Setting this class's loader first lets the inner Bundle resolve ParcelImpl when it
            // unparcels.
            innerBundle.setClassLoader(ParcelBundles.class.getClassLoader());

            return fromParcel(innerBundle.getParcelable("a"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void writeToBundle(@NonNull Bundle bundle, @NonNull String key, @Nullable VersionedParcelable item) {
        // A null item writes nothing under the key.
        if(item != null) {
            Bundle innerBundle = new Bundle();
            innerBundle.putParcelable("a", toParcel(item));
            bundle.putParcelable(key, innerBundle);
        }
    }

    public static Parcelable toParcel(VersionedParcelable item) {
        return new ParcelImpl(item);
    }
}
