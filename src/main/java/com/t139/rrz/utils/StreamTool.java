/*
 * Copies an HTTP response body to a file, writes a bitmap to a file as JPEG at quality 90, or
 * encodes it to a byte array the same way. Each stream and connection opened here is closed in a
 * finally block, even when a copy fails.
 */
package com.t139.rrz.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloading and saving images. */
public class StreamTool {

	/** Downloads url into filePath; false if the server does not answer 2xx. Call off the main thread. */
	public static boolean getImage(String url, String filePath) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			int code = conn.getResponseCode();
			// A non-2xx answer returns false before any file is created.
			if (code < 200 || code >= 300) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				// Any existing file at filePath is overwritten, and a failure partway leaves a
				// partial file and throws.
				OutputStream out = new FileOutputStream(filePath);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} finally {
			conn.disconnect();
		}
	}

	/** Writes the bitmap as a JPEG file; false on failure. */
	public static boolean saveBitmap(Bitmap bmp, String filePath) {
		try {
			File parent = new File(filePath).getParentFile();
			// Missing parent folders are created first; a bare file name has no parent and skips
			// this step.
			if (parent != null) {
				parent.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The bitmap is recycled only after compression, so the caller must not use it again when
		// needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
