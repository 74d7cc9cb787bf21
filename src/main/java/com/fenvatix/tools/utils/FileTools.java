/*
 * Provides a lazily created singleton for file and image input and output on Android. On the first
 * GetInstance call it resolves two static paths from the application context: an internal
 * directory, and a base path that points to external storage when it is mounted. Every writeFile
 * overload passes its path through createFile, which creates parent directories and deletes any
 * existing file. It then writes a stream, bytes, an encoded string or a JPEG, and reports success
 * as a boolean. The bitmap readers read image bounds first and retry with fixed fallback target
 * sizes, and the deletion helpers remove single files or whole directory trees.
 */
package com.fenvatix.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.fenvatix.app.baseStruct.MyApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.http.util.ByteArrayBuffer;

public class FileTools {
    
    
    /**
     * Set once by Ini: the external storage root when it is mounted, otherwise the same value as
     * cacheDir.
     */
    private static  String fileBasePath=null;   //文件的 基础路径
    /**
     * Absolute path of the app's files directory, or of its cache directory if getFilesDir returns
     * null.
     */
    private static  String cacheDir     =null;
    /**
     * Returns the static value set by Ini, so it is null if initialisation never ran for lack of a
     * context.
     */
    public final  String GetFileBasePath()
    {
        return fileBasePath;
    }
    public final  String getCacheDir()
    {
        return cacheDir;
    }
    //------------------------------------
    private static FileTools fileTools=null;   //文件工具
    /**
     * Guards Ini so the paths are resolved only once; it stays false when Ini gets a null context,
     * so the next GetInstance tries again.
     */
    private static boolean  IniOk=false;
    private static final void Ini(Context context)
    {
        if(IniOk==true || context==null)return;
        String sdStatus = Environment.getExternalStorageState();
        File cacheDirs=null ;
        // The internal path is resolved first because fileBasePath falls back to it when external
        // storage is not mounted.
        cacheDirs=context.getFilesDir();
        if(cacheDirs==null)
        {
            cacheDirs=context.getCacheDir();
        }
        cacheDir=cacheDirs.getAbsolutePath();
        if(Environment.MEDIA_MOUNTED.equals(sdStatus))
        {
            cacheDirs = Environment.getExternalStorageDirectory();
            fileBasePath=cacheDirs.getAbsolutePath();
        }else
        {
            fileBasePath=cacheDir;
        }
        IniOk=true;
    }
    /**
     * Runs Ini with the application context before handing out the shared instance, which is
     * created on the first call and reused afterwards.
     */
    public static FileTools GetInstance()
    {
        if(IniOk==false)
        {
            Context context=MyApplication.getApplication();
            FileTools.Ini(context);
        }
        if(fileTools==null)fileTools=new FileTools();
        return fileTools;
    }
    private FileTools()
    {

    }
	/**
	 * Copies the stream into filePath, replacing any existing file; returns false on null
	 * arguments, when createFile fails, or on an IOException.
	 */
	public boolean writeFile(String filePath, InputStream fromIS){
        boolean res = false;
        if(filePath == null || fromIS == null)return res;
        File f = createFile(filePath);
        if(f == null) return res;
        FileOutputStream toOS = null;
        try {
        	// createFile has already created the file, so this call normally has no effect.
        	f.createNewFile();
            toOS = new FileOutputStream(f);
            Util.copyStream(fromIS, toOS);
            toOS.flush();
            res = true;
        }catch(IOException ex){
        }
        finally{
            if(toOS != null){
                try{
                    toOS.close();
                }catch(Exception ex){}
            }
        }
        return res;
    }
	/**
	 * Writes the array as the file's whole content; an empty array leaves an empty file and still
	 * returns true.
	 */
	public boolean writeFile(String filePath, byte writeFileData[]){
        boolean res = false;
        if(filePath == null || writeFileData == null)return res;
        File f = createFile(filePath);
        if(f == null) return  res;
        FileOutputStream toOS = null;
        try {
        	f.createNewFile();
            toOS = new FileOutputStream(f);
            toOS.write(writeFileData);
            toOS.flush();
            res = true;
        }catch(IOException ex){
        }
        finally{
            if(toOS != null){
                try{
                    toOS.close();
                }catch(IOException ex){}
            }
        }
        return res;
    }
	
