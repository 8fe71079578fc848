/*
 * Gives every grid cell the same inset on all four sides, worked out once from a dp value when the
 * decoration is built.
 */
package com.mivorio.dev738650.app826877;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts half the spacing on each side of a cell, so neighbouring cells are the full spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Converts dp to pixels at this display's density, e.g. 4 dp at xhdpi is 8 px.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Half of it, rounded: 4 px gives 2 per side, so neighbouring cells sit 2 + 2 = 4 px
        // apart, while the outer edge of the grid gets only 2.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
