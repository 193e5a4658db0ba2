/*
 * Fetches a URL's whole body as UTF-8 text, reading 4096 bytes at a time. Any I/O failure, such as
 * a refused connection, is wrapped in CustomException, so callers handle a single checked type.
 */
package com.minemex.zombiefacemakeup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ConnectionUtil {
	public static String getData(String url) throws CustomException {
		try {
			InputStream in = new URL(url).openStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				// The bytes are decoded once, after the loop, so a multi-byte character split
				// across two reads still decodes correctly.
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new CustomException(e);
		}
	}
}