	/**
	 * Decodes the whole file through Utils.readUTF on a DataInputStream; returns null for a null
	 * path, a missing file, or any exception while reading.
	 */
	public String readString(String fileNamePath){
		String text= null;
		
		if(fileNamePath == null) return text;
		File file = new File(fileNamePath);
		if(false == file.exists())return text;
		FileInputStream fileReadInputStream = null;
		 DataInputStream dis=null;
		try {
			
			fileReadInputStream = new FileInputStream(file);
			dis = new DataInputStream(fileReadInputStream);
			text=Utils.readUTF(dis);

			// Closing the wrapper also closes the file stream; the finally block covers the case
			// where reading throws before this line.
			if(dis!=null)dis.close();
		}
		 
		 catch (Exception e) {
			text = null;
		}
		finally{
            if(fileReadInputStream != null){
                try{
                	fileReadInputStream.close();
                }catch(Exception ex){}
            }
		}
		return text;
	}
	/**
	 * Encodes the string with Utils.writeUTF into a memory buffer first, and only then writes the
	 * resulting bytes to the file.
	 */
	public boolean writeFile(String filePath, String writeString){
        boolean res = false;
        if(filePath == null ||writeString == null)return res;
        File f = createFile(filePath);
        if(f == null) return res;
        FileOutputStream toOS = null;
        MyDataOutputStream  dos=null;
        try {

        	f.createNewFile();

            toOS = new FileOutputStream(f);
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            // The 256-byte buffer must be flushed before toByteArray, or trailing bytes would
            // still sit in the BufferedOutputStream.
            dos=new MyDataOutputStream(new BufferedOutputStream(bos,256));
            Utils.writeUTF(dos, writeString);
            dos.flush();
            toOS.write(bos.toByteArray());
            res = true;
        }catch(IOException ex){

        }
        finally{
        	if(dos!=null){
				try{
					dos.close();
				}catch(IOException ex){

				}
        	}
            if(toOS != null){
                try{
                    toOS.close();
                }catch(IOException ex){

                }
            }
        }
        return res;
    }
	/**
	 * Saves the bitmap as JPEG; the result comes from Bitmap.compress, so it is false when
	 * compression fails even though the file was created.
	 */
	public boolean writeFile(String filePath,Bitmap bit,int qualityLevel){
	       boolean res = false;
	        if(filePath == null || bit == null || bit.isRecycled())return res;
	        
	        // Quality is clamped to 50..100: for example, 30 becomes 50 and 120 becomes 100.
	        if(qualityLevel<50){
	        	qualityLevel=50;
	        }
	        if(qualityLevel>100){
	        	qualityLevel=100;
	        }
	        
	        File f = createFile(filePath);
	        if(f == null) return res;
	        FileOutputStream toOS = null;
            
	        try {
            	f.createNewFile();
	            toOS = new FileOutputStream(f);
	            res = bit.compress(Bitmap.CompressFormat.JPEG, qualityLevel, toOS);
	            toOS.flush();
	        }catch(IOException ex){
	        }
	        finally{
	            if(toOS != null){
	                try{
	                    toOS.close();
	                }catch(IOException ex){}
	            }
	        }
	        return res;
	}
	

	/**
	 * Reports true once File.delete returns without throwing, whatever value it returns.
	 */
	private boolean delete(File f){
		boolean res=false;;
        FileOutputStream osdel=null;
        try {
            f.delete();
            res=true;
        }catch(Exception ex){
            }
        finally{
            if(osdel != null){
                try{
                    osdel.close();
                    
                }catch(IOException ex){}
            }
        }
        return res;
	}
	
