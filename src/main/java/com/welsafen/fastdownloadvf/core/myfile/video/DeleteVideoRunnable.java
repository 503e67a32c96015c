package com.welsafen.fastdownloadvf.core.myfile.video;

import android.os.Build;

/**
 * Deletes the confirmed video. The path taken depends on the platform version.
 */
public class DeleteVideoRunnable implements Runnable {
    public final ConfirmDeleteClickListener listener;

    public DeleteVideoRunnable(ConfirmDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // On Android 11+ the video is removed through MediaStore, which may ask the user for consent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The id is stored before the attempt, so a retry after user consent targets the same
            // item.
            listener.fragment.pendingDeleteId = listener.entity.getId();
            listener.fragment.deleteMediaById(listener.fragment.pendingDeleteId);
        } else if (listener.fragment.deleteAt(listener.position)) {
            // On older versions, the file is deleted by position, and only a deleted file leaves
            // the list, which is refreshed right away.
            listener.fragment.notifyDataChanged();
            listener.fragment.showInfoDialog();
        }
    }
}
