/*
 * Feeds a RecyclerView from one shared list that mixes audio entries with two kinds of native ad
 * wrapper. getItemViewType turns each item into a code, onCreateViewHolder builds a holder for
 * that code, and onBindViewHolder fills the holder from the same list. Audio rows show title, size
 * with artist, and date. Taps on the more icon and checkbox go to the ItemClickListener given to
 * setActionListener. Exceptions in binding and in handleItemClick are printed and logged to
 * Firebase rather than thrown.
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
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;

import app.analytics.FirebaseEvents;
import app.util.ImageLoader;
import app.util.AppUtils;

import app.ads.GoogleNativeAdHolder;
import app.ads.AnythinkNativeAdHolder;
import app.ads.NativeAdHolder;
import app.ads.NativeAdItem;

import listener.ItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyFileMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy, and it is read live, so any change to it needs
     * a matching notify call on the adapter.
     */
    public List<Object> items;
    public final Context context;
    public ItemClickListener actionListener;
    /**
     * Zero keeps paths as they are; any other value makes handleItemClick replace each '/' with
     * '&'.
     */
    public final int mode;
    /**
     * This single formatter uses the default locale and is shared by every bind. SimpleDateFormat
     * holds mutable state, so use it only from the binding thread.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public MyFileMusicAdapter(Context context, List<Object> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }
    private void onCheckClick(MusicHolder holder, int pos, View v) {
        handleItemClick(holder, true, pos);
    }
    /**
     * pos can be RecyclerView.NO_POSITION (-1) if the row has left the adapter; it is passed on
     * unchecked. No try block wraps this call, so the listener must be set before rows can be
     * tapped.
     */
    private void onMoreClick(int pos, View v) {
        actionListener.onMoreClick(pos);
    }
    /**
     * Holder for audio rows. MusicHolder_ViewBinding fills its annotated fields, so the ids and
     * field names here must match that class.
     */
    @SuppressLint("NonConstantResourceId")
    public class MusicHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkb)
        CheckBox checkb;
        @BindView(R.id.imgAvatar)
        ImageView imgAvatar;
        @BindView(R.id.imgMusicMore)
        ImageView imgMusicMore;
        @BindView(R.id.txtSongName)
        TextView txtSongName;
        @BindView(R.id.txtSongInfo)
        TextView txtSongInfo;
        @BindView(R.id.txtDate)
        TextView txtDate;

        public MusicHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Casts the holder and item to the audio types, then reports only the position to onItemClick.
     * An ad item, or -1 from a detached row, throws ClassCastException or
     * IndexOutOfBoundsException. The catch then logs it, and the listener is not called.
     */
    public void handleItemClick(RecyclerView.ViewHolder viewHolder, boolean isSelect, int position) {
        try {
            MusicHolder holder = (MusicHolder) viewHolder;
            AudioEntity audioEntity = (AudioEntity) items.get(position);
            String realPathSong = audioEntity.getPath();
            // For example, '/Music/a.mp3' becomes '&Music&a.mp3'.
            if (mode != 0) {
                realPathSong = realPathSong.replace("/", "&");
            }
            actionListener.onItemClick(position);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ad wrappers are tested first. Anything else, including a position that throws, falls back to
     * 101, the audio row. These codes must match the cases in onCreateViewHolder.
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

    public void setActionListener(ItemClickListener listener) {
        this.actionListener = listener;
    }


    /**
     * Dispatches on the holder's class. An ad holder is bound only if the item is the matching
     * wrapper; otherwise it keeps its previous ad.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof GoogleNativeAdHolder) {
                Object item = items.get(position);
                if (item instanceof NativeAdHolder) {
                    ((GoogleNativeAdHolder) holder).bind(((NativeAdHolder) item).getNativeAd(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else if (holder instanceof AnythinkNativeAdHolder) {
                Object item = items.get(position);
                if (item instanceof NativeAdItem) {
                    ((AnythinkNativeAdHolder) holder).bind(((NativeAdItem) item).getNativeAd(), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                // If an ad item reaches a MusicHolder, this cast throws; the catch logs it and the
                // row keeps its old contents.
                AudioEntity audioEntity = (AudioEntity) items.get(position);
                MusicHolder musicHolder = (MusicHolder) holder;
                musicHolder.txtSongName.setText(audioEntity.getTitle());
                musicHolder.txtSongInfo.setText(AppUtils.formatStorageSize(audioEntity.getFileSize()) + " | " + audioEntity.getArtistName());
                // The value is treated as seconds and scaled to milliseconds in long arithmetic,
                // so 1700000000 becomes 1700000000000.
                musicHolder.txtDate.setText(dateFormat.format(new Date(audioEntity.getTimeModified() * 1000L)));
                ImageLoader.loadAlbumArt(context, audioEntity.getImageThumb(), musicHolder.imgAvatar);
                // Setting both visibilities on every bind also resets recycled rows.
                musicHolder.checkb.setVisibility(View.GONE);
                musicHolder.imgMusicMore.setVisibility(View.VISIBLE);

                // Listeners are replaced on each bind. They read the holder's position when
                // tapped, since a range notify can move the row without binding it again.
                musicHolder.checkb.setOnClickListener(view -> onCheckClick(musicHolder, musicHolder.getBindingAdapterPosition(), view));
                musicHolder.imgMusicMore.setOnClickListener(v -> onMoreClick(musicHolder.getBindingAdapterPosition(), v));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
        }
    }


    /**
     * Codes 102 and 101, and any unknown code, inflate a layout by numeric id without attaching it
     * to parent. Code 104 builds an ATNativeAdView from the parent's context.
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
                ATNativeAdView atNativeAdView = new ATNativeAdView(parent.getContext());
                return new AnythinkNativeAdHolder(atNativeAdView);
            case 101:
            default:
                view = LayoutInflater.from(context).inflate(2131558602, parent, false);
                return new MusicHolder(view);
        }
    }
}
