/*
 * Runs saves of strings and bitmaps to files under a base directory, and reads of bitmaps from
 * resource ids, content URIs and assets, each as a MyTask scheduled on a ParentTimer. Results
 * reach the caller through IResponseWrapper.updataMessage as a PadMessage whose what is Image_Save
 * or Image_Read and whose obj is Object[]{caller's message, result}. getTarg,
 * getResponseData_String and getResponseData_Bitmap unpack that array. Bitmaps that are read are
 * put in a DataCache whose recycle callback recycles what it is given. The scheduling methods use
 * timers, so they must not be called after Destory.
 */
package com.fenvatix.net.DataCache;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.MoreTaskTimer;
import com.fenvatix.net.http.MyTask;
import com.fenvatix.net.http.ParentTimer;
import com.fenvatix.net.http.SingleTaskTimer;
import com.fenvatix.tools.utils.AppTools;
import com.fenvatix.tools.utils.FileTools;
import com.fenvatix.tools.utils.ImageUtil;
import com.lorrilor.meila.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Save_Read_Controller {

	
	//图片保存路径
	public String Directorypath;
  //缓存图片
	private DataCache<String,Bitmap> cache;
	//任务调度
	private ParentTimer timers;
	//保存提示语
	private String savePath;
	private Context context;
	//保存失败
	private String saveFail;
	/**
	 * These two codes become the what of every reply built here, and the getters use them to tell
	 * a save result from a read result.
	 */
	private final int Image_Save=1000;
	private final int Image_Read=2000;
	
	public Save_Read_Controller(Context context){
		this(context, 1);
	}
	
	/**
	 * With channelNums above 1 tasks go to a MoreTaskTimer of that many channels; otherwise a
	 * SingleTaskTimer is used.
	 */
	public Save_Read_Controller(Context context,final int channelNums) {
		super();
		this.context=context;
		//保存路径
		savePath=context.getResources().getString(R.string.save_path_wzg);
		//保存失败
		saveFail=context.getResources().getString(R.string.save_path_fail_wzg);
		//图片保存路径
		FileTools ftool = FileTools.GetInstance();
		// The trailing "/" lets file names be appended directly to form save paths.
		Directorypath = ftool.GetFileBasePath()+"/wwkh/Image/";
		if(channelNums>1)
		this.timers=new MoreTaskTimer(channelNums);
		else
			this.timers=new SingleTaskTimer();
		timers.set_Order(true);
		
		//初始化缓存 实例
		this.cache=new DataCache<String, Bitmap>(2);
		// The callback recycles each bitmap handed to it, unless it is null or already recycled.
		cache.SetRecycleCallBack(new DataCache.RecycleCallBack<String, Bitmap>() {

			@Override
			public void recycle(String k, Bitmap v) {
				
				if(v!=null&&!v.isRecycled())
					v.recycle();
			}
		});
		
	}
	
	
	/**
	 * The cache is cleared only inside the timers branch, so a second call finds timers null and
	 * does nothing.
	 */
	public void Destory(){
		if(timers!=null){
			timers.close();
			timers=null;
			if(cache!=null){
				cache.clear();
				cache=null;
			}
		}
		
	}
	
	public String SaveString(
			final IResponseWrapper netResponse,
			final PadMessage Message,
			final String data,
			boolean onlySdcard){
		return SaveString(netResponse, Message, data, onlySdcard, null);
	}
	/**
	 * @param netResponse 回调接口
	 * @param Message 标记唯一消息和多任务处理
	 * @param data 
	 * @param onlySdcard
	 * @param fileName
	 * @return 保存路径
	 */
	public String SaveString(
			final IResponseWrapper netResponse,
			final PadMessage Message,
			final String data,
			boolean onlySdcard,String fileName){
		
		// Returning null tells the caller nothing was scheduled; for a null data or callback no
		// message is sent at all.
		String filepath=null;
		
		//1.参数不合法
		if(data==null||netResponse==null){
			
			return filepath;
		}
		
		//2.前提sd卡不可用
		if(onlySdcard&&!judgeSdCard()){
			// When onlySdcard is set and storage is not mounted, the callback gets an Image_Save
			// reply carrying the prompt text, and null is returned.
			updata("请装载sd卡",netResponse,Message );
			return filepath;
		}
		
		//3.文件存储名字
		if(TextUtils.isEmpty(fileName)){
		// Without a fileName the name is "fenvatix_" plus the current time in milliseconds plus
		// ".txt".
		filepath=Directorypath+"fenvatix_"+System.currentTimeMillis()+".txt";
		}
		else{
			filepath=Directorypath+fileName;
		}
		
		//开启异步任务
		final Image_controller_Save_Task task=
		new Image_controller_Save_Task(netResponse, Message, data, filepath);
		// The path is returned as soon as the task is queued; whether the write worked arrives
		// later through the callback.
		timers.schedule(task);
		return filepath;
	}
	
	public String SaveBitmap(final IResponseWrapper netResponse,
			                 final PadMessage Message,
			                 final Bitmap image,
			                 boolean onlySdcard){
		
		// Passing null as child gives the default "wwkh_" millisecond ".jpg" name.
		return Save(netResponse, Message, image, onlySdcard, null);
	}
	
	/**
	 * @param netResponse 回调接口
	 * @param Message 标记唯一消息和多任务处理
	 * @param image 
	 * @param onlySdcard
	 * @param child
	 * @return 保存路径
	 */
	public String Save(final IResponseWrapper netResponse,
			final PadMessage Message,
			final Bitmap image,
			boolean onlySdcard , String child){
		
		String filepath=null;
		
		//1.参数不合法
		if(image==null||image.isRecycled()||netResponse==null){
			
			return filepath;
		}
		
		//2.前提sd卡不可用
		if(onlySdcard&&!judgeSdCard()){
			updata("请装载sd卡",netResponse,Message );
			return filepath;
		}
		
		//3.文件存储名字
		if(TextUtils.isEmpty(child)){
		filepath=Directorypath+"wwkh_"+System.currentTimeMillis()+".jpg";
		}
		else{
			filepath=Directorypath+child;
		}
		//开启异步任务
		final Image_controller_Save_Task task=
		new Image_controller_Save_Task(netResponse, Message, image, filepath);
		timers.schedule(task);
		return filepath;
	}
	//判断sd卡是否可用;
    private boolean judgeSdCard(){
        // Only MEDIA_MOUNTED counts as usable, so read-only storage is treated as unavailable.
        String state=Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }
    //存储任务
    class Image_controller_Save_Task extends MyTask {
    
    	/**
    	 * type picks the branch in MyRun, and data holds either the Bitmap or the String.
    	 */
    	final private int Type_Bitmap=10;
    	final private int Type_String=20;
    	private PadMessage Message;
    	private IResponseWrapper netResponse;
    	private String filepath;
    	private Object data;
    	private int type;
    	
    	public Image_controller_Save_Task(IResponseWrapper netResponse,
    			final PadMessage Message,Bitmap image,String filepath){
    		
        	this.netResponse=netResponse;
        	this.Message=Message;
        	this.data=image;
        	this.filepath=filepath;
            this.type=Type_Bitmap;

        }
    	public Image_controller_Save_Task(IResponseWrapper netResponse,
    			final PadMessage Message ,String datastr,String filepath){
    		
        	this.netResponse=netResponse;
        	this.Message=Message;
        	this.data=datastr;
        	this.filepath=filepath;
            this.type=Type_String;

        }
    	
    	@Override
    	public void MyRun() {
    		boolean isSaveOk=false;
    		final FileTools fileTool = FileTools.GetInstance();
    		switch(type){
    		case Type_Bitmap:
    			// Saved at quality 100, then inserted into the device's image gallery through
    			// MediaStore; success requires both steps, and a null URI or a
    			// FileNotFoundException from insertImage turns it into a failure.
    			isSaveOk=fileTool.writeFile(filepath, (Bitmap)data, 100);
    			 //更新图库
                  if(isSaveOk){
                  	isSaveOk=false;
                  	try {
    	                  ContentResolver resolver = context.getContentResolver();
    	                  String uristr = MediaStore.Images.Media.insertImage(resolver,filepath, "", "");
    		              if(uristr !=null){
    		                   isSaveOk=true;
    		                  }
                      } catch (FileNotFoundException e) {
    				}
    			
    			
    			}
    			
    			break;
    		case Type_String:
    			isSaveOk=fileTool.writeFile(filepath, (String)data);
    			break;
    		}
    		// savePath is used as a format string with the file path put in it; on failure the
    		// fixed saveFail text is sent.
    		updata(isSaveOk?String.format(savePath, filepath):saveFail,netResponse,Message );
    	}

    	@Override
    	public void Exception() {
    	
    	}

		@Override
		public void Destroy() {
		}
    	
    }
    /**
     * @param netResponse
     * @param Message
     * @param fileKey 保存目录下的文件名
     * @param width
     * @param height
     */
    
  
    public void  read_FileBitmap_key(
    		final IResponseWrapper netResponse,
    		final PadMessage Message,
    		final String fileKey,
    		int width , 
    		int height){
    	if(TextUtils.isEmpty(fileKey)||netResponse==null)
    		return;
    	// fileKey is a name relative to Directorypath and is read as a plain file.
    	final String filepath=Directorypath+fileKey;
		//开启异步任务
		final Image_controller_Read_Task task=
	new Image_controller_Read_Task(netResponse, Message, filepath,width, height,false);
		timers.schedule(task);
    }
    public void  read_FileBitmap(
    		final IResponseWrapper netResponse,
    		final PadMessage Message,
    		final String file,
    		int width , 
    		int height){
    	if(TextUtils.isEmpty(file)||netResponse==null)
    		return;
    	// The string is parsed as a Uri and read through the ContentResolver, so it must be in URI
    	// form rather than a bare path.
    	final Uri uri=Uri.parse(file);
		read_ImageUri(netResponse, Message, uri, width, height);
    	
    }

    /**
     * 
     * @param netResponse
     * @param Message
     * @param file asset 路径
     * @param width
     * @param height
     */
    public void  read_AssetBitmap(
    		final IResponseWrapper netResponse,
    		final PadMessage Message,
    		final String file,
    		int width , 
    		int height){
    	if(TextUtils.isEmpty(file)||netResponse==null)
    		return;
		//开启异步任务
		final Image_controller_Read_Task task=
		new Image_controller_Read_Task(netResponse, Message, file, width, height,true);
		timers.schedule(task);
    	
    }
    
    public void read_ImageUri(
    		final IResponseWrapper netResponse,
    		final PadMessage Message,
    		final Uri ImageUri,
    		int width , 
    		int height){
    	
    	if(ImageUri==null||netResponse==null){
    		return;
    	}
		//开启异步任务
		final Image_controller_Read_Task task=
		new Image_controller_Read_Task(
				netResponse, Message, ImageUri, 
				width, height);
		timers.schedule(task);
    
    }
    
    /**
     * @param netResponse
     * @param Message
     * @param id
     * @param width
     * @param height
     */
    public void  read_ID_Bitmap(
    		final IResponseWrapper netResponse,
    		final PadMessage Message,
    		final int id,
    		int width , 
    		int height){

    	
    	//1.参数不合法
		if(netResponse==null){
			return;
		}

		//开启异步任务
		final Image_controller_Read_Task task=
		new Image_controller_Read_Task(netResponse, Message, id, width, height);
		timers.schedule(task);
    	
    }
    
    /**
     * Each public constructor delegates to the private one and then sets type, which picks the
     * source in MyRun: resource id, file name, content Uri or asset name.
     */
    class Image_controller_Read_Task extends MyTask{
    	final private int ID_TYPE=10;
    	final private int FILE_TYPE=20;
    	final private int URI_TYPE=30;
    	final private int ASSET_TYPE=40;
    	private int type;

    	private Uri ImageUri;
    	private PadMessage Message;
    	private IResponseWrapper netResponse;
    	private int ID;
    	private String fileName;
    	private int height;
    	private int width;
 
    	
    	public Image_controller_Read_Task(
    			IResponseWrapper netResponse,
    			final PadMessage Message,Uri ImageUri,
    			int width ,int height){
    		this(netResponse, Message, ImageUri, 0, null, width, height);
    		this.type=URI_TYPE;
    	}
    	
    	private Image_controller_Read_Task(
    			IResponseWrapper netResponse,
    			final PadMessage Message,
    			Uri ImageUri,int id,String fileName,int width ,int height){
    		
        	this.netResponse=netResponse;
        	this.Message=Message;
        	this.ImageUri=ImageUri;
        	this.ID=id;
        	this.fileName=fileName;
        	this.width=width;
        	this.height=height;

        }
    	public Image_controller_Read_Task(
    			IResponseWrapper netResponse,
    			final PadMessage Message,int id,
    			int width ,int height){
    		this(netResponse, Message, null, id, null, width, height);
    		this.type=ID_TYPE;
    	}
    	
    	public Image_controller_Read_Task(
    			IResponseWrapper netResponse,
    			final PadMessage Message,String fileName,
    			int width ,int height,boolean isAsset){
    		this(netResponse, Message, null, 0, fileName, width, height);
    		if(isAsset)
    		this.type=ASSET_TYPE;
    		else
    		this.type=FILE_TYPE;

        }

    	@Override
    	public void MyRun() {
    		String key=null;
    		Bitmap bit=null; 
			switch(type){
			case ID_TYPE:
				bit=read_ResourceId(context, this.ID, width, this.height);
				// The cache key depends on the source: the id as a decimal string, the file or
				// asset name, or the Uri's string form.
				key=ID+"";
				break;
			case FILE_TYPE:
				bit=read_FileBitmap(fileName, width, height);
				key=fileName;
				break;
			case URI_TYPE:
				bit=read_ImageUri(context,this.ImageUri, width, this.height);
				key=ImageUri.toString();
				break;
			case ASSET_TYPE:
				bit=read_AssetBitmap(fileName, width, height);
				key=fileName;
				break;
			}
    	
			// Called even when decoding fails, so every read still gets an Image_Read reply, with
			// a null bitmap on failure.
			updata_Bitmap(key, bit, netResponse, Message);
    	}
    	
		@Override
		public void Exception() {

			
		}
		@Override
		public void Destroy() {
		}
		private Bitmap read_ImageUri(Context mContext,Uri ImageUri,
				int width,int height){
			
			if(ImageUri==null)
				return null;

		    //解析Uri
		  ContentResolver cr = mContext.getContentResolver();
		 
		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  // The bounds-only pass fills outWidth and outHeight in opts, which readBitmap uses to
		  // choose inSampleSize; the stream is opened again for each decode because the first one
		  // is used up.
		  opts.inJustDecodeBounds = true;
		  
		  try (InputStream in = cr.openInputStream(ImageUri)) {
			BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		  
		  opts.inJustDecodeBounds = false;
		  
		  Bitmap bitmap = null;
		 
		  // If the requested size fails and width*height is over 360000 the read gives up;
		  // otherwise it retries at 600, 380 and 300. For example, 500×500 is 250000, so it
		  // retries.
		  final int maxNumOfPixels=width*height;
		
		  bitmap = readBitmap(cr, ImageUri, opts, width, height);

			
			if(bitmap!=null)
				return bitmap;
			if(maxNumOfPixels>360000)
				return null;

			bitmap = readBitmap(cr, ImageUri, opts, 600, 600);
			if(bitmap!=null)
				return bitmap;

			bitmap = readBitmap(cr, ImageUri, opts, 380, 380);
			if(bitmap!=null)
				return bitmap;
			
			readBitmap(cr, ImageUri, opts, 300, 300);
			
			bitmap = readBitmap(cr, ImageUri, opts, 300, 300);
			  		
		  return bitmap;
		 
		  
		
		}
		 
		/**
		 * 
		 * @param cr
		 * @param ImageUri
		 * @param opts
		 * @param width
		 * @param height
		 * @return
		 */
		private Bitmap readBitmap(ContentResolver cr,Uri ImageUri,BitmapFactory.Options opts
				,int width,int height){
			
			// opts is shared across retries; inSampleSize is recomputed each time from the bounds
			// it already holds, and any failure yields null.
			opts.inSampleSize = AppTools.computeSampleSize_XY(opts, width,width);
			Bitmap bitmap=null;
			try (InputStream in = cr.openInputStream(ImageUri)) {
			 bitmap = BitmapFactory.decodeStream(in, null, opts);
			}
			catch(Throwable e){
				
			}
			return bitmap;
		}
		/**
		 * @param url
		 * @param width
		 * @param height
		 * @return
		 */
	    private Bitmap read_FileBitmap(String url,int width,int height){
	    	    if(url==null)
	    		return null;
	    	    Bitmap bitmap=null;
	    	    try{
	    	    // The file is read with the thumbnail flag on and then passed to zoomBitmap; an
	    	    // exception or OutOfMemoryError leaves bitmap as last set, which may be null.
	    	    bitmap= FileTools.readFileToBitmap(
	    				url, true, width, height,true);
	    	    //缩放到指定尺寸
	    	    Bitmap newbit=zoomBitmap(bitmap, width, height);
	    	    if(newbit!=null)
	    	    	bitmap=newbit;
		    	
	    	    }
	  	   catch(Exception | OutOfMemoryError e){

		    	}
		    	
		    	return bitmap;
		    }
		    private Bitmap read_FileBitmap(String url,int width,int height , BitmapFactory.Options opts){
		    	
		    	// Decodes the file with an inSampleSize derived from the bounds already in opts;
		    	// an OutOfMemoryError gives null.
		    	opts.inSampleSize = AppTools.computeSampleSize_XY(opts, width, height);
		    	Bitmap bitmap=null;
		    	try{
                bitmap=BitmapFactory.decodeFile(url, opts);
		    	}
		    	catch(OutOfMemoryError e){

		    	}
		    	return bitmap;
		    }
		
	
	    private Bitmap read_ResourceId(Context mContext,int id,int width,int height){

	        Bitmap bitmap=null ;           
	        try{
	             // A full-size decode is tried first; only if it or zoomBitmap throws does the
	             // method fall back to sampled decodes.
	             bitmap=BitmapFactory.decodeResource(mContext.getResources(), id);
	             Bitmap newbit=zoomBitmap(bitmap, width, height);
	             if(newbit!=null)
	            	 bitmap=newbit;
	 
	        }
	        catch(OutOfMemoryError | Exception me){
	        	BitmapFactory.Options opts = new BitmapFactory.Options();
	            opts.inJustDecodeBounds = true;
	            BitmapFactory.decodeResource(mContext.getResources(), id,opts);
	            
	            final int maxNumOfPixels=width*height;
	            
	        	opts.inJustDecodeBounds = false;
	        	
	        	//1.根据需要大小 读取。
	        	bitmap=this.read_ResourceId(mContext, id, width, height, opts);
	        	if(bitmap!=null) return bitmap;
        		// Same threshold as the Uri path: requested areas over 360000 pixels get no
        		// smaller retries.
        		if(maxNumOfPixels>360000)
    				return null;

	        	bitmap=this.read_ResourceId(mContext, id, 600, 600, opts);
	        	if(bitmap!=null) return bitmap;
	        	
	        	bitmap=this.read_ResourceId(mContext, id, 380, 380, opts);
	        	if(bitmap!=null) return bitmap;
	        	
	        	bitmap=this.read_ResourceId(mContext, id, 300, 300, opts);
	        }
	        return bitmap;  
	    }  
	    
	  private Bitmap read_ResourceId(Context mContext,int id,int width,int height,BitmapFactory.Options opts){
		  	// Each attempt sets a new inSampleSize from the bounds already in opts for that target
		  	// size.
		  	opts.inSampleSize = AppTools.computeSampleSize_XY(opts, width, height);
		  	Bitmap bitmap=null;
		  	try{
		 		bitmap=BitmapFactory.decodeResource(mContext.getResources(),id, opts);
		  	}
		  	catch(OutOfMemoryError e){

		  		
		  	}
	        return bitmap;  
	  }

	    
	}

	  /**
	   * Only shrinks when the bitmap is larger in either dimension, taking the larger of the two
	   * ratios. Math.round(scale)<1 means the scale is below 0.5: 1000×800 into 400×400 gives
	   * ratios 0.4 and 0.5, max 0.5, rounds to 1, no change; 2000×2000 gives 0.2, rounds to 0, so
	   * ImageUtil.zoomBitmap is used. A null bit throws from getWidth, which the callers catch.
	   */
	  Bitmap zoomBitmap(Bitmap bit,int width,int height) throws Exception,OutOfMemoryError{
	  		int widthb=bit.getWidth();
	  		int heightb=bit.getHeight();
	  		Bitmap bitnew;
	  		
	  		if(widthb>width||heightb>height){
	  			
	  			float scaleWidht = ((float) width / widthb);    
	  		    // 缩放比例 
	  			float scaleHeight = ((float) height /heightb);
	  			
	  			float scale=Math.max(scaleWidht, scaleHeight);
	  			
	  			if(Math.round(scale)<1){
	  				bitnew=ImageUtil.zoomBitmap(bit, width, height);
	  				// The source is recycled only when a separate bitmap came back, so the
	  				// returned one stays usable.
	  				if(bitnew!=bit&&!bit.isRecycled())
	  					bit.recycle();
	  				bit=bitnew;
	  			}
	  		}
	  		
	  		return bit;
	  	}

	  /**
	   * 读取 asset 图片, 内存不足时按逐步缩小的尺寸重试
		 * @param url
		 * @return
		 */
	    public  Bitmap read_AssetBitmap(String url,int width,int height){
	    	
	        Bitmap bitmap=null; 
	       
            if(url==null)
            	return null;
            
            // Public, and decodes on the calling thread; a full decode is tried first, and on any
            // exception or OutOfMemoryError the same bounds-and-retry sequence as the other
            // readers follows.
            try (InputStream in = context.getAssets().open(url)) {
               bitmap=BitmapFactory.decodeStream(in);
            }   
            catch(OutOfMemoryError | Exception me){
            	    

            	    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    //获取图片信息
                    try (InputStream in = context.getAssets().open(url)) {
            	       BitmapFactory.decodeStream(in, null, opts);
                    } catch (IOException e) {
            			// If the asset cannot even be opened for bounds, whatever bitmap holds is
            			// returned, null unless the failure came after decoding.
            			return bitmap;
            		}
                    
                    opts.inJustDecodeBounds = false;
                    
                    final int maxNumOfPixels=width*height;
                	//1.根据需要大小 读取。
                	bitmap=this.readAssetBitmap(url, opts, width, height);
                	if(bitmap!=null) return bitmap;
            		if(maxNumOfPixels>360000)
        				return null;

                	bitmap=this.readAssetBitmap(url, opts, 600, 600);
                	if(bitmap!=null) return bitmap;
                	
                	bitmap=this.readAssetBitmap(url, opts, 380, 380);
                	if(bitmap!=null) return bitmap;
                	
                	bitmap=this.readAssetBitmap(url, opts, 300, 300);
            	

            }
            return bitmap;  
	    }
	    
	    private Bitmap readAssetBitmap(String ImageUri,BitmapFactory.Options opts,
				int width,int height){
			
			// Each attempt sets a new inSampleSize and opens the asset again; any exception or
			// OutOfMemoryError gives null.
			opts.inSampleSize = AppTools.computeSampleSize_XY(opts, width,width);
			Bitmap bitmap=null;
			try (InputStream in = context.getAssets().open(ImageUri)) {
			 bitmap = BitmapFactory.decodeStream(in, null, opts);
			
			}
			catch(OutOfMemoryError | Exception e){
				
			}
			return bitmap;
		}
	    private void updata(String result,
    			final IResponseWrapper netResponse,
        		final PadMessage Message){
 	        // A fresh PadMessage wraps the caller's own Message, so the reply can be matched to
 	        // its request through getTarg.
 	        PadMessage mymessage=new PadMessage();
 	        mymessage.what=Image_Save;
 	        mymessage.obj=new Object[]{Message,result};
 	        netResponse.updataMessage(mymessage);
     	 }
    private void updata_Bitmap(String key,Bitmap bit,
			IResponseWrapper netResponse,
			PadMessage Message){
		// A bitmap with zero width or height is recycled and reported as null; only bitmaps that
		// pass this check are cached under key.
		if(bit!=null&&(
				bit.getWidth()<1||
				bit.getHeight()<1)
				)
		{
			bit.recycle();
			bit=null;
		}
		if(bit!=null)
		    this.cache.put(key, bit);
 	        PadMessage mymessage=new PadMessage();
	        mymessage.what=Image_Read;
	        mymessage.obj=new Object[]{Message,bit};
	        netResponse.updataMessage(mymessage);
	 	 }
    
    /*
     * 获取目标 PadMessage 
     */
    public PadMessage getTarg(PadMessage mymessage){
 	   // Messages of any other kind yield null; for these two kinds index 0 of obj is the caller's
 	   // message.
 	   if(mymessage.what!=Image_Save&&mymessage.what!=Image_Read)
 		   return null;
 	   
 	   Object[] objs=(Object[])mymessage.obj;
 	   return (PadMessage) objs[0];
    }
    
    
    public String getResponseData_String(PadMessage mymessage){
    	   // Only save replies carry a String at index 1: the formatted path text, the failure
    	   // text, or the storage prompt.
    	   if(mymessage.what!=Image_Save)
    		   return null;
    	   
    	   Object[] objs=(Object[])mymessage.obj;
    	   return (String) objs[1];
       }
    public Bitmap getResponseData_Bitmap(PadMessage mymessage){
 	   // Only read replies carry a Bitmap at index 1, and it is null when decoding failed.
 	   if(mymessage.what!=Image_Read)
 		   return null;
 	   
 	   Object[] objs=(Object[])mymessage.obj;
 	   return (Bitmap) objs[1];
    }
	

}
