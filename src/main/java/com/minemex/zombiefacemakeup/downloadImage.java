/*
 * Fetches an image URL and decodes it to a bitmap. It returns null when the connection or the read
 * fails. BitmapFactory also returns null for bytes that are not an image, so callers must handle
 * null.
 */
package com.minemex.zombiefacemakeup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class downloadImage {
	public Bitmap downloadingImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
