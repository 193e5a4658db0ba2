/*
 * Adapts a list of ExitBean to grid cells inflated from the given layout. Each cell shows the
 * bean's icon in grid_image and its name in grid_text. A recycled convertView is reused as is, so
 * both views are set on every call to overwrite what the old position showed.
 */
package com.minemex.zombiefacemakeup.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minemex.zombiefacemakeup.R;

import java.util.ArrayList;

public class GridAdapter extends ArrayAdapter<ExitBean> {
	private int layoutId;

	public GridAdapter(Context context, int layoutId, ArrayList<ExitBean> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// attachToRoot is false because the AdapterView adds the cell itself. The parent is still
		// passed so the cell gets the right layout params.
		View cell = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		((ImageView) cell.findViewById(R.id.grid_image)).setImageBitmap(getItem(position).getAppIcon());
		((TextView) cell.findViewById(R.id.grid_text)).setText(getItem(position).getAppname());
		return cell;
	}
}
