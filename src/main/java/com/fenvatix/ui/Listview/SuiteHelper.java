/*
 * Helpers and base types for lists whose rows load images only after scrolling stops.
 * MyBaseAdapter.getView binds each row through a Holder and tags the row view with Tag_Key plus
 * its position, so getContentView and getHolder can find a row by position. MyScrollListener
 * records the visible range and, when a scroll stops, calls onStartImage for those rows; while the
 * list reports isMoving, getView skips that call. Holder keeps a row's ImageViews with parallel
 * flag lists that stop late or repeated bitmaps.
 */
package com.fenvatix.ui.Listview;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class SuiteHelper {

	private static final int Tag_Key = 110000000;

	/**
	 * 存数据
	 * 
	 * @param position
	 * @param v
	 * @param holder
	 */
	static void setHolder(int position, View v, Holder holder) {
		// The plain tag holds Tag_Key + position as an Integer, e.g. 110000003 for position 3,
		// which getPosition reverses and findViewWithTag matches by equals; the holder goes under
		// the separate keyed tag.
		v.setTag(Tag_Key + position);
		v.setTag(Holder.Holder_Key, holder);
	}

	public static void clearHolder(View v) {
		if (v != null)
			v.setTag(Holder.Holder_Key, null);
	}

	/**
	 * 取
	 * 
	 * @param v
	 * @return
	 */
	public static int getPosition(View v) {
		// Precondition: the view's plain tag was set by setHolder, since the tag is cast to
		// Integer and unboxed.
		return (Integer) v.getTag() - Tag_Key;
	}

	public static Holder getHolder(View v) {
		return (Holder) v.getTag(Holder.Holder_Key);
	}

	/**
	 * 根据某位置可以获取view和holer里面的内容
	 * 
	 * @param position
	 * @return
	 */
	public static Holder getHolder(View suiteView, int position) {
		View v = suiteView.findViewWithTag((Tag_Key + position));

		if (null != v) {
			return (Holder) v.getTag(Holder.Holder_Key);
		} else {
			return null;
		}
	}

	public static View getContentView(View suiteView, int position) {
		return suiteView.findViewWithTag((Tag_Key + position));
	}

	/**
	 * 滑动事件
	 */
	static class MyScrollListener implements OnScrollListener {

		private int firstVisibleItem;
		private int visibleItemCount;
		private int totalItemCount;
		private boolean end;
		private int lastState = -1;
		private MyBaseAdapter adapter;
		private ScrollEndListener scrollEndListener;
		private Parcelable saveState;
		/**
		 * True during touch scroll or fling; read through the owning list's isMoving(), which
		 * getView consults before loading images.
		 */
		boolean isMoving;
 

		void SetMyBaseAdapter(MyBaseAdapter adapter) {
			this.adapter = adapter;
		}

		void setScrollEndListener(ScrollEndListener listener) {
			scrollEndListener = listener;
		}

		public Parcelable getSaveState() {
			return saveState;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			onScrollStateChangedNative(view, scrollState);

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			onScrollNative(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		private void onScrollStateChangedNative(View view, int scrollState) {
			isMoving = scrollState == OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

			// 滚动停止后给可见项加载图片
			if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| !isMoving
					&& lastState == OnScrollListener.SCROLL_STATE_FLING)
					&& adapter != null) {
				// Loads images from two rows before the first visible one up to the last visible
				// one, capped at the adapter count. Example: first 5, visible 4, count 20 gives
				// start 3 and end 9, so positions 3 to 8; with first 1 the start stays 1.
				int startPosition = 0;
				int endPosition = 0;

				if (firstVisibleItem + visibleItemCount > adapter
						.getCount()) {
					endPosition = adapter.getCount();
				} else {
					endPosition = firstVisibleItem + visibleItemCount;
				}
				if (firstVisibleItem > 1) {
					startPosition = firstVisibleItem - 2;
				} else {
					startPosition = firstVisibleItem;
				}

				View innerView;
				for (int i = startPosition; i < endPosition; i++) {
					innerView = getContentView(view, i);
					if (innerView != null) {
						adapter.onStartImage(i, innerView,
								getHolder(innerView));
					}
				}
			}
			// Fires only when a new touch scroll starts while the last onScroll had the final item
			// on screen, that is when the user drags again at the end of the list.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && end
					&& scrollEndListener != null)
				scrollEndListener.onScrollEnd();
			lastState = scrollState;
		}

		private void onScrollNative(View view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (adapter != null) {
				// Passes each new visible range to getFirstAblePosition, which does nothing unless
				// a subclass overrides it.
				adapter.getFirstAblePosition(firstVisibleItem, visibleItemCount);
			}
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			this.totalItemCount = totalItemCount;
			// end is true when the last item is on screen, e.g. first 15 and visible 5 with total
			// 20, since 15 + 5 >= 20.
			if (firstVisibleItem + visibleItemCount >= totalItemCount)
				end = true;
			else
				end = false;
		}
	}

	public interface ScrollEndListener {
		public void onScrollEnd();
	}

	/**
	 * 让listView滑动的时候不去加载图片
	 */
	static public interface SuiteImp {
		public boolean isMoving();
	}

	public abstract static class MyBaseAdapter extends BaseAdapter {
		/**
		 * The list this adapter serves; getView asks it isMoving(), and updataView casts it to
		 * AbsListView, so it must be a list view such as MyListView or MyGridView.
		 */
		private SuiteImp move;

		public MyBaseAdapter(SuiteImp move) {
			this.move = move;
		}

		/**
		 * 类似于getView
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A new holder has no previous data, so lastData stays null and any non-null item
			// counts as changed.
			Object lastData = null;
			// A recycled view whose holder was cleared (clearListView) is replaced like a missing one.
			if (convertView == null || getHolder(convertView) == null) {
				holder = createNewHolder();
				if (holder == null) {
					return null;
				}
				convertView = holder.getHolderView(parent, position);
			} else {
				holder = getHolder(convertView);
				lastData = holder.data;
			}

			Object currData = getItem(position);
			holder.setPosition(position);

			holder.setData(currData);
			// The row is re-tagged with the current position on every call, since a recycled view
			// may carry another position.
			setHolder(position, convertView, holder);
			// 内容有变化
			if (currData != lastData) {
				// Rebinding happens only when the item is a different object by reference. While
				// the list moves, images are reset but not started; the scroll listener starts
				// them when scrolling stops.
				setViewData(position, convertView, parent, holder);
				holder.ResetImageView();
				if (!move.isMoving()) 
				{ 
					onStartImage(position, convertView, holder);
				} 
			}			
			
			 
			return convertView;
		}

		public void updataView(int index) {
			AbsListView listView = (AbsListView) move;
			Holder listholder = getHolder(listView, index);
			View contentview = getContentView(listView, index);

			if (listholder != null && listholder != null) {
				setViewData(index, contentview, listView, listholder);
			}
		}

		/**
		 * 可以用于扩展获取第一个可以的位置的position
		 * 
		 * @param first
		 * @param visibleCount
		 */
		protected void getFirstAblePosition(int first, int visibleCount) {
		}

		/**
		 * 获取holder
		 * 
		 * @return
		 */
		public abstract Holder createNewHolder();

		/**
		 * 给contentview填充内容
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * @param holder
		 */
		public abstract void setViewData(int position, View convertView,
				ViewGroup parent, Holder holder);

		/**
		 * 设置图片
		 */
		public abstract void onStartImage(int position, View view, Holder holder);

	}

	/**
	 * 装HOlder
	 */

	public abstract static class Holder {
		/**
		 * Key for the holder in the view's keyed tags, kept apart from the plain tag that holds
		 * the position.
		 */
		public static final int Holder_Key = 100000008;
		private Object data;
		protected int position;
		private ArrayList<ImageView> imgs;
		/**
		 * isSettingList and isRequestImages run parallel to imgs, one flag per ImageView index,
		 * and resetImageView rebuilds them all false whenever images are added.
		 */
		public ArrayList<Boolean> isSettingList;
		private ArrayList<Boolean> isRequestImages;

		/**
		 * 获取当前的position。一般用于点击
		 * 
		 * @return
		 */
		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * 只能设置外部引用，不能设置具体对象
		 * 
		 * @param data
		 */
		public void setData(Object data) {
			this.data = data;
		}

		public Object getData() {
			return data;
		}

		public void setImageSeting(boolean setting, int index) {
			if (isSettingList == null || index + 1 > isSettingList.size())
				return;
			isSettingList.set(index, setting);
		}

		public void setRequestImageing(boolean isGeting, int index) {
			if (isRequestImages == null || index + 1 > isRequestImages.size())
				return;
			isRequestImages.set(index, isGeting);
		}

		public boolean isGetingImg(int index) {
			// A missing list or an out-of-range index reads as true; in getImageSetting below this
			// makes setHeadImage treat the index as already set and skip it.
			return isRequestImages == null || index + 1 > isRequestImages.size() ? true
					: isRequestImages.get(index);
		}

		public boolean getImageSetting(int index) {
			return isSettingList == null || index + 1 > isSettingList.size() ? true
					: isSettingList.get(index);
		}

		public void setImageView(ImageView img) {

			if (imgs == null) {
				imgs = new ArrayList<ImageView>();

			}
			imgs.add(img);
			// Rebuilding the flags here clears every earlier set and request flag, not just the
			// flag for the new image.
			resetImageView();
		}

		public void replaceImageView(ImageView img, int index) {
			if (imgs == null)
				return;
			// An index beyond the end appends, which resets all flags; otherwise the new view is
			// inserted at index and the old one, pushed to index + 1, is removed, so the size and
			// flags stay as they were.
			if (index > imgs.size() - 1)
				setImageView(img);
			else {
				imgs.add(index, img);
				imgs.remove(index + 1);
			}
		}

		public void setImageViewList(ArrayList<ImageView> imgs) {
			if (this.imgs != null) {
				this.imgs.addAll(imgs);
			} else
				this.imgs = imgs;
			resetImageView();
		}

		/**
		 * 调用此方法清除已经设置的ImageView，以便再次添加
		 */
		public void clearImage() {
			imgs = null;
			isSettingList = null;
			isRequestImages = null;
		}

		/**
		 * 设置完图片以后一定要调用
		 */
		private void resetImageView() {
			if (imgs != null) {

				isSettingList = new ArrayList<Boolean>();
				isRequestImages = new ArrayList<Boolean>();
				for (int i = 0, j = imgs.size(); i < j; i++) {
					isSettingList.add(Boolean.valueOf(false));
					isRequestImages.add(Boolean.valueOf(false));
				}
			}
		}

		public ArrayList<ImageView> getImageViewList() {
			return imgs;
		}

		public ImageView getImagView(int index) {
			return imgs == null || index + 1 > imgs.size() ? null : imgs
					.get(index);
		}

		/**
		 * 获取ImageViewLisy 对应的RES 资源值。用于重置 -1表示隐藏，其余小于等于0的值代表清空图片
		 * 
		 * @param index
		 * @return
		 */
		public int getImageResid(int index) {
			// The default 0 makes ResetImageView clear the image; subclasses return a resource id
			// to show it, or -1 to hide the view.
			return 0;
		}

		/**
		 * 根据index重置某一个ImageView
		 * 
		 * @param index
		 */
		public void ResetImageView(int index) {
			int value = getImageResid(index);
			if (imgs == null)
				return;

			ImageView img = getImagView(index);
			if (img == null)
				return;

			if (value > 0) {
				img.setVisibility(View.VISIBLE);
				img.setImageResource(value);
			} else if (value == -1) {
				img.setVisibility(View.GONE);
			} else {
				img.setImageDrawable(null);
			}
			// After a reset the index counts as neither set nor requested, so the next
			// setHeadImage for it is applied.
			setImageSeting(false, index);
			setRequestImageing(false, index);
		}

		/**
		 * 重置Holder中所有的ImageView
		 */
		public void ResetImageView() {
			if (imgs == null)
				return;
			for (int i = 0; i < imgs.size(); i++) {
				ResetImageView(i);
			}
		}

		/**
		 * 设置图片。
		 * 
		 * @param bit
		 *            bitmap
		 * @param position
		 *            当前view的位置,或holder的位置
		 * @param index
		 *            用index指定设置哪一张图片。如果只有一张图片 新建ImageView后，加入Holder,所有
		 *            新建的imageview必须暗着顺序加入holder中，顺序从0开始，不可乱序 手动或自动设置index
		 */
		public void setHeadImage(Bitmap bit, int position, int index) {
			if (bit == null || bit.isRecycled()) {
				return;
			}
			// A bitmap is applied only if the holder still serves the position it was requested
			// for; once the row view is reused for another position, it is dropped. The set flag
			// lets only the first bitmap per index through until the next reset.
			if (this.position == position) {
				if (imgs == null)
					return;

				if (!getImageSetting(index)) {
					setImageSeting(true, index);

					ImageView img = getImagView(index);
					if (img == null)
						return;
					img.setVisibility(View.VISIBLE);
					img.setImageBitmap(bit);
				}
			}
		}

		public abstract View getHolderView(ViewGroup parent, int position);
	}
}
