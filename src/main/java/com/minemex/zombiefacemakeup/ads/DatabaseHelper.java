/*
 * Opens version 1 of the ads.db SQLite database and creates its three tables on first use. The
 * config table holds the config id, ads holds the ad list, and saved_ads holds ads with stored
 * icons. Every column is text except icon, which is a blob.
 */
package com.minemex.zombiefacemakeup.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		super(context, "ads.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE config (config_id TEXT)");
		db.execSQL("CREATE TABLE ads (slno TEXT, appname TEXT, gurl TEXT, imageurl TEXT, packagename TEXT, adtype TEXT, dtype TEXT)");
		db.execSQL("CREATE TABLE saved_ads (appname TEXT, gurl TEXT, slno TEXT, packagename TEXT, type TEXT, icon BLOB, dtype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
