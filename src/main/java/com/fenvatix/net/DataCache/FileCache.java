/*
 * Keeps files in one directory and tracks them in an insertion-ordered map from each key's
 * hashCode to the file's name, which is that hash followed by "dtd". Write stores a byte array,
 * stream or bitmap through FileTools and records the entry only when the save succeeds; reads look
 * the name up in the map and read the file under path. Once the map holds more than 200 entries,
 * the eldest entry and its file are deleted. The path and map are saved and restored through
 * Externalizable, and SetCachePath must be set before any read or write because every file path is
 * path plus name.
 */
package com.fenvatix.net.DataCache;

import android.graphics.Bitmap;

import com.fenvatix.tools.utils.FileTools;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileCache implements Externalizable {
	
	private LinkedHashMap<Integer, String> mMap=null;
	private String path;
	//最大文件个数
	final private int maxsize=200;
	//存的数据类型
	final private int TYPE_BYTE=10;
	final private int TYPE_BITMAP=20;
	final private int TYPE_STREAM=30;
	
	public FileCache(){
		init();
	}
	/**
	 * Rejects a null or blank path, a relative path, or one without a trailing "/" by throwing
	 * IllegalArgumentException. The slash matters because file names are appended directly:
	 * "/sdcard/c/" plus "97dtd" gives "/sdcard/c/97dtd".
	 */
	public static void TestPath(String Directorypath){
		
		if(Directorypath==null||Directorypath.trim().equals(""))
			throw new IllegalArgumentException("FileCache GetInstance() 无效 文件夹路径");
		final File f=new File(Directorypath);
		if(!f.isAbsolute())
			throw new IllegalArgumentException(" FileCache GetInstance() 无效 文件夹路径");
		
		if(!Directorypath.endsWith("/"))
			throw new IllegalArgumentException(" FileCache GetInstance() 文件夹结尾应该以/");
	}
	
	private void init(){
		/*
		 * 1.创建一个 LinkedHashMap
		 *  超过  int maxsize 将被清除文件
		 */
		mMap=new LinkedHashMap<Integer, String>(){
			@Override
			protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
				
				// The check runs after each put, so the 201st entry pushes the eldest out; its
				// file is deleted along with it.
				final boolean isRemove = size() > maxsize;
				if(isRemove&&eldest!=null){
					//从map删除 最早的条目 及其对应文件
					final FileTools fileTools=FileTools.GetInstance();
					final String pathkey=eldest.getValue();
					// An entry with no file name is kept, and the map may then stay over the
					// limit.
					if(pathkey==null)
						return false;
					final String filePath=path+pathkey;
					fileTools.removeFile(filePath);
					mMap.remove(eldest.getKey());
				}
				
				return isRemove;
			}
		};
	}
	
	public void SetCachePath(String path){
		this.path=path;
	}
	
	public boolean Write(final String key,
			final java.io.InputStream stream ){
		return write(key, stream, TYPE_STREAM);
	}
	public boolean Write(final String key,
			final android.graphics.Bitmap data ){
		return write(key, data, TYPE_BITMAP);
	}
	public boolean Write(final String key,
			final byte[] data){
		return write(key, data, TYPE_BYTE);
	}
	
	private boolean write(final String key,
			final Object data,final int type){
		
		if(key==null||data==null)
			return false;
		// Keys with equal hashCode values share one entry and one file, so a later write replaces
		// the earlier one; key "a" (hash 97) is stored as "97dtd".
		final int hashCode=key.hashCode();
		final String pathkey=hashCode+"dtd";
		final Integer value=new Integer(hashCode);
		final FileTools fileTools=FileTools.GetInstance();
		
		final String filePath=path+pathkey;
		
		// The old file and entry are removed first, so a rewrite lands at the newest end of the
		// insertion order; if the new save then fails, the key is no longer cached.
		if(mMap.containsKey(value)){
			fileTools.removeFile(filePath);
			mMap.remove(value);
		}
		
		boolean saveok=false;
		// Only the three TYPE_ constants are handled; any other type leaves saveok false.
		switch(type){
		case TYPE_BYTE:
			saveok=fileTools.writeFile(filePath, (byte[])data); 
			break;
		case TYPE_STREAM:
		saveok=fileTools.writeFile(filePath, (InputStream)data);
			break;
		case TYPE_BITMAP:
		saveok=fileTools.writeFile(filePath, (Bitmap)data,100);
			break;
		}
		
		//保存成功加入 Map
		if(saveok){
			mMap.put(value, pathkey);
			return true;
		}
			
		
		
		return false;
	}
	
	/**
	 * @param key
	 *            String
	 * @param thunbnail 
	 *             是否要缩略图
	 * @return Bitmap
	 */
	public Bitmap Read_ToBitmap(final String key,
			 boolean thunbnail,
			 int widhtWish ,boolean needOriginal){
		
		if(key==null||mMap==null)
			return null;
		final int hashCode=key.hashCode();
		final String pathkey=mMap.get(new Integer(hashCode));
		
		if(pathkey==null)
			return null;
		
		final String filePath=path+pathkey;
		
		// widhtWish is passed as both the width and the height.
		return FileTools.readFileToBitmap(filePath,
				thunbnail, widhtWish, widhtWish, needOriginal);
	}
	public byte[] Read_ToBytes(final String key){
		
		if(key==null||mMap==null)
		return null;
		final int hashCode=key.hashCode();
		final String pathkey=mMap.get(new Integer(hashCode));
		
		if(pathkey==null)
		return null;
		
		final String filePath=path+pathkey;
		final FileTools fileTools=FileTools.GetInstance();
		return fileTools.readFileTobyteArray(filePath);
	}
	
	/**
	 * Deletes the files under path and their map entries.
	 */
	public void removeAll(){
		if(mMap!=null){
			final FileTools fileTools=FileTools.GetInstance();
			fileTools.removeFiles(path);
			mMap.clear();
		}
	}
	
	public boolean isEmpty(){
		return mMap==null||mMap.isEmpty();
	}

	
	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// Must read in the same order writeExternal wrote: path, then the entry count as an
		// Integer, then each key and its value.
		path=(String)input.readObject();
		final int size=(Integer)input.readObject();
		// init builds a new map, replacing the one made by the constructor, so the 200-entry
		// eviction rule applies to the restored entries.
		init();
		if(size<1)
			return;
		
		for(int i=0;i<size;i++){
			// Pairs are put back in the written order, which keeps the eldest-first order that
			// eviction relies on.
			mMap.put((Integer)input.readObject(), (String)input.readObject());
		}
	}
	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeObject(path);
		Integer size=new Integer(mMap.size());
		output.writeObject(size);
		// An empty map writes only path and a count of 0, which readExternal's size<1 check
		// matches.
		if(mMap.isEmpty())
			return;

		for(Map.Entry<Integer, String> entry:mMap.entrySet()){
			output.writeObject(entry.getKey());
			output.writeObject(entry.getValue());
		}
	
	}

	
}
