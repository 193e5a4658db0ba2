/*
 * Builds a dialog that shows one row of colour swatches, and tapping a swatch passes that colour
 * to the listener. The first swatch repeats the caller's initial colour and the eight fixed
 * colours follow it, so the row holds nine equal-width cells. No dismiss call is made here, so the
 * dialog stays open after a tap.
 */
package com.minemex.zombiefacemakeup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPicker extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.CYAN, Color.MAGENTA};

	public ColorPicker(Context context, final OnColorChangedListener listener, int initialColor) {
		super(context);
		setTitle("Pick a colour");
		LinearLayout swatches = new LinearLayout(context);
		swatches.setBackgroundColor(Color.GRAY);
		// Starting at -1 adds one extra swatch ahead of COLORS, and its colour is initialColor.
		for (int i = -1; i < COLORS.length; i++) {
			final int color = i < 0 ? initialColor : COLORS[i];
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.colorChanged(color);
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the swatches. The height of
			// 48 is in raw pixels, not dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 48, 1);
			lp.setMargins(3, 3, 3, 3);
			swatches.addView(swatch, lp);
		}
		setContentView(swatches);
	}
}
