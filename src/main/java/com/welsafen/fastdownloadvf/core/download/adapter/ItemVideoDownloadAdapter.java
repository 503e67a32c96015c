/*
 * Shows a list of video Stream entries as RecyclerView rows, each giving the stream's resolution
 * and size text. Rows take the same path as in the audio adapter: onCreateViewHolder inflates the
 * row layout, ButterKnife binds the holder's views, and bind reads streams at the given position.
 * Unlike the audio rows, the resolution text is shown unchanged, and the size view is hidden when
 * setting its text fails.
 */
package com.welsafen.fastdownloadvf.core.download.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FirebaseEvents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welsafen.fastdownloadvf.R;
import com.library.python_search_getlink.common.model.Stream;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class ItemVideoDownloadAdapter extends RecyclerView.Adapter<ItemVideoDownloadAdapter.DownloadHolder> {


    public final Context context;

    /**
     * The reference is final but the list's contents can still change, and a null list yields zero
     * rows.
     */
    public final List<Stream> streams;
    public final String videoName;


    public ItemVideoDownloadAdapter(Context context, List<Stream> streams, String videoName) {
        this.context = context;
        this.streams = streams;
        this.videoName = videoName;

    }

    @Override
    public void onBindViewHolder(@NonNull DownloadHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public DownloadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, since RecyclerView attaches
        // rows on its own.
        View view = LayoutInflater.from(context).inflate(R.layout.item_type_and_size_video_downloader, parent, false);
        return new DownloadHolder(view);
    }

    @Override
    public int getItemCount() {
        return streams == null ? 0 : streams.size();
    }

    @SuppressLint("NonConstantResourceId")
    public class DownloadHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_name_type)
        TextView txt_name_type;
        @BindView(R.id.txt_size)
        TextView txt_size;
        @BindView(R.id.im_quality)
        ImageView imQuality;

        public DownloadHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


        public void bind(int position) {
            try {
                Stream stream = streams.get(position);
                String resolution = stream.resolution;
                txt_name_type.setText(resolution);
                // The inner try makes a failure on the size text hide only txt_size, so the
                // resolution already set stays on the row.
                try {
                    txt_size.setText(stream.sizeText);
                    // VISIBLE is set each time because a recycled holder may still be GONE from an
                    // earlier row whose size failed.
                    txt_size.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    txt_size.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                // The outer catch covers the list lookup and the resolution text. The error is
                // printed and logged, and the row keeps its recycled contents.
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }

    }
}
