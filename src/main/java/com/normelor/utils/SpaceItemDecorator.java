/*
 * Adds equal padding on all four sides of every RecyclerView item, whatever its position.
 */
package com.normelor.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in pixels, around every item of a RecyclerView.
 */
public class SpaceItemDecorator extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecorator(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gaps add up between neighbours: with space 8, two adjacent items sit 16 px apart but
        // only 8 px from the list's edges.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
