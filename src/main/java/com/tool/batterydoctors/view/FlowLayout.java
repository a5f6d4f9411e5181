package com.tool.batterydoctors.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not
 * fit, with a gap of SPACING dp between children and rows.
 */
public class FlowLayout extends ViewGroup {

	private static final int SPACING = 8;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(placeChildren(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/**
	 * Walks the children in rows that fit width, laying them out when layout is set, and returns
	 * the height that the rows take.
	 */
	private int placeChildren(int width, boolean layout) {
		int spacing = (int) (SPACING * getResources().getDisplayMetrics().density);
		int right = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		return y + rowHeight + getPaddingBottom();
	}
}
