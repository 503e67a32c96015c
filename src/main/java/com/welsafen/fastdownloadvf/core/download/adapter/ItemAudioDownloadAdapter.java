/*
 * Shows a list of audio Stream entries as RecyclerView rows, each with a bitrate label and a size
 * text. onCreateViewHolder inflates the shared type-and-size row layout and wraps it in a
 * DownloadHolder, whose views ButterKnife binds. onBindViewHolder then passes only the position,
 * and the holder reads the stream from the adapter's streams list itself. So the list's contents
 * at bind time decide what each row shows.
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

@SuppressLint("NonConstantResourceId")
public class ItemAudioDownloadAdapter extends RecyclerView.Adapter<ItemAudioDownloadAdapter.DownloadHolder> {


    public final Context context;

    /**
     * May be null, and getItemCount then reports zero rows, so bind is never asked for a position
     * in it.
     */
    public List<Stream> streams;
    public final String videoName;


    public ItemAudioDownloadAdapter(Context context, List<Stream> streams, String videoName) {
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
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the layout's own layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_type_and_size_video_downloader, parent, false);
        return new DownloadHolder(view);
    }

    @Override
    public int getItemCount() {
        return streams == null ? 0 : streams.size();
    }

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
                // Example: a resolution of 128 is shown as 128kbps.
                String resolution = stream.resolution + "kbps";
                txt_name_type.setText(resolution);

                txt_size.setText(stream.sizeText);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }

    }
}
