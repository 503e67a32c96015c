/*
 * Runs a callback and returns its value, or the given default when it throws any Exception; a null
 * from invoke is returned unchanged.
 */
package com.library.python_search_getlink.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TryCatchExtension {
    public static <T> T tryc(@NonNull TryCatchCallback<T> tryCatchCallback, @Nullable T defaultT){
        try {
            return tryCatchCallback.invoke();
        }catch (Exception e){
            return defaultT;
        }
    }

    public interface TryCatchCallback<T> {
        @Nullable
        T invoke() throws Exception;
    }
}
