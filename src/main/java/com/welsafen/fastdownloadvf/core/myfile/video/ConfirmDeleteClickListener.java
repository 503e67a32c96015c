/*
 * Click handler for a video's delete action: it keeps the fragment, the entity and its list
 * position, and on click has the fragment show its confirmation dialog with a DeleteVideoRunnable
 * built from itself.
 */
package com.welsafen.fastdownloadvf.core.myfile.video;

import android.view.View;

import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;

public class ConfirmDeleteClickListener implements View.OnClickListener {

    public final VideoEntity entity;
    public final int position;
    public final VideoMyFileFragment fragment;

    public ConfirmDeleteClickListener(VideoMyFileFragment fragment, VideoEntity entity, int position) {
        this.fragment = fragment;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        fragment.showConfirmDialog(new DeleteVideoRunnable(this));
    }
}
