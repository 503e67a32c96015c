/*
 * Shows folder names in a RecyclerView, one platform list row each. The holder finds its TextView
 * once when a row is created, and each bind only sets the name at that position. The item count
 * reads the list size on every call, so edits to the shared list show once the adapter is
 * notified.
 */
package com.welsafen.fastdownloadvf.core.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One row per folder name. Keeps the very list passed in: DownloadPathFragment refills it in place
 * and then calls notifyDataSetChanged.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public final ArrayList<String> folderNames;

    public FolderAdapter(ArrayList<String> folderNames) {
        this.folderNames = folderNames;
    }

    @Override
    @NonNull
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies its layout params.
        View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new FolderHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        holder.tvFolderName.setText(folderNames.get(position));
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        public final TextView tvFolderName;

        public FolderHolder(@NonNull View itemView) {
            super(itemView);
            // text1 is the TextView inside simple_list_item_1.
            tvFolderName = itemView.findViewById(android.R.id.text1);
        }
    }
}
