package com.fenvatix.net.DataCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.Http_RequstData;
import com.fenvatix.net.http.Http_ResponseData;
import com.fenvatix.net.http.MoreTaskTimer;
import com.fenvatix.net.http.MyTask;
import com.fenvatix.net.http.NetMessageUpdata;
import com.fenvatix.net.http.NetTask;
import com.fenvatix.net.http.Net_TaskManager;
import com.fenvatix.net.http.ParentTimer;
import com.fenvatix.net.http.SingleTaskTimer;
import com.fenvatix.tools.utils.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Fetches images by URL through Net_TaskManager, keeping them in memory and on disk, and keeps
 * the last good reply text of each request URL. Replies reach the IResponseWrapper as a
 * PadMessage read with getTarg and getResponseData, as NetControl's do: RESPONSE_OK carries
 * the Bitmap, any other code carries nothing.
 */
public class ImageController implements NetMessageUpdata {
	/**
	 * This "what" code marks image replies; getTarg and getResponseData return null for any other.
	 */
	private static final int ImageData = 10;
	// The image files and their index are shared by every controller; the index is written out
	// on Exit and read back by the first controller of the next start.
	private static FileCache imageFiles;
	private final String indexPath;
	private final String textPath;
	private BitmapStringKeyCache cache;
	private ParentTimer timers;
	private Net_TaskManager netmanager;

	public static ImageController GetInstance(Context context, int channelNums) {
		return new ImageController(context, channelNums);
	}

	private ImageController(Context context, int channelNums) {
		// Text replies, images and the image index all live under this one base path.
		String base = FileTools.GetInstance().GetFileBasePath() + "/wwkh/catch/";
		textPath = base + "json/";
		indexPath = base + "imageindex";
		// The class lock lets two controllers made at once read the index only once. Each new
		// controller sets the path again.
		synchronized (ImageController.class) {
			if (imageFiles == null)
				imageFiles = readIndex();
			imageFiles.SetCachePath(base + "image/");
		}
		cache = new BitmapStringKeyCache(10);
		if (channelNums > 1)
			timers = new MoreTaskTimer(channelNums);
		else
			timers = new SingleTaskTimer();
		netmanager = Net_TaskManager.GetInstance(context, channelNums);
	}

