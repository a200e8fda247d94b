/*
 * Turns a dp spacing into pixels once, then gives every cell of the RecyclerView the same inset on
 * all four sides.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells: half the spacing on each side of a cell makes the whole spacing
 * between two cells.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp)
    {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        // Example: 8 dp at density 2.0 is 16 px, so 8 px per side; 3 dp at density 1.5 is 4.5 px,
        // whose half of 2.25 rounds to 2 px per side.
        halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
