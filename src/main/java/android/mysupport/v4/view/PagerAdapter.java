package android.mysupport.v4.view;

import android.os.Parcelable;
import android.view.View;

/**
 * Supplies the pages of a ViewPager. Between startUpdate and finishUpdate the pager asks for the
 * pages next to the current one and gives back those that moved away.
 */
public abstract class PagerAdapter {

	/**
	 * The pager clamps positions to 0 to getCount() - 1. With 0, it makes no pages and ignores
	 * touches.
	 */
	public abstract int getCount();

	public void startUpdate(View container) {
	}

	/**
	 * Puts the page's view into the container and returns the object that stands for the page.
	 */
	public abstract Object instantiateItem(View container, int position);

	/**
	 * object is the one instantiateItem returned for that position.
	 */
	public abstract void destroyItem(View container, int position, Object object);

	public void finishUpdate(View container) {
	}

	/**
	 * onLayout uses this to place each child; a child matching no page object is not laid out.
	 */
	public abstract boolean isViewFromObject(View view, Object object);

	public CharSequence getPageTitle(int position) {
		return null;
	}

	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