	private FileCache readIndex() {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(indexPath));
			try {
				return (FileCache) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a missing, damaged or incompatible file, starts an empty index.
			return new FileCache();
		}
	}

	public void getImageByUrl_ForBitmap(IResponseWrapper netResponse, PadMessage Message, String url) {
		getImageByUrl_ForBitmap(netResponse, Message, url, 0, 0);
	}

	/**
	 * width and height above 0 ask for a bitmap sampled down to about that size.
	 */
	public void getImageByUrl_ForBitmap(IResponseWrapper netResponse, PadMessage Message, String url,
			int width, int height) {
		timers.schedule(new Image_Read_Task(netResponse, Message, url, width, height));
	}

	/**
	 * Looks in memory, then on disk; a miss goes to the network and ends in updataMessage.
	 */
	class Image_Read_Task extends MyTask {
		final IResponseWrapper netResponse;
		final PadMessage Message;
		final String url;
		final String key;
		final int width;
		final int height;

		Image_Read_Task(IResponseWrapper netResponse, PadMessage Message, String url, int width, int height) {
			this.netResponse = netResponse;
			this.Message = Message;
			this.url = url;
			// The size is part of the key so one URL can be kept at several sizes, e.g.
			// url#100x80.
			this.key = width > 0 ? url + "#" + width + "x" + height : url;
			this.width = width;
			this.height = height;
		}

		@Override
		public void MyRun() {
			Bitmap bit = cache.get(key);
			// Bitmaps handed out may be recycled by the caller's own cache.
			if (bit == null || bit.isRecycled()) {
				byte[] data;
				// imageFiles is shared by every controller, so each access takes its lock.
				synchronized (imageFiles) {
					data = imageFiles.Read_ToBytes(url);
				}
				// Bytes on disk that do not decode count as a miss and are fetched again.
				bit = data == null ? null : decode(data, width, height);
				if (bit == null) {
					Http_RequstData requst = new Http_RequstData();
					// The task is passed as the target; updataMessage gets it back as targ.
					requst.setGet(url, Http_RequstData.RESOUT_BYTES, this);
					netmanager.AddHttpRequst(ImageController.this, requst);
					// The reply comes later, through updataMessage.
					return;
				}
				cache.put(key, bit);
			}
			Http_ResponseData response = new Http_ResponseData();
			response.responseCode = Http_ResponseData.RESPONSE_OK;
			response.ResponseData = bit;
			response.url = url;
			send(this, response);
		}

		@Override
		public void Exception() {
		}

		@Override
		public void Destroy() {
		}
	}

	@Override
	public void updataMessage(Http_ResponseData response, NetTask task, Object targ) {
		// targ is the Image_Read_Task given to setGet.
		Image_Read_Task read = (Image_Read_Task) targ;
		if (response.responseCode == Http_ResponseData.RESPONSE_OK) {
			byte[] data = (byte[]) response.ResponseData;
			synchronized (imageFiles) {
				// The raw bytes are stored whatever size was asked for, so later requests at other
				// sizes decode from disk.
				imageFiles.Write(read.url, data);
			}
			Bitmap bit = decode(data, read.width, read.height);
			if (bit == null) {
				// Data that arrived but did not decode is reported as RESPONSE_ERROR_NULL with no
				// bitmap.
				response.responseCode = Http_ResponseData.RESPONSE_ERROR_NULL;
			} else {
				cache.put(read.key, bit);
			}
			response.ResponseData = bit;
		} else {
			response.ResponseData = null;
		}
		send(read, response);
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		try {
			if (width > 0)
				return FileTools.readByteToBitmap(data, true, width, height, false);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}

	private void send(Image_Read_Task read, Http_ResponseData response) {
		// obj holds the caller's message at index 0 and the response at index 1, as getTarg and
		// getResponseData read them.
		PadMessage mymessage = new PadMessage(ImageData, new Object[] { read.Message, response });
		read.netResponse.updataMessage(mymessage);
	}

	/** The caller's PadMessage, or null for a message that is not an image reply. */
	public static PadMessage getTarg(PadMessage mymessage) {
		if (mymessage.what != ImageData)
			return null;
		return (PadMessage) ((Object[]) mymessage.obj)[0];
	}

	public static Http_ResponseData getResponseData(PadMessage mymessage) {
		if (mymessage.what != ImageData)
			return null;
		return (Http_ResponseData) ((Object[]) mymessage.obj)[1];
	}

	/** The reply text last saved for this request URL, or null. */
	public String getStringContent(String url) {
		// The file name is url.hashCode() in decimal, so saving and reading must use the same URL
		// string.
		return FileTools.GetInstance().readString(textPath + url.hashCode());
	}

	public void saveStringContent(String json, String url) {
		FileTools.GetInstance().writeFile(textPath + url.hashCode(), json);
	}

	/** Drops the images in memory and on disk and the saved reply texts. */
	public void removeAllCache() {
		cache.clear();
		synchronized (imageFiles) {
			imageFiles.removeAll();
		}
		FileTools.GetInstance().removeFiles(textPath);
	}

	/** Stops the workers, empties the memory cache and writes the disk index out. */
	public void Exit() {
		// Workers are stopped first; the index is then written under the lock that every disk
		// access takes.
		timers.close();
		netmanager.Destory();
		cache.clear();
		synchronized (imageFiles) {
			try {
				// If writing fails, readIndex on the next start falls back to an empty index.
				new File(indexPath).getParentFile().mkdirs();
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(indexPath));
				try {
					out.writeObject(imageFiles);
				} finally {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
