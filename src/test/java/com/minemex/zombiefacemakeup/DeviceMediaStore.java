package com.minemex.zombiefacemakeup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import java.io.File;

/**
 * Stand-in for the device's MediaStore provider as an app targeting SDK 23 sees it: Robolectric's own fake answers no
 * file scan (which starting the camera with a file:// output asks for) and refuses the _data column. Scans leave the
 * file where it is; inserts are taken and numbered.
 */
public class DeviceMediaStore extends ContentProvider {
	private long inserted;

	/**
	 * Every method name gets this same answer: the path in arg as a file Uri under EXTRA_STREAM,
	 * so a scanned file stays where it is.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Ids count up from 1 within each provider instance; the values are not kept, so no query
		// ever finds them.
		return ContentUris.withAppendedId(uri, ++inserted);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
