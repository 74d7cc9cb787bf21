package com.lanrilix.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Wire encoding of the request field "co" and of every reply body: standard Base64 of the UTF-8
 * bytes, on one line.
 */
public class CyptoUtils {

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Null when the text is not Base64, so the caller sees an empty reply. */
	public static String decode(String text) {
		try {
			// DEFAULT also accepts line breaks, so wrapped replies decode too.
			return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
