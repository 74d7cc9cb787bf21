/*
 * Two-tier in-memory cache: each put stores the value in an access-ordered LinkedHashMap that
 * strongly holds at most mSize entries, and also as a weak reference registered on a shared queue.
 * get checks the strong tier first, then the weak tier, so an evicted value stays reachable until
 * the garbage collector reclaims it. put and get first drain the queue to drop dead weak entries,
 * and clear hands every value still reachable to the optional recycle callback.
 */
package com.fenvatix.net.DataCache;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataCache<K, V> implements Externalizable
{

	/**
	 * Weak reference that carries its key, so an entry polled from the queue can be matched back
	 * to its map slot.
	 */
	private final static class MyEntry<K, V> extends WeakReference<V>
	{
		K mKey;

		public MyEntry(K key, V value, ReferenceQueue<V> q)
		{
			super(value, q);
			this.mKey = key;
		}
	}

	public interface RecycleCallBack<K, V>
	{
		void recycle(K key, V value);
	}

	private RecycleCallBack<K, V> recycle;

	/**
	 * Not synchronized, unlike put, get and clear; a null callback turns recycling off.
	 */
	public void SetRecycleCallBack(RecycleCallBack<K, V> recycle)
	{
		this.recycle = recycle;
	}

	/**
	 * Null values are skipped, so the callback only ever sees a live value.
	 */
	private void recycle(K k, V v)
	{
		if (recycle != null && v != null)
		{
			recycle.recycle(k, v);
		}
	}

	/**
	 * 存放弱引用的map
	 */
	private final HashMap<K, MyEntry<K, V>> mWeakMap = new HashMap<K, MyEntry<K, V>>();

	/**
	 * 强引用，用来把一些比较常用的硬引用放起
	 */
	private final HashMap<K, V> mLruMap;

	/**
	 * 用来监听被GC掉的引用的队列，，下次访问的时候把弱引用map中的空引用一起干掉
	 */
	private ReferenceQueue<V> mQueue = new ReferenceQueue<V>();

	/**
	 * 活动的最大的个数
	 */
	private final int mSize;

	/**
	 * 后台的引用个数，最多10个
	 */
	public DataCache(int size)
	{
		// Sizes above 10 become 10; a size of 0 or less makes removeEldestEntry drop every entry
		// right after it is added, leaving only the weak tier.
		this.mSize = (size > 10) ? 10 : size;
		// The true flag orders entries by access, so with mSize 3, putting a, b, c, then calling
		// get(a) and putting d evicts b, not a.
		mLruMap = new LinkedHashMap<K, V>(16, 0.75f, true)
		{
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
			{
				return size() > mSize;
			}
		};
	}

	private void cleanUpWeakMap()
	{
		MyEntry<K, V> oldEntry = (MyEntry<K, V>) mQueue.poll();
		while (oldEntry != null)
		{
			// Drops keys whose values were collected so mWeakMap does not grow with dead entries; a
			// newer entry put under the same key stays.
			if (mWeakMap.get(oldEntry.mKey) == oldEntry)
				mWeakMap.remove(oldEntry.mKey);
			recycle(oldEntry.mKey, oldEntry.get());
			oldEntry = (MyEntry<K, V>) mQueue.poll();
		}
	}

	/**
	 * 相比较于APIHashMap 多了后台缓存，当达到size时将会移除最久未访问的一个
	 */
	public synchronized V put(K key, V data)
	{
		cleanUpWeakMap();
		mLruMap.put(key, data);
		// The returned value is the previous weak entry's value, which is null if none existed or
		// it was already collected.
		MyEntry<K, V> myEntry = mWeakMap.put(key, new MyEntry<K, V>(key, data, mQueue));
		return myEntry == null ? null : myEntry.get();
	}

	public synchronized V get(K key)
	{
		cleanUpWeakMap();
		// A null from the strong tier can mean eviction or a stored null, so both fall through to
		// the weak lookup.
		V v = mLruMap.get(key);
		if (v == null)
		{
			MyEntry<K, V> data = mWeakMap.get(key);
			v = data == null ? null : data.get();
		}
		return v;
	}

	public synchronized void clear()
	{
		if (mLruMap.size() > 0)
		{
			for (Map.Entry<K, V> entry : mLruMap.entrySet())
			{
				recycle(entry.getKey(), entry.getValue());
			}
		}
		mLruMap.clear();
		if (mWeakMap.size() > 0)
		{
			for (Map.Entry<K, MyEntry<K, V>> entry : mWeakMap.entrySet())
			{
				MyEntry<K, V> myEntry = entry.getValue();
				if (null != myEntry)
					recycle(myEntry.mKey, myEntry.get());
			}
		}
		mWeakMap.clear();
		// A new queue means references from the cleared entries are enqueued on the old one and
		// are never polled again.
		mQueue = new ReferenceQueue<V>();
	}

	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
	{
		
	}

	public void writeExternal(ObjectOutput output) throws IOException
	{
		
	}
}
