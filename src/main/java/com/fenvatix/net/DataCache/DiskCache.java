package com.fenvatix.net.DataCache;

import android.content.Context;

import java.io.File;

/**
 * A named folder under the application's cache directory, made at once when create is set.
 */
public class DiskCache {
	private final File dir;

	public DiskCache(String name, Context context, boolean create) {
		// This sits in the application's cache directory, which the system may clear.
		dir = new File(context.getCacheDir(), name);
		if (create)
			dir.mkdirs();
	}
}
