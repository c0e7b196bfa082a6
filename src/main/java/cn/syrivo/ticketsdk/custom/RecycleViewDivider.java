/*
 * Item decoration that reserves mSize pixels after each child in getItemOffsets, the last child
 * included, and paints the drawable into that gap in onDraw, beneath the children. Both methods
 * branch the same way on mOrientation, so any value other than HORIZONTAL is handled like
 * VERTICAL.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between RecyclerView rows: LinearLayoutManager.HORIZONTAL (0) puts a
 * horizontal line under each row of a vertical list, VERTICAL (1) a vertical line after each
 * column of a horizontal list. The line is the drawable's intrinsic size thick (1 px if it has
 * none).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * Thickness in pixels, fixed once in the constructor and shared by the reserved offset and the
     * drawn bounds.
     */
    private final int mSize;

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // A horizontal line takes the drawable's height, a vertical one its width.
        int size = orientation == LinearLayoutManager.HORIZONTAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // Drawables without an intrinsic size report -1, so for example a plain color drawable
        // gets a 1 px line.
        mSize = size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Space goes below each item, so the line sits between that item and the next.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so lines are drawn for rows on screen only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starts after the bottom margin, so the line fills the offset space: a child
                // ending at 200 with an 8 px margin and mSize 2 gets a line from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                // Spans the list's width inside its left and right padding.
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mSize);
            } else {
                // The same placement turned sideways: from the child's right edge plus margin,
                // across the height inside the padding.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mSize,
                        parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
