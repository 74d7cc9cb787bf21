/*
 * Bitmap cache keyed by Integer: put, get and clear hand straight to DataCache under the same
 * instance lock that DataCache's own synchronized methods use.
 */
package com.fenvatix.net.DataCache;

import android.graphics.Bitmap;

public class BitmapIntegerKeyCache extends DataCache<Integer, Bitmap>{

	private DiskCache disk;
	
	/**
	 * DataCache caps the size at 10, so new BitmapIntegerKeyCache(20) keeps only ten bitmaps
	 * strongly held.
	 */
	public BitmapIntegerKeyCache(int size) {
		super(size);
		initDisk();
	}
	
	private void initDisk(){
	}
	
	@Override
	public synchronized Bitmap put(Integer key, Bitmap data) {
		return super.put(key, data);
	}

	@Override
	public synchronized Bitmap get(Integer key) {
		return super.get(key);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}

}
