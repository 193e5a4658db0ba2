/*
 * Stores ads with their icons in the saved_ads table. Each icon bitmap becomes PNG bytes on insert
 * and is decoded back on read. Each method opens and closes its own helper. Rows carry a type
 * string, and the delete methods remove every row of one type or the whole table.
 */
package com.minemex.zombiefacemakeup.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SavedAds {
	public void Insert(Context context, SavedAdsBean bean) {
		DatabaseHelper helper = new DatabaseHelper(context);
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect. A null icon throws here
		// before any row is written.
		bean.getAppIcon().compress(Bitmap.CompressFormat.PNG, 100, icon);
		ContentValues values = new ContentValues();
		values.put("appname", bean.getAppname());
		values.put("gurl", bean.getGoogleplayurl());
		values.put("slno", bean.getSlno());
		values.put("packagename", bean.getPackagename());
		values.put("type", bean.getType());
		values.put("icon", icon.toByteArray());
		values.put("dtype", bean.getDownloadType());
		helper.getWritableDatabase().insert("saved_ads", null, values);
		helper.close();
	}

	public ArrayList<SavedAdsBean> GetAllAds(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getReadableDatabase().query("saved_ads", new String[]{"appname", "gurl", "slno",
				"packagename", "type", "icon", "dtype"}, null, null, null, null, null);
		ArrayList<SavedAdsBean> ads = new ArrayList<SavedAdsBean>();
		while (cursor.moveToNext()) {
			// Index 5 is the icon in the projection. The other indices match SavedAdsBean's
			// constructor order.
			byte[] icon = cursor.getBlob(5);
			ads.add(new SavedAdsBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), BitmapFactory.decodeByteArray(icon, 0, icon.length),
					cursor.getString(6)));
		}
		cursor.close();
		helper.close();
		return ads;
	}

	public void DeleteStartAdTable(Context context, String type) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// The type is bound as a parameter, so it is matched literally against the type column.
		helper.getWritableDatabase().delete("saved_ads", "type = ?", new String[]{type});
		helper.close();
	}

	public void DeleteExitAdTable(Context context, String type) {
		// Exit ads are deleted exactly as start ads are: the rows whose type equals the given
		// string are removed.
		DeleteStartAdTable(context, type);
	}

	public void deleteAllRecords(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().delete("saved_ads", null, null);
		helper.close();
	}
}
