/*
 * Receives a search outcome: a list of Video results with a time value, or an exception;
 * isTYBlackList returns a yes-or-no check on one item's key, thumbnail, title, owner and channel
 * id.
 */
package com.library.python_search_getlink.common.callback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.library.python_search_getlink.common.model.Video;

import java.util.List;

public interface SearchCallback extends SourceOnlineCallback {
    void onSuccess(@NonNull List<Video> list, long time);
    void onError(Exception e);
    boolean isTYBlackList (Context context, String keyCheck, String thumb, String titleCheck, String owner, String idChannelCheck);
}
