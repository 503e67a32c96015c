/*
 * Shows each AudioEntity in the given list as a row with a check icon, a title and a line with the
 * size and artist. It keeps the caller's list object, so LockerMusicFragment's edits to audioList
 * appear after its notify calls. onBindViewHolder reads the entity at that position again on every
 * bind.
 */
package com.welsafen.fastdownloadvf.core.myfile.vault.locker;

import android.annotation.SuppressLint;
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
import com.welsafen.fastdownloadvf.core.myfile.entity.AudioEntity;

import app.util.AppUtils;

import app.analytics.FirebaseEvents;

import java.util.ArrayList;

public class LockerMusicsAdapter extends RecyclerView.Adapter<LockerMusicsAdapter.LockerMusicsViewHolder> {

    /**
     * This is the same list object as LockerMusicFragment.audioList; it is not copied.
     */
    public final ArrayList<AudioEntity> items;

    public LockerMusicsAdapter(ArrayList<AudioEntity> arrayList) {
        items = arrayList;
    }

    @Override
    @NonNull
    public LockerMusicsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View singleMusic = LayoutInflater.from(parent.getContext()).inflate(R.layout.locker_music_item_layout, parent, false);
        return new LockerMusicsViewHolder(singleMusic);
    }

    @Override
    public void onBindViewHolder(@NonNull LockerMusicsViewHolder holder, int position) {
        AudioEntity item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint({"NonConstantResourceId"})
    public class LockerMusicsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imCheck)
        ImageView imCheck;
        @BindView(R.id.txtMusicName)
        TextView txtMusicName;
        @BindView(R.id.txtMusicInfo)
        TextView txtMusicInfo;

        public LockerMusicsViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields once for each holder, and bind relies on them being set.
            ButterKnife.bind(this, itemView);
        }

        public void bind(AudioEntity audio) {
            try {
                // The icon follows the entity's check flag, so a notify after toggling the flag is
                // enough to redraw it.
                imCheck.setImageResource(audio.getCheck() ? R.drawable.ic_check_all_more : R.drawable.ic_check);
                txtMusicName.setText(audio.getTitle());
                // Joins the formatted file size and the artist name with " | " between them.
                txtMusicInfo.setText(String.format("%s | %s", AppUtils.formatStorageSize(audio.getFileSize()), audio.getArtistName()));
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }
    }
}
