/*
 * A RecyclerView adapter over a list of image paths. Each position binds through load, which has
 * Glide fill the tile from the path at that index, and clicks go to an optional listener.
 * ImageAdapter overrides getItemCount and load to insert extra tiles, so those two methods are
 * where any position remapping has to change.
 */
package com.fenvetia.android.picstitchcollage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvetia.android.picstitchcollage.R;

import java.util.List;

/** Grid of the saved images, one tile per path, in the order given. */
public class PremiumImageAdapter extends RecyclerView.Adapter<PremiumImageAdapter.Holder> {

    final Context context;
    /**
     * Held by reference, not copied; after changing the list, the caller must notify the adapter.
     */
    final List<String> paths;
    private PremiumItemClickListener listener;

    public interface PremiumItemClickListener {
        void onItemClick(View v, int position);
    }

    public PremiumImageAdapter(Context context, List<String> paths, String folderPath) {
        this.context = context;
        this.paths = paths;
    }

    public void setItemClickListener(PremiumItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.grid_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        load(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than captured at bind, so it
                // stays right after items move; during a layout change it can be NO_POSITION (-1).
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    void load(Holder holder, int position) {
        Glide.with(context).load(paths.get(position)).into(holder.image);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = (ImageView) view;
        }
    }
}
