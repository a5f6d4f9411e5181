/*
 * Draws a circular gauge: a grey ring and, over it, a coloured arc that sweeps progress degrees
 * clockwise from twelve o'clock. Both strokes are 12 dp wide, and setProgress redraws the view
 * after each change.
 */
package com.tool.batterydoctors.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc over it that covers progress degrees, 0 to 360, clockwise from the top.
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke width in pixels is 12 dp times the screen density, for example 36 px at
		// density 3.
		float width = 12 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.parseColor("#d9d9d9"));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(Color.parseColor("#00d6b5"));
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the arc's path, so the bounds are inset by half its width to
		// keep it inside the view; a 36 px stroke starts the oval 18 px in.
		float inset = rimPaint.getStrokeWidth() / 2;
		RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// 0 degrees points to three o'clock and angles grow clockwise, so a start of -90 puts the
		// arc's beginning at the top.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
