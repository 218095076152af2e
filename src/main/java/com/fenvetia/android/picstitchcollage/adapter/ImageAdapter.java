package com.fenvetia.android.picstitchcollage.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.fenvetia.android.picstitchcollage.R;

import java.util.Arrays;
import java.util.List;

/**
 * Grid of the saved images with four promotional tiles at fixedPositions (ascending). A tile shows
 * once enough images come before it to fill the grid up to its position.
 */
public class ImageAdapter extends PremiumImageAdapter {

    public static final List<Integer> fixedPositions = Arrays.asList(2, 5, 8, 11);
    private static final int[] promoTiles = {R.drawable.promo_1, R.drawable.promo_2, R.drawable.promo_3, R.drawable.promo_4};

    public interface SelectItemClickListener extends PremiumItemClickListener {
    }

    public ImageAdapter(Context context, List<String> paths, String folderPath) {
        super(context, paths, folderPath);
    }

    @Override
    public int getItemCount() {
        int count = paths.size();
        for (int i = 0; i < fixedPositions.size(); i++) if (fixedPositions.get(i) - i <= paths.size()) count++;
        return count;
    }

    @Override
    void load(Holder holder, int position) {
        int tile = fixedPositions.indexOf(position);
        if (tile >= 0) {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(promoTiles[tile]);
            return;
        }
        int index = position;
        for (int p : fixedPositions) if (p < position) index--;
        super.load(holder, index);
    }
}
