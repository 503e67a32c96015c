/*
 * Shows the music conversions that are currently running in a RecyclerView, one row per
 * ConvertEntity. Each row has the title, a fixed status text, a seek bar whose maximum is the
 * entry's duration and that ignores touches, and a cancel icon. reloadConverting() replaces the
 * rows with TaskCallback.getConverting(), and the caller then notifies the adapter. Tapping cancel
 * passes the entry's old path to the OnConvertCancelListener given at construction. The inner
 * holder reaches that listener through the static getListener.
 */
package com.welsafen.fastdownloadvf.core.myfile.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FirebaseEvents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welsafen.fastdownloadvf.core.myfile.entity.ConvertEntity;

import java.util.ArrayList;

import cutter.TaskCallback;

@SuppressLint({"NonConstantResourceId", "SetTextI18n", "ClickableViewAccessibility"})
public class MyFileMusicConvertingAdapter extends RecyclerView.Adapter<MyFileMusicConvertingAdapter.MyFileMusicConvertingViewHolder> {
    // Row data, indexed by adapter position. Only reloadConverting() changes its contents.
    public final ArrayList<ConvertEntity> items;
    public final Context context;
    public final MyFileMusicConvertingAdapter.OnConvertCancelListener listener;

    // Lets the inner holder reach the listener of the adapter that encloses it.
    public static MyFileMusicConvertingAdapter.OnConvertCancelListener getListener(MyFileMusicConvertingAdapter adapter) {
        return adapter.listener;
    }


    public MyFileMusicConvertingAdapter(Context context, MyFileMusicConvertingAdapter.OnConvertCancelListener listener) {
        this.context = context;
        items = new ArrayList<>();
        this.listener = listener;
    }


    // Takes the conversions under way afresh; the caller then notifies the list.
    public void reloadConverting() {
        // The list is cleared before refilling, so calling reload twice does not duplicate rows.
        items.clear();
        items.addAll(TaskCallback.getConverting());
    }

    @Override
    public void onBindViewHolder(@NonNull MyFileMusicConvertingViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public MyFileMusicConvertingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558603, parent, false);
        return new MyFileMusicConvertingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    // A non-static inner class, so each holder belongs to one adapter instance and cancelConvert
    // can use MyFileMusicConvertingAdapter.this.
    public class MyFileMusicConvertingViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131362488)
        TextView tvName;

        @BindView(2131363009)
        SeekBar sbConverting;
        @BindView(2131362490)
        TextView tvStatus;

        @BindView(2131362417)
        ImageView imCancelConvert;


        public MyFileMusicConvertingViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the four annotated fields from itemView. They are null until this line runs.
            ButterKnife.bind(this, itemView);
        }



        @SuppressLint("ClickableViewAccessibility")
        public void bind(ConvertEntity convertEntity) {
            try {
                tvName.setText(convertEntity.getTitle());
                tvStatus.setText(2131887100);
                int duration = convertEntity.getDuration();
                // The maximum is the entry's duration. For example, a 215 duration gives a bar
                // running from 0 to 215.
                sbConverting.setMax(duration);

                // The progress bar only shows progress; user touches are swallowed
                sbConverting.setOnTouchListener((view, event) -> consumeTouch(view,event));

                imCancelConvert.setOnClickListener(view -> {
                    cancelConvert(convertEntity,view);
                });
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseEvents.getInstance().logException(e);
            }
        }

        private void cancelConvert(ConvertEntity entity, View view) {
            // Only the old path is handed on. What is cancelled depends on the listener.
            getListener(MyFileMusicConvertingAdapter.this).onCancel(entity.getOldPath());
        }

        /**
         * Returning true consumes every touch, so the SeekBar never moves its thumb in response to
         * the user.
         */
        public static boolean consumeTouch(View v, MotionEvent event) {
            return true;
        }


    }


    // Receives the old path of the entry whose cancel icon was tapped.
    public interface OnConvertCancelListener {
        void onCancel(String path);
    }
}
