/*
 * Adapter behind the grid that holds a list of BaseListItemData, binds each cell through a holder
 * from its observer, and fills the cell's images by URL. A bitmap found in the URL-keyed cache is
 * set at once. On a miss, a PadMessage carrying holder, data, position, index and URL goes to the
 * ImageController. The reply comes back in updataMessage, which caches it and hands it to a
 * Handler that sets it on the holder. Clicks and scroll positions go to the observer, and a
 * lifecycle hook clears the cache on release.
 */
package com.module.baseListFragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.net.DataCache.DataCache;
import com.fenvatix.net.DataCache.ImageController;
import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.Http_ResponseData;
import com.fenvatix.ui.Listview.SuiteHelper;
import com.lanrilix.app.baseActivity.MonitoredActivity;
import com.lanrilix.app.baseActivity.MonitoredManagerInterface;

import java.util.ArrayList;

public class BaseListAdapter extends SuiteHelper.MyBaseAdapter  implements IResponseWrapper {

	public final String TAG = "com.module.baseListFragment.BaseListAdapter";

	/**
	 * Public and read directly by the fragment; null is allowed and gives a count of zero.
	 */
	public ArrayList<BaseListItemData> lists;
	private MonitoredActivity activity;
	private ImageController mImageController;
	private DataCache<String, Bitmap> cache;
	private AdapterObserverListener observerListener;
	private ViewGroup listview;

	public BaseListAdapter(SuiteHelper.SuiteImp listview,
			AdapterObserverListener observerListener) {
		super(listview);
		this.observerListener = observerListener;
		// The view must be a ViewGroup whose context is a MonitoredActivity, or these casts throw
		// ClassCastException.
		this.listview = (ViewGroup) listview;
		activity = (MonitoredActivity) this.listview.getContext();
		mImageController = activity.getImageController();
		// Bitmaps past the ten strong entries are only weakly held, not recycled; the callback
		// recycles those still held when the cache is cleared at release.
		cache = new DataCache<String, Bitmap>(10);
		cache.SetRecycleCallBack(new DataCache.RecycleCallBack<String, Bitmap>() {
			@Override
			public void recycle(String k, Bitmap v) {
				if (!(v == null || v.isRecycled()))
					v.recycle();
			}
		});
		// The instance is not stored anywhere here; its onReleaseSource empties the bitmap cache
		// when the activity releases its resources.
		new MonitoredManagerInterface.LifeCycleAdapter(activity) {
			@Override
			public void onReleaseSource() {
				if (BaseListAdapter.this.cache != null)
					BaseListAdapter.this.cache.clear();
			}

		};
	}

	@Override
	protected void getFirstAblePosition(int first, int visibleItemCount) {
		super.getFirstAblePosition(first, visibleItemCount);
		if (observerListener != null) {
			observerListener.getFirstAblePosition(first, visibleItemCount);
		}
	}

