/*
 * Backs a RecyclerView of search results in which Video entries and native ads of two kinds share
 * one list of plain Objects. getItemViewType maps each entry's class to a numeric view type,
 * onCreateViewHolder builds the matching holder for that number, and onBindViewHolder fills it
 * from the entry at the same position. The list passed to the constructor is kept by reference, so
 * appendVideos, replaceVideos and the caller all act on the same list, and each change redraws the
 * whole list. Video row clicks and download-icon clicks go to the RelatedVideoListener.
 */
package com.welsafen.fastdownloadvf.core.search.adapter;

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

import com.anythink.nativead.api.ATNativeAdView;
import com.welsafen.fastdownloadvf.R;
import com.library.python_search_getlink.common.model.Video;

import app.ads.AnythinkNativeAdHolder;
import app.ads.GoogleNativeAdHolder;
import app.ads.NativeAdHolder;
import app.ads.NativeAdItem;
import app.util.ImageLoader;

import related.RelatedVideoListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Holds Video, NativeAdHolder or NativeAdItem entries; ads are inserted by outside code, since
     * the methods here only add Video objects.
     */
    public final List<Object> items;
    public final RelatedVideoListener listener;

    public SearchAdapter(Context context, List<Object> items, RelatedVideoListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * New videos go after any existing entries, ads included, and every row is then rebound.
     */
    public void appendVideos(List<Video> newVideos) {
        items.addAll(newVideos);
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * Clearing removes ad entries as well as videos, so only the new videos remain until outside
     * code adds ads back.
     */
    public void replaceVideos(List<Video> newVideos) {
        items.clear();
        items.addAll(newVideos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is reported as an empty one.
        if (this.items == null){
            return 0;
        }
        return this.items.size();
    }

    // 102: Google native ad, 104: Anythink native ad, 101: video
    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither ad class, Video included, falls through to 101.
        if (items.size() > 0) {
            if (items.get(position) instanceof NativeAdHolder) {
                return 102;
            } else if (items.get(position) instanceof NativeAdItem){
                return 104;
            }
        }
        return 101;
    }

    /**
     * Builds a fresh list of only the Video entries, in list order; for example [video A, ad,
     * video B] gives [A, B].
     */
    public final List<Video> getVideos() {
        List<Video> videoList = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Video) {
                videoList.add((Video) item);
            }
        }
        return videoList;
    }

    // The ad item, if any, sits at position 2
    public void setHeaderLoading(boolean isLoading) {
        // Position 2 exists only when the list has three or more entries; only that row is
        // refreshed, and the flag goes unchanged to whichever ad type sits there.
        if (items.size() >= 3) {
            Object object = items.get(2);
            if (object instanceof NativeAdItem) {
                ((NativeAdItem) object).setWrapHeight(isLoading);
                notifyItemChanged(2);
            } else if (object instanceof NativeAdHolder) {
                ((NativeAdHolder) object).setVisible(isLoading);
                notifyItemChanged(2);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A holder is bound only when the entry at its position has the matching type; an ad
        // holder facing another entry type is left as it was.
        if (holder instanceof GoogleNativeAdHolder) {
            Object object = items.get(position);
            if (object instanceof NativeAdHolder) {
                GoogleNativeAdHolder googleNativeAdHolder = (GoogleNativeAdHolder) holder;
                NativeAdHolder nativeAdHolder = (NativeAdHolder) object;
                googleNativeAdHolder.bind(nativeAdHolder.getNativeAd(), nativeAdHolder.getLayoutHeight());
            }

        } else if (holder instanceof AnythinkNativeAdHolder) {
            Object object = items.get(position);
            if (object instanceof NativeAdItem) {
                AnythinkNativeAdHolder anythinkNativeAdHolder = (AnythinkNativeAdHolder) holder;
                NativeAdItem nativeAdItem = (NativeAdItem) object;
                anythinkNativeAdHolder.bind(nativeAdItem.getNativeAd(), nativeAdItem.getLayoutHeight());
            }
        } else if (holder instanceof VideoHolder) {
            // The cast relies on getItemViewType having returned 101 for this position, which
            // happens for any entry that is not an ad.
            Video video = (Video) items.get(position);
            VideoHolder itemHolder = (VideoHolder) holder;

            // Entries whose from is "yt" get a thumbnail address built from their id; all others
            // use their own thumbnail field.
            if (video.from.equals("yt")) {
                String thumnailUrl = String.format("https://i.ytimg.com/vi/%s/hqdefault.jpg", video.id);
                ImageLoader.loadImage(context, thumnailUrl, itemHolder.imgMusic);
            } else {
                ImageLoader.loadImage(context, video.thumbnail, itemHolder.imgMusic);
            }


            itemHolder.txtTitleVideo.setText(video.name);
            itemHolder.txtChannelName.setText(video.uploaderName);
            // A duration of exactly "00:00" hides the label, but the text is still set so the view
            // holds the current value if a recycled row shows it again.
            if (video.durationText.equals("00:00")) {
                itemHolder.txtDuration.setVisibility(View.GONE);
            } else {
                itemHolder.txtDuration.setVisibility(View.VISIBLE);
            }
            itemHolder.txtDuration.setText(video.durationText);

            // Listeners are replaced on every bind, so a recycled row reports its current video;
            // the video list is rebuilt at click time, not at bind time.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onVideoClick(video, getVideos());
                }
            });
            itemHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownloadClick(video);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 104 builds its ad view in code, while 102 and every other value inflate a layout;
        // any unknown type gets a video row.
        switch (viewType){
            case 104:
                ATNativeAdView nativeView = new ATNativeAdView(parent.getContext());
                return new AnythinkNativeAdHolder(nativeView);
            case 102:
                View viewNative = LayoutInflater.from(context).inflate(R.layout.item_native, parent, false);
                return new GoogleNativeAdHolder(viewNative);
            default:
                View root = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
                return new VideoHolder(root);
        }
    }

    @SuppressLint("NonConstantResourceId")
    public static class VideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_music)
        ImageView imgMusic;
        @BindView(R.id.title_video)
        TextView txtTitleVideo;
        @BindView(R.id.txt_channel_name)
        TextView txtChannelName;
        @BindView(R.id.txt_duration)
        TextView txtDuration;
        @BindView(R.id.img_download)
        ImageView imgDownload;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; onBindViewHolder depends on them being
            // non-null.
            ButterKnife.bind(this, itemView);
        }
    }

}