	//Filelock  lock
	private FileLock   tryLock(FileChannel fc){
		FileLock fl=null;
		if(null == fc) return fl;
		try {
			 fl = fc.tryLock();
		} catch (Exception ex) {
		}

		// The uptime clock is used so that wall-clock changes neither shorten nor extend the wait.
		long overTime = SystemClock.uptimeMillis() + 5000;
		while (null == fl
				&& SystemClock.uptimeMillis() < overTime) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				return null;
			}
			try {
				fl = fc.tryLock();
			} catch (Exception ex) {
			}
		}
		return fl;
	}
	
	/**
	 * Returns the full file content, or null for a null path, a missing file or a read error.
	 */
	public byte[] readFileTobyteArray(String fileName){
		
		byte[] returnByteData=null;
		if(null == fileName) return null;
		File file = new File(fileName);
		if(false == file.exists())return null;
		
		FileInputStream fileReadInputStream = null;
		try {
			
			fileReadInputStream = new FileInputStream(file);
			
			// toByteArray closes the stream in its own finally block; the close below then repeats
			// it.
			returnByteData =toByteArray(fileReadInputStream);
		} catch (Exception e) {
			
		}
		finally{
            if(fileReadInputStream != null){
                try{
                	fileReadInputStream.close();
                }catch(Exception ex){}
            }
		}
		return returnByteData;
	}
	
	/**
	 * Tries the local decode chain first; if that yields null, it retries through
	 * ImageUtil.readUriToBitmap with a file Uri and the application context. Failures there are
	 * swallowed and null is returned.
	 */
	public static Bitmap readFileToBitmap(String fileName, boolean isThumnail,
			int size, int bigSize, boolean priorToSourceImage) {
		Bitmap bitmap = readfileToBitmap(fileName, isThumnail, size, bigSize,
				priorToSourceImage);
		if(bitmap==null){
			try{
				File file = new File(fileName);
				Uri uri = Uri.fromFile(file);
					
				bitmap = ImageUtil.readUriToBitmap(MyApplication.getApplication(),  uri, false, 1024, 1024, false);				
			}catch(Exception ex){
			}
		}
		return bitmap;
	}
	
	/**
	 * When priorToSourceImage is set, a full-size decode is tried and returned if it works.
	 * Otherwise bounds are read, and the wished size is tried when widhtWish > 0. Next comes
	 * 384x384 for non-thumbnail requests wider than 380, then 300x300. Example: with isThumnail
	 * false and widhtWish 500, it tries 500 by heightWish, then 384, then 300 only if 384 also
	 * fails. Returns null for a null path or a missing file.
	 */
	private static Bitmap readfileToBitmap(String fileNamePath,boolean isThumnail,int widhtWish,int heightWish,boolean priorToSourceImage){
		Bitmap bitmap=null;
    	if(fileNamePath != null){
    		
    		File file = new File(fileNamePath);
    		if(file.exists()){
    			if(priorToSourceImage){
        			try{
    	    	        bitmap = BitmapFactory.decodeFile(fileNamePath);
    	    	        if(bitmap!=null){
    	    	        	return bitmap;
    	    	        }
        			}catch(Exception exp){
        				exp.printStackTrace();
        			}catch(OutOfMemoryError e){
        				e.printStackTrace();
        			}
        		}
        		
        		BitmapFactory.Options opts=new BitmapFactory.Options();
   	            // The bounds-only pass fills outWidth and outHeight in opts, which readBitmap
   	            // needs to compute inSampleSize without allocating pixels.
   	            opts.inJustDecodeBounds=true;
   	            BitmapFactory.decodeFile(fileNamePath,opts);
   	            opts.inJustDecodeBounds=false;
   	            //当真正 的解析图片时 才生成位图数据

   	            if(widhtWish>0 ){
   	            	bitmap=readBitmap(fileNamePath, opts, widhtWish, heightWish);
   	            	if(bitmap!=null){
   	            		return bitmap;
   	            		
   	            	}
   	            }

   	            if( !isThumnail && widhtWish>0 && widhtWish>380  ){
   	            	bitmap=readBitmap(fileNamePath, opts, 384, 384);
   	            }

   	            if(bitmap==null ){
   	            	bitmap=readBitmap(fileNamePath, opts, 300, 300);
   	            }
    		}
    	}
    	return bitmap;
    }
	/**
	 * The same opts is reused across attempts: each call overwrites inSampleSize from the stored
	 * bounds and the target size. Decode errors, including OutOfMemoryError, yield null so that
	 * the caller can try the next target.
	 */
	private static Bitmap readBitmap(String fileNamePath,BitmapFactory.Options opts,int width,int height){
		Bitmap bitmap=null;
		opts.inSampleSize = Util.computeSampleSize_XY(opts,width,height);
		try{
	        bitmap=BitmapFactory.decodeFile(fileNamePath,opts);  
		}catch(Exception | OutOfMemoryError ex){
		}
		return bitmap;
	}
    /**
     * Follows the same decode order as readfileToBitmap but reads from a byte array; a null array
     * returns null. Only OutOfMemoryError is caught during the full-size attempt, so other
     * exceptions from it reach the caller.
     */
    public static Bitmap readByteToBitmap(byte[] imageByte,boolean isThumnail,int widhtWish,int heightWish,boolean priorToSourceImage) throws Exception{
    	Bitmap bitmap=null;
    	if( null != imageByte){    		
    		if(priorToSourceImage){
    			try{
	    	        bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
	    	        if(bitmap!=null){
	    	        	return bitmap;
	    	        }
    			}catch(OutOfMemoryError e){
    				e.printStackTrace();
    			}
    		}
    	    
    	    BitmapFactory.Options opts=new BitmapFactory.Options();
    	    opts.inJustDecodeBounds=true;
    	    BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, opts);
    	    opts.inJustDecodeBounds=false;
	            
    	    if(widhtWish>0 ){
    	    	bitmap=readBytesBitmap(imageByte, opts, widhtWish, heightWish);
    	    	if(bitmap!=null){
    	    		return bitmap;
    	    	}
    	    }

    	   if( !isThumnail && widhtWish>0 && widhtWish>380  ){
    	    	bitmap=readBytesBitmap(imageByte, opts, 384, 384);
    	   }
    	 
    	   if(bitmap==null ){
    		    bitmap=readBytesBitmap(imageByte, opts, 300, 300);
    	   }
    		      	    
       }
       return bitmap;
    }
	private static  Bitmap readBytesBitmap(byte[] imageByte,BitmapFactory.Options opts,int width,int height) throws Exception{
    	Bitmap bitmap=null;
    	// The sample size here comes from AppTools, while readBitmap uses Util.
    	opts.inSampleSize =  AppTools.computeSampleSize_XY(opts,width,height);
		try{
	        bitmap=BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, opts);   
		}catch(OutOfMemoryError ex){
		}
		return bitmap;
    }
	/**
	 * Reads in 4096-byte chunks into a growing buffer until end of stream, and closes the stream
	 * even on error; a null stream returns null.
	 */
	public static byte[] toByteArray(InputStream instream)  throws IOException {
        if (instream == null) {
            return null;
        }
        ByteArrayBuffer buffer = new ByteArrayBuffer(4096);
        try {
            byte[] tmp = new byte[4096];
            int l;
            while((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            instream.close();
        }
        return buffer.toByteArray();
    }
	/**
	 * Prepares a fresh empty file: it creates missing parent directories, deletes any existing
	 * file, then creates it. Returns null when the path has no parent (a bare name such as
	 * "a.txt"), when removal reports failure, or when creation throws.
	 */
	public File  createFile(String filePath){
         File res=new File(filePath);
        //如果目录不存在 创建
        File dir=res.getParentFile();
        if(dir==null)
        {
        	res = null;
        }
        else
        {
	        if(!dir.exists())dir.mkdirs();
	        if(false == removeFile(filePath)){
	        	res = null;
	        }else{
		        try {
					res.createNewFile();
				} catch (IOException ex) {
					res = null;
				}
	        }
        }
        return res;
    }
	/**
	 * A missing file counts as removed, so createFile can go ahead on new paths.
	 */
	public boolean removeFile(String delpath)
	{	
            boolean  res=false;  //true 表示删除Ok
            if(delpath == null)return   res;
            File file = new File(delpath);     
            if(!file.exists()){
            	res=true;
            	return  res;
            }     
           res=delete(file);
	   return res;
	}
	/**
	 * Deletes depth-first, removing children recursively before their directory, because
	 * File.delete does not remove a non-empty directory. Returns true for any non-null path,
	 * whatever the individual deletion results.
	 */
	public  boolean removeFiles(String path){
		boolean  res=true;  //true 表示删除Ok
                if(path == null){
                	res=false;
                	return res;
                }
		File file = new File(path);     
		if(file.exists())
		{ 
	            if(!file.isDirectory()){
	        	  file.delete();
		    }else{
	    		    // Adds a separator so that children join correctly: for example, "cache" plus
	    		    // "a.txt" becomes "cache/a.txt".
	    		    if (!path.endsWith("/")) {
	    	                path = path + "/";
	    	            }
	    	        String[] filelist = file.list();
	    	        // When list returns null, the directory itself is left in place.
	    	        if(filelist!=null){
		    	        for (int i = 0; i < filelist.length; i++) {
		    	            removeFiles(path + filelist[i]);	    	         
		    	        }
		    	        file.delete();
	    	         }
		
		    }	
		}
		return  res;
	}
}
