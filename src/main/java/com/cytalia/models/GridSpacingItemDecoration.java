/*
 * Gives items in a grid of spanCount columns equal spacing, computed for each item from its
 * adapter position.
 */
package com.cytalia.models;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge){
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position = holder != null
                ? holder.getAdapterPosition() : -1; //get position of view
        // The column comes from the position alone, which matches the grid only when every item
        // spans exactly one column.
        int column = position % spanCount; // get column index

        if(includeEdge) {
            // Splits the spacing so every gap and outer edge equals it. With 3 columns and spacing
            // 30, the lefts are 30, 20, 10 and the rights are 10, 20, 30, so each right plus the
            // next left is 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) // top edge
                outRect.top = spacing;
            outRect.bottom = spacing; // item bottom
        }
        else {
            // Without edges the outer sides get no space. With 3 columns and spacing 30, the lefts
            // are 0, 10, 20 and the rights are 20, 10, 0, so each inner gap is still 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount)
                outRect.top = spacing; // item top
        }

    }
}
