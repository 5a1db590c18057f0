/*
 * Converts a dp spacing to pixels once and gives every cell the same half-space inset on all four
 * sides.
 */
package com.mivorio.dev337735.app650869;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spacing of the given dp around every grid cell, half on each side, so neighbours are a full space apart. */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacePx;

	public GridSpacingDecoration(Context context, float spacingDp) {
		// For 8dp at xxhdpi (density 3) this is 24px, halved to 12px. Rounding comes after
		// halving, so 5dp at density 1.5 gives 3.75, rounded to 4.
		halfSpacePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				spacingDp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Two neighbouring cells each add 12px, so they sit 24px apart, and the outer cells keep
		// 12px from the grid edge.
		outRect.set(halfSpacePx, halfSpacePx, halfSpacePx, halfSpacePx);
	}
}
