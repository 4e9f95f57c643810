/*
 * Converts a dp spacing to pixels once, at construction, and puts half of it on every side of
 * every cell, so two neighbours end up separated by the full spacing.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a gap of the given size in dp around every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // applyDimension scales by the screen density: 8 dp at a density of 2.0 gives 16 px.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
        // Half per side: 16 px gives 8 on each edge, so cells sit 16 apart but only 8 from the
        // grid's border. 3 px gives round(1.5) = 2.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same offsets for every position; neither column nor state is consulted.
        outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
    }
}