	public <T extends BaseListItemData> void setListData(ArrayList<T> list) {
		// Keeps the given list by reference through an unchecked cast, then redraws; passing null,
		// as the fragment's onReleaseSource does, empties the grid.
		this.lists = (ArrayList<BaseListItemData>) (ArrayList) list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public BaseListItemData getItem(int position) {
		return (lists == null || position >= lists.size()) ? null : lists
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Works per URL slot i. A slot the holder reports as already set is skipped, and an empty URL
	 * resets its slot to the default. A cached live bitmap is set directly, while a miss resets
	 * the slot and starts a request. For URLs a, empty, b with only a cached, slot 0 shows a, slot
	 * 1 is reset and b is requested for slot 2.
	 */
	@Override
	public void onStartImage(final int position, View convertView,
			final SuiteHelper.Holder holder) {
		BaseListItemData data = getItem(position);
		final ArrayList<String> imgurs = data.getImages();
		boolean needThimalImage = observerListener == null ? false
				: observerListener.getThimalImage();
		ArrayList<ImageView> imglist = holder.getImageViewList();
		BaseListItmeHolder listholder = (BaseListItmeHolder) holder;
		if (listholder == null || imglist == null) {
			return;
		}

		if (imgurs == null) {// 直接显示默认图
			holder.ResetImageView();
		} else {
			for (int i = 0; i < imgurs.size(); i++) {
				if (listholder.getImageSetting(i)) {
					continue;
				}
				String photoUrl = imgurs.get(i);

				if (TextUtils.isEmpty(photoUrl)) {
					listholder.ResetImageView(i);
					listholder.setRequestImageing(true, i);
					continue;
				}
				Bitmap bitmap = cache.get(photoUrl);
				if (bitmap == null || bitmap.isRecycled()) {
					getimage(photoUrl, listholder, data, position, i,
							needThimalImage);// request net
					listholder.ResetImageView(i);
					listholder.setRequestImageing(true, i);
				} else {
					listholder.setHeadImage(bitmap, position, i);
				}
			}
		}
	}

	/**
	 * Binds the data and click handling, then passes whatever the cache holds for each non-empty
	 * URL to setHeadImage, null on a miss; empty URLs are left untouched here.
	 */
	@Override
	public void setViewData(int position, View convertView, ViewGroup parent,
			SuiteHelper.Holder holder) {
		BaseListItemData data = getItem(position);

		if (data == null) {
			return;
		}
		BaseListItmeHolder listholder = (BaseListItmeHolder) holder;

		// One shared listener serves every cell; the position is read from the view at click time,
		// so a reused cell reports its current position.
		convertView.setOnClickListener(clickListener);
		listholder.setHolderWithDataAndEvent(data, position, convertView);

		ArrayList<String> imgurs = data.getImages();
		ArrayList<ImageView> imglist = listholder.getImageViewList();
		if (imgurs == null || imglist == null) {
			return;
		}

		for (int i = 0; i < imgurs.size(); i++) {
			String photoUrl = imgurs.get(i);

			if (TextUtils.isEmpty(photoUrl)) {
				continue;
			}
			Bitmap bit = cache.get(photoUrl);
			setholderImage(bit, position, listholder, i);
		}
	
	}

	private void setholderImage(Bitmap bit, int position,
			final BaseListItmeHolder holder, int index) {
		holder.setHeadImage(bit, position, index);
	}

	@Override
	public BaseListItmeHolder createNewHolder() {
		return observerListener == null ? null : observerListener
				.createNewHolder();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (observerListener != null) {
				observerListener.onItemClick(listview, v,
						SuiteHelper.getPosition(v), 0L);
			}
		}
	};

	/**
	 * Tag that marks this adapter's image requests so updataMessage can pick out their replies.
	 */
	private int imageRequestWhat = -100;

	private void getimage(String url, BaseListItmeHolder holder,
			BaseListItemData data, final int position, final int index,
			boolean needThimalImage) {
		PadMessage padMessage = new PadMessage(imageRequestWhat);
		// updataMessage reads these five entries back by index, so the order here and there must
		// change together.
		padMessage.obj = new Object[] { holder, data, position, index, url };

		if (needThimalImage) {
			mImageController.getImageByUrl_ForBitmap(this, padMessage, url,
					384, 384);
		} else {
			mImageController.getImageByUrl_ForBitmap(this, padMessage, url);
		}
	}

	/**
	 * Only replies tagged imageRequestWhat are handled. The requesting flag is cleared whether or
	 * not the load worked. A bitmap is cached and shown only on RESPONSE_OK while the activity is
	 * not destroyed, using the position and index captured when the request was made.
	 */
	@Override
	public void updataMessage(PadMessage message) {
		PadMessage mymessage = ImageController.getTarg(message);
		Http_ResponseData responseHeadData = ImageController
				.getResponseData(message);

		if (mymessage.what == imageRequestWhat) {
			Object[] objs = (Object[]) mymessage.obj;
			BaseListItmeHolder holder = (BaseListItmeHolder) objs[0];
			BaseListItemData data = (BaseListItemData) objs[1];
			int position = (Integer) objs[2];
			int index = (Integer) objs[3];
			String photoUrl = (String) objs[4];

			holder.setRequestImageing(false, index);
			// success get data
			if (responseHeadData.responseCode == Http_ResponseData.RESPONSE_OK && !activity.isDestroy()) {
				Bitmap bm = (Bitmap) responseHeadData.ResponseData;
				cache.put(photoUrl, bm);
				setHeadImageBitmap(position, bm,holder, index);
			}
		}
	}
	
	public final int imesageWhatSetImage=10;
	private void setHeadImageBitmap(int position, Bitmap bm,
			BaseListItmeHolder holder, int index) {
		// The bitmap goes through imagehandler instead of straight to the holder, so setHeadImage
		// runs on the looper thread the adapter was created on.
		Message msg=Message.obtain();
		msg.what=imesageWhatSetImage;
		msg.obj=new Object[]{position,bm,holder,index};
		imagehandler.sendMessage(msg);
	}
	
	private Handler imagehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==imesageWhatSetImage){
				Object[] objs=(Object[]) msg.obj;
				int position=(Integer) objs[0];
				Bitmap bit=(Bitmap) objs[1];
				BaseListItmeHolder holder=(BaseListItmeHolder) objs[2];
				int index=(Integer) objs[3];
				holder.setHeadImage(bit, position, index);
			}
		}
	};


	/**
	 * Callbacks the adapter uses for holders, thumbnail choice, clicks and scroll reports;
	 * BaseGridFragment implements it.
	 */
	public interface AdapterObserverListener {
		public void getFirstAblePosition(int firstVisibleItem,
				int visibleItemCount);

		public BaseListItmeHolder createNewHolder();

		public boolean getThimalImage();

		public void onItemClick(View parent, View view, int position, long id);
	}
}
