/*
 * Reads and writes the ads table that DatabaseHelper creates. Each method opens its own helper and
 * closes it before returning, so no connection is kept between calls. Insert copies every AdBean
 * field into one row. GetAllAds returns every row, in no set order, as new beans, and
 * deleteAllRecords empties the table.
 */
package com.minemex.zombiefacemakeup.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class AdsTable {
	public void Insert(Context context, AdBean bean) {
		DatabaseHelper helper = new DatabaseHelper(context);
		ContentValues values = new ContentValues();
		values.put("slno", bean.getSlno());
		values.put("appname", bean.getAppname());
		values.put("gurl", bean.getGurl());
		values.put("imageurl", bean.getImageUrl());
		values.put("packagename", bean.getPackagename());
		values.put("adtype", bean.getAdtype());
		values.put("dtype", bean.getDownloadType());
		// Duplicates are not checked, so inserting the same bean twice stores two rows.
		helper.getWritableDatabase().insert("ads", null, values);
		helper.close();
	}

	public ArrayList<AdBean> GetAllAds(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getReadableDatabase().query("ads", new String[]{"slno", "appname", "gurl", "imageurl",
				"packagename", "adtype", "dtype"}, null, null, null, null, null);
		ArrayList<AdBean> ads = new ArrayList<AdBean>();
		while (cursor.moveToNext()) {
			// The column indices follow the projection above, which lists the columns in AdBean
			// constructor order.
			ads.add(new AdBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5), cursor.getString(6)));
		}
		cursor.close();
		helper.close();
		return ads;
	}

	public void deleteAllRecords(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().delete("ads", null, null);
		helper.close();
	}
}
