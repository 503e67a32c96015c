/*
 * Receives the outcome of fetching one video: the Video with a time value, or an exception.
 */
package com.library.python_search_getlink.common.callback;

import androidx.annotation.NonNull;

import com.library.python_search_getlink.common.model.Video;

public interface GetLinkCallback extends SourceOnlineCallback{
    void onSuccess(@NonNull Video video, long time);
    void onError(Exception e);
}
