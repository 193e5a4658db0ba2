/*
 * Draws one bitmap through a transform matrix that touch gestures change: one finger drags it, and
 * two fingers also pinch-scale and rotate it about their midpoint. Each gesture snapshots the
 * matrix and the finger positions in start. Every later move rebuilds the matrix from that
 * snapshot instead of adding up small steps. The bitmap and category are fixed at construction.
 */
package com.minemex.zombiefacemakeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class SandboxView extends View {
	private final Bitmap bitmap;
	private final int selectedCategory;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	/**
	 * Holds the pointer count recorded at the last start. A value of 0 forces the next move to
	 * start over.
	 */
	private int fingers;
	private float startX, startY, startSpacing, startAngle;

	public SandboxView(Context context, Bitmap bitmap, int selectedCategory) {
		super(context);
		this.bitmap = bitmap;
		this.selectedCategory = selectedCategory;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getSelectedCategory() {
		return selectedCategory;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			start(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the next move starts again from the fingers that stay
			fingers = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Adding or lifting a finger changes the pointer count. Restarting from the current
			// matrix then keeps the image from jumping.
			if (event.getPointerCount() != fingers) {
				start(event);
				break;
			}
			// Rebuilding from startMatrix on every move avoids drift. For example, a start
			// midpoint of (100,100) moved to (130,90) gives a translate of (30,-10) over the
			// snapshot.
			matrix.set(startMatrix);
			matrix.postTranslate(midX(event) - startX, midY(event) - startY);
			if (fingers > 1) {
				// Divides the current finger distance by the starting distance, so 200 px now over
				// 100 px at start gives a scale of 2.
				float scale = spacing(event) / startSpacing;
				matrix.postScale(scale, scale, midX(event), midY(event));
				matrix.postRotate(angle(event) - startAngle, midX(event), midY(event));
			}
			invalidate();
			break;
		}
		return true;
	}

	private void start(MotionEvent event) {
		startMatrix.set(matrix);
		fingers = event.getPointerCount();
		startX = midX(event);
		startY = midY(event);
		if (fingers > 1) {
			startSpacing = spacing(event);
			startAngle = angle(event);
		}
	}

	private static float midX(MotionEvent event) {
		// With one pointer both indices are 0, so the result is that pointer's x. With more
		// pointers it averages the first and the last.
		return (event.getX(0) + event.getX(event.getPointerCount() - 1)) / 2;
	}

	private static float midY(MotionEvent event) {
		return (event.getY(0) + event.getY(event.getPointerCount() - 1)) / 2;
	}

	private static float spacing(MotionEvent event) {
		// Uses only pointers 0 and 1, so a third finger changes neither the spacing nor the angle.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		// Returns the angle in degrees of the line from pointer 0 to pointer 1, so the rotation
		// applied is its change since start.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
