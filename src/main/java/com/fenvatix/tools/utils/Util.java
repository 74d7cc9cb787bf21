/*
 * Stream copying in 4 KB chunks, which GZIP.inflate uses, plus a sample-size helper that only
 * forwards to AppTools.computeSampleSize_XY with the same arguments.
 */
package com.fenvatix.tools.utils;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

	/** Copies the stream to its end; neither stream is closed. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	public static int computeSampleSize_XY(BitmapFactory.Options opts, int width, int height) {
		return AppTools.computeSampleSize_XY(opts, width, height);
	}
}
