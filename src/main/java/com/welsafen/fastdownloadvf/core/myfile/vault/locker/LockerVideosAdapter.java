/*
 * Adapts the video list it is given to a RecyclerView of item_locker_video rows. The list is the
 * one the fragment passes in and keeps changing, so the fragment must call a notify method after
 * each change. Each row shows a check icon taken from the entity's flag, a thumbnail loaded from
 * the file path, the title, and a line with the size and extension.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;

import app.analytics.FirebaseEvents;
import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class LockerVideosAdapter extends RecyclerView.Adapter<
        LockerVideosAdapter.LockerVideosViewHolder> {
    public final Context context;
    /**
     * Stored as given, without a copy.
     */
    public final ArrayList<VideoEntity> items;

    public LockerVideosAdapter(Context context, ArrayList<VideoEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull LockerVideosViewHolder holder, int position) {
        VideoEntity video = items.get(position);
        holder.bind(video);
    }

    @NonNull
    @Override
    public LockerVideosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.item_locker_video, parent, false);
        return new LockerVideosAdapter.LockerVideosViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NonConstantResourceId")
    public class LockerVideosViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imCheck)
        ImageView imCheck;
        @BindView(R.id.imgVideo)
        ImageView imgVideo;

        @BindView(R.id.txtVideoName)
        TextView txtVideoName;
        @BindView(R.id.txtVideoInfo)
        TextView txtVideoInfo;

        public LockerVideosViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Any exception while filling a row is logged and leaves the row partly filled.
         */
        public void bind(VideoEntity video) {
            try {
                imCheck.setImageResource(video.getCheck() ? R.drawable.ic_select_sc : R.drawable.ic_default_sc);
                ImageLoader.loadFileThumbnail(context, video.getPath(), imgVideo);
                txtVideoName.setText(video.getTitle());
                // The extension is the text after the last dot: "/d/clip.mp4" gives "mp4", while a
                // path with no dot shows the whole path.
                String[] extensions = video.getPath().split("\\.");
                txtVideoInfo.setText(String.format("%s | %s",AppUtils.formatStorageSize(video.getFileSize()),extensions[extensions.length - 1]));
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }
    }

}
