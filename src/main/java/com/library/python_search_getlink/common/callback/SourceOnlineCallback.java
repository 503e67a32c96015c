/*
 * Common parent of both result callbacks, declaring one exception-reporting hook.
 */
package com.library.python_search_getlink.common.callback;

import androidx.annotation.NonNull;

public interface SourceOnlineCallback {
    void onRecordException(@NonNull Exception exception);
}
