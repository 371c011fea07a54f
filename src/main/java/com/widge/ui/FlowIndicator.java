/*
 * Draws count dots in a row centred in the view. Each dot has a radius of 4 dp, and dot centres
 * are 3 radii apart. The dot at the selected index is red and the others are light gray. setCount
 * asks for a new measure and a redraw, while setSeletion only redraws.
 */
package com.widge.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot highlighted.
 */
public class FlowIndicator extends View {

	private int count;
	private int seletion;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		this.seletion = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted width is 3 radii per dot plus one radius, and the height is 3 radii: with
		// count 5 at density 2 (radius 8) that gives 128 × 24 px.
		setMeasuredDimension(resolveSize((int) (radius * 3 * count + radius), widthMeasureSpec),
				resolveSize((int) (radius * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Starts at the centre of the first dot's 3-radius cell within the centred row; a
		// selection outside 0..count-1 highlights no dot.
		float x = (getWidth() - radius * 3 * count) / 2 + radius * 1.5f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seletion ? Color.rgb(0xE0, 0x30, 0x30) : Color.LTGRAY);
			canvas.drawCircle(x + i * radius * 3, getHeight() / 2f, radius, paint);
		}
	}
}
