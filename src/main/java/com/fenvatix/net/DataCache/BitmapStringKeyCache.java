/*
 * Bitmap cache keyed by String that forwards put, get and clear to DataCache, keeping its
 * synchronized locking on this instance.
 */
package com.fenvatix.net.DataCache;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.fenvatix.app.baseStruct.MyApplication;

public class BitmapStringKeyCache extends DataCache<String, Bitmap>
{

	private DiskCache disk;

	public BitmapStringKeyCache(int size)
	{
		super(size);
	}

	private void initDisk()
	{
		// The name gets a suffix from the calling thread's CPU time in milliseconds, so separate
		// calls can produce different disk cache names.
		disk = new DiskCache("BitmapCache" + SystemClock.currentThreadTimeMillis(), MyApplication.getApplication(),
				true);
	}

	@Override
	public synchronized Bitmap put(String key, Bitmap data)
	{
		return super.put(key, data);
	}

	@Override
	public synchronized Bitmap get(String key)
	{
		return super.get(key);
	}

	@Override
	public synchronized void clear()
	{
		super.clear();
	}

}
