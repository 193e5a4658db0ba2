/*
 * Stores and reads the config id in the one-column config table, and each method opens and closes
 * its own helper. Nothing limits the table to one row: insertConfig appends, and RetreiveConfig
 * returns the first row the query yields. Replacing the id therefore takes deleteConfig followed
 * by insertConfig.
 */
package com.minemex.zombiefacemakeup.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class SaveConfigId {
	public int Count(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// queryNumEntries returns a long, and the cast keeps counts up to Integer.MAX_VALUE.
			return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "config");
		} finally {
			helper.close();
		}
	}

	public String RetreiveConfig(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getReadableDatabase().query("config", new String[]{"config_id"}, null, null, null, null, null);
		try {
			// Returns null when the table is empty, as it is before the first insert.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// The finally closes both the cursor and the helper, even on the return path.
			cursor.close();
			helper.close();
		}
	}

	public void insertConfig(String configId, Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		ContentValues values = new ContentValues();
		values.put("config_id", configId);
		helper.getWritableDatabase().insert("config", null, values);
		helper.close();
	}

	public void deleteConfig(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().delete("config", null, null);
		helper.close();
	}
}
