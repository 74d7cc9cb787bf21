/*
 * Supplies pager pages for a list of categories, each page a RelativeLayout that hosts a
 * goods-list fragment chosen by the page type given to the constructor. instantiateItem lazily
 * creates and caches the container view, then adds the page's fragment into it through a fragment
 * transaction. destroyItem detaches the view and finishes the fragment. Views and fragments are
 * kept in arrays sized from the list at construction, so positions past that original size have no
 * slot.
 */
package com.lanrilix.goodsFragment;

import android.mysupport.v4.app.FragmentManager;
import android.mysupport.v4.app.FragmentTransaction;
import android.mysupport.v4.app.MyFragmentActivity;
import android.mysupport.v4.view.PagerAdapter;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.baseData.data.FavshopcateList;
import com.lorrilor.meila.R;
import com.lanrilix.res.Res;

import java.util.ArrayList;

public class CategryAdapter extends PagerAdapter {
	public static final int Type_Hall = 100;// 大厅
	/**
	 * Evaluates to 200, so the two types take different branches in showFragment's switch.
	 */
	public static final int Type_SpecialGoods = 100 + Type_Hall;// 特卖会商品
	private ArrayList<FavshopcateList.FavshopcateData> list;
	private View[] views;
	private int Page_Type;
	private MyFragmentActivity activity;
	private MyFragment[] fragments;
	public final String TAG = "com.lanrilix.goodsListFragment.CategryAdapter";

	public CategryAdapter(MyFragmentActivity activity,
			ArrayList<FavshopcateList.FavshopcateData> list, int code) {
		this.Page_Type = code;
		this.list = list;
		int size = list.size();
		this.activity = activity;
		views = new View[size];
		fragments = new MyFragment[views.length];
	}

	public MyFragment getCurrFragment(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public CharSequence getPageTitle(int position) {
		FavshopcateList.FavshopcateData data = list.get(position);
		return data.tag_name;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewGroup group = (ViewGroup) container;
		if (views[position] == null) {
			views[position] = newPageContainer(position);
		}
		group.addView(views[position]);
		showFragment(views[position], position);
		return views[position];
	}

	private void showFragment(View container, int position) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// String concatenation, not addition: type 100 and position 3 give the tag
		// indexGoodslist=10031.
		final String tag = "indexGoodslist=" + this.Page_Type + position + "" + 1;
		MyFragment fragment = fragments[position];
		// Fragments are created once per position and kept; destroyItem leaves them in the array,
		// so a page brought back re-adds the same instance.
		if (fragment == null) {
			switch (this.Page_Type) {
				case Type_Hall:
					// Only hall fragments get the update listener, and only when first created, so
					// setUpDataListener must be called before the first page is built.
					fragment = HallGoodsListFragment.newInstance(list.get(position).tag_id);
					fragments[position] = fragment;
					((HallGoodsListFragment)fragment).setUpDataListener(listener);
					break;
				case Type_SpecialGoods:
					FavshopcateList.FavshopcateData category = list.get(position);
					fragment = SpecialGoodsFragment.newInstance(category.tag_id);
					fragments[position] = fragment;
					break;
				default:
					break;
			}
		}
		ft.add(container.getId(), fragment, tag);
		ft.commit();
	}

	private GoodsListFragment.upDataListener listener;
	public void setUpDataListener(GoodsListFragment.upDataListener listener)
	{
		this.listener=listener;
	}

	private View newPageContainer(int position) {
		RelativeLayout layout = new RelativeLayout(activity);
		// Integer addition gives each page its own id, for example base id + 100 + 3 for hall page
		// 3. The fragment transaction finds its container through this id.
		layout.setId(Res.id.fh_pager_personal_id + this.Page_Type + position);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView(views[position]);
		if (fragments != null && fragments[position] != null) {
			fragments[position].finish();
		}
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
