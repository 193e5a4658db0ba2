/*
 * Records freehand strokes as one Path, drawn in the colour given at construction with an 8-pixel
 * width and round caps and joins. A down event starts a new subpath at the touch point. Every
 * other event, including up and cancel, extends a line to the event's position, and the whole path
 * is redrawn each time.
 */
package com.minemex.zombiefacemakeup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int selectedCategory;

	public SignatureView(Context context, int color, int selectedCategory) {
		super(context);
		this.selectedCategory = selectedCategory;
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public int getSelectedCategory() {
		return selectedCategory;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is not masked, so second-finger down events also fall to lineTo, at pointer
		// 0's position.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			path.moveTo(event.getX(), event.getY());
		} else {
			path.lineTo(event.getX(), event.getY());
		}
		invalidate();
		return true;
	}
}
