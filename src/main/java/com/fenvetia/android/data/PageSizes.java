package com.fenvetia.android.data;

// Templates on each page of the template picker; page k holds the collages of k + 2 cells.
public class PageSizes {
    public static final int[] pageCounts = {2, 2, 2, 2, 2, 2, 2, 2};
}
