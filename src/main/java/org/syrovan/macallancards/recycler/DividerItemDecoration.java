/*
 * Gives each row of a vertical RecyclerView a bottom gap as tall as the theme's listDivider
 * drawable, and paints that drawable into the gap. getItemOffsets reserves the space and onDraw
 * fills it. Both use the same guard, so a theme without the drawable or a non-vertical orientation
 * gives neither gap nor line.
 */
package org.syrovan.macallancards.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider below each row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The styled attribute array is read first and then recycled, so the drawable is taken out
        // before recycle is called.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = attributes.getDrawable(0);
        attributes.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || orientation != LinearLayoutManager.VERTICAL) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds start at the child's bottom edge and grow by the intrinsic height: a
            // bottom of 200 with a height of 2 gives 200 to 202, which is exactly the gap
            // getItemOffsets reserved.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || orientation != LinearLayoutManager.VERTICAL) {
            // Zero offsets keep rows touching when no line will be drawn.
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
