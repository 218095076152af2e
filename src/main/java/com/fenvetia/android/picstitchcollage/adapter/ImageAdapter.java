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

import java.util.Arrays;
import java.util.List;

/**
 * Grid of the saved images with four promotional tiles at fixedPositions (ascending). A tile shows
 * once enough images come before it to fill the grid up to its position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public static final List<Integer> fixedPositions = Arrays.asList(2, 5, 8, 11);
    private static final int[] promoTiles = {R.drawable.promo_1, R.drawable.promo_2, R.drawable.promo_3, R.drawable.promo_4};

    private final Context context;
    private final List<String> paths;
    private SelectItemClickListener listener;

    public interface SelectItemClickListener {
        void onItemClick(View v, int position);
    }

    public ImageAdapter(Context context, List<String> paths, String folderPath) {
        this.context = context;
        this.paths = paths;
    }

    public void setItemClickListener(SelectItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int count = paths.size();
        for (int i = 0; i < fixedPositions.size(); i++) if (fixedPositions.get(i) - i <= paths.size()) count++;
        return count;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.grid_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        int tile = fixedPositions.indexOf(position);
        if (tile >= 0) {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(promoTiles[tile]);
        } else {
            int index = position;
            for (int p : fixedPositions) if (p < position) index--;
            Glide.with(context).load(paths.get(index)).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = (ImageView) view;
        }
    }
}
