/*
 * Feeds a RecyclerView from one shared list mixing video entries with native ad wrappers. It uses
 * the same codes as the audio list: 102 for NativeAdHolder, 104 for NativeAdItem, 101 otherwise.
 * Video rows show a file thumbnail, duration, title, and size with date. A tap on the row or
 * checkbox goes through handleItemClick, which gives the VideoActionListener a path and title. A
 * tap on the more icon gives the listener the position. Exceptions in binding and clicks are
 * printed and logged to Firebase.
 */
package com.welsafen.fastdownloadvf.core.myfile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anythink.nativead.api.ATNativeAdView;
import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.core.myfile.entity.MediaObject;
import com.welsafen.fastdownloadvf.core.myfile.entity.VideoEntity;

import app.analytics.FirebaseEvents;
import app.util.ImageLoader;
import app.util.AppUtils;

import app.ads.GoogleNativeAdHolder;
import app.ads.AnythinkNativeAdHolder;
import app.ads.NativeAdHolder;
import app.ads.NativeAdItem;

import listener.VideoActionListener;

import java.util.ArrayList;

/**
 * The lint warning is muted because txtVideoInfo gets concatenated text.
 */
@SuppressLint("SetTextI18n")
public class MyFileVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, and it is read live, so any change to it needs
     * a matching notify call.
     */
    public ArrayList<Object> items;
    public final Context context;
    public VideoActionListener actionListener;
    /**
     * Zero passes the entity's own path on; any other value redirects it into the hidden folder
     * built in handleItemClick.
     */
    public final int mode;

    public MyFileVideoAdapter(Context context, ArrayList<Object> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    private void onCheckClick(VideoHolder holder, int pos, View v) {
        handleItemClick(holder, true, pos);
    }

    /**
     * pos can be RecyclerView.NO_POSITION (-1) and is passed on unchecked. No try block wraps this
     * call, so the listener must be set first.
     */
    private void onMoreClick(int pos, View v) {
        actionListener.onMoreClick(pos);
    }

    /**
     * Holder for video rows. VideoHolder_ViewBinding fills its annotated fields, so the ids and
     * field names here must match that class.
     */
    @SuppressLint("NonConstantResourceId")
    public class VideoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkb)
        CheckBox checkb;
        @BindView(R.id.imgVideo)
        ImageView imgVideo;
        @BindView(R.id.imgMusicMore)
        ImageView imgMusicMore;
        @BindView(R.id.txtVideoName)
        TextView txtVideoName;
        @BindView(R.id.txtVideoDuration)
        TextView txtVideoDuration;
        @BindView(R.id.txtVideoInfo)
        TextView txtVideoInfo;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Unlike the audio adapter, this passes a path and title rather than the position. An ad item,
     * or -1 from a detached row, throws in the cast or get. The catch logs it, and the listener is
     * not called.
     */
    public void handleItemClick(RecyclerView.ViewHolder viewHolder, boolean isSelect, int position) {
        try {
            VideoHolder holder = (VideoHolder) viewHolder;
            MediaObject videoEntity = (VideoEntity) items.get(position);
            String realPathVideo = videoEntity.getPath();
            // For example, with a non-zero mode, '/Movies/a.mp4' becomes the external storage root
            // followed by '/Download/VideoDownloader/.secret/.nomedia/.video/&Movies&a.mp4'.
            if (mode != 0) {
                // hidden videos are stored in the secret folder under their path with "/" replaced by "&"
                realPathVideo = android.os.Environment.getExternalStorageDirectory() + "/Download/VideoDownloader/.secret/.nomedia/.video/" + realPathVideo.replace("/", "&");
            }
            actionListener.onItemClick(realPathVideo, videoEntity.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ad wrappers are tested first. Anything else, including a position that throws, falls back to
     * 101. These codes must match onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (items.get(position) instanceof NativeAdHolder) {
                return 102;
            }
            if (items.get(position) instanceof NativeAdItem) {
                return 104;
            }
        } catch (Exception ignored) {
        }
        return 101;
    }

    public void setActionListener(VideoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof GoogleNativeAdHolder) {
                Object item = this.items.get(position);
                if (item instanceof NativeAdHolder) {
                    ((GoogleNativeAdHolder) holder).bind(((NativeAdHolder) item).getNativeAd(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else if (holder instanceof AnythinkNativeAdHolder) {
                Object item = this.items.get(position);
                if (item instanceof NativeAdItem) {
                    ((AnythinkNativeAdHolder) holder).bind(((NativeAdItem) item).getNativeAd(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                // If an ad item reaches a VideoHolder, this cast throws; the catch logs it and the
                // row keeps its old contents.
                VideoEntity videoModel = (VideoEntity) this.items.get(position);
                final VideoHolder videoHolder = (VideoHolder) holder;

                // The thumbnail is taken from the video file's path.
                ImageLoader.loadFileThumbnail(this.context, videoModel.getPath(), videoHolder.imgVideo);

                videoHolder.txtVideoDuration.setText(videoModel.getTimeVideo());
                videoHolder.txtVideoName.setText(videoModel.getTitle());

                videoModel.getPath().split("\\.");

                // The size text uses AppUtils.formatBytes, which is a different formatter from the
                // audio list's formatStorageSize.
                String formattedFileSize = AppUtils.formatBytes(videoModel.getFileSize());

                videoHolder.txtVideoInfo.setText(formattedFileSize + " | " + videoModel.getVideoDate());
                // Setting both visibilities on every bind also resets recycled rows.
                videoHolder.checkb.setVisibility(View.GONE);
                videoHolder.imgMusicMore.setVisibility(View.VISIBLE);
                // The listeners read the holder's position at the tap, since a row that an
                // insert or removal above it moves is not bound again.
                videoHolder.checkb.setOnClickListener(view -> onCheckClick(videoHolder, videoHolder.getBindingAdapterPosition(), view));
                videoHolder.imgMusicMore.setOnClickListener(v -> onMoreClick(videoHolder.getBindingAdapterPosition(), v));
                // A tap on the row opens the item with isSelect false, reading the position at tap
                // time. handleItemClick uses that position only to fetch the item.
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleItemClick(videoHolder, false, videoHolder.getBindingAdapterPosition());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    /**
     * Codes 102 and 101, and any unknown code, inflate a layout by numeric id without attaching it
     * to parent. The Google ad layout id is the same one the audio adapter uses.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 102:
                view = LayoutInflater.from(context).inflate(2131558605, parent, false);
                return new GoogleNativeAdHolder(view);
            case 104:
                // This view is built from the parent's context, while the inflated rows use the
                // adapter's context.
                ATNativeAdView atNativeAdView = new ATNativeAdView(parent.getContext());
                return new AnythinkNativeAdHolder(atNativeAdView);
            case 101:
            default:
                view = LayoutInflater.from(context).inflate(2131558604, parent, false);
                return new VideoHolder(view);
        }
    }
}
