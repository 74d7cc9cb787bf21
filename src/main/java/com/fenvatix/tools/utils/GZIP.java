package com.fenvatix.tools.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZIP {

	/**
	 * Unpacks gzip data; throws IOException when the data is not gzip.
	 */
	public static byte[] inflate(byte[] data) throws IOException {
		// The gzip header is read here, so data that is not gzip throws before the copy starts.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		// Held in memory, so out needs no closing.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Util.copyStream(in, out);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
