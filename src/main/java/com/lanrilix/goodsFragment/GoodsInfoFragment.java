/*
 * Shows one product's detail page: a large image, title, price, sales text, its shop and any
 * matching products, with a footer for buying, favoriting and sharing. The product id comes from
 * the arguments set by newInstance. onRefresh asks FavshoplistHetHelp for the product data, and
 * helpHandler passes the reply to updataGood, which fills the views built in onCreateView and
 * wired in onActivityCreated. Images are fetched through the activity's ImageController with this
 * fragment as callback, and updataMessage puts each bitmap on its target view on the UI thread.
 * The info and good fields hold the latest reply and are read by the click handlers.
 */
package com.lanrilix.goodsFragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatix.goods.Goodsinfo;
import com.fenvatix.goods.goodsData;
import com.fenvatix.net.DataCache.ImageController;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.net.RequstManagerWrapper.RequstManagerWraper;
import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.Http_ResponseData;
import com.fenvatix.socialShare.SocialShareWindow;
import com.fenvatix.tools.utillsTools.ChangePageTools;
import com.fenvatix.tools.utils.DisplayUtil;
import com.fenvatix.ui.Listview.MyGridView;
import com.fenvatix.ui.MyView.MyImageView;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshScrollView;
import com.module.baseListFragment.BaseListAdapter;
import com.module.baseListFragment.BaseListItmeHolder;
import com.module.baseListFragment.FmBaseScrooViewFragment;
import com.umeng.analytics.MobclickAgent;
import com.lorrilor.meila.R;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.lanrilix.res.Res;
import com.lanrilix.shop.shopListHolder;

import java.util.ArrayList;

public class GoodsInfoFragment extends FmBaseScrooViewFragment implements
		IResponseWrapper {
	private String good_id;
	private Goodsinfo info;
	private FavshoplistHetHelp help;
	private RootViewManager rootManager;

	/**
	 * Pixel widths set in onActivityCreated: the full screen width for the main image, and half of
	 * the remaining width for each matching-product cell.
	 */
	private int bigItemW;
	private int SmalItemW;
	private ImageView fh_goods_img;
	private shopListHolder holder;
	private View footView;
	private View rootView;
	private View fh_good_footer_collociton;
	private BaseListAdapter mAdapter;
	/**
	 * Product part of the latest reply; its like_goods flag drives the favorite button and is
	 * flipped locally on each toggle.
	 */
	private goodsData good;
	public final String TAG = "com.lanrilix.goodsFragment.GoodsInfoFragment";

	public static GoodsInfoFragment newInstance(String good_id) {
		GoodsInfoFragment fragment = new GoodsInfoFragment();
		Bundle bun = new Bundle();
		bun.putString("good_id", good_id);
		fragment.setArguments(bun);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		help = new FavshoplistHetHelp(activity);
		Bundle bun = getArguments();
		MobclickAgent.onEvent(activity, "GOODS_DETAIL");
		if (bun != null) {
			good_id = bun.getString("good_id");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root manager supplies the title bar, content area and footer. The base fragment's
		// view goes into the content area, and the page layout is inflated into its
		// pull-to-refresh scroll view.
		rootManager = RootViewManager.getRootViewManager(activity, inflater,
				container);
		View view = super.onCreateView(inflater, rootManager.getContentGroup(),
				savedInstanceState);
		rootManager.setContentView(view);
		PullToRefreshScrollView currScrooView = getCurrScrooView();
		rootView = inflater.inflate(Res.layout.fh20_goodinfo_page,
				currScrooView, true);
		ViewGroup footerViewGroup = rootManager.getFooterViewGroup();
		// The footer group is made visible and filled with the buy, favorite and share buttons.
		footerViewGroup.setVisibility(View.VISIBLE);
		footView = activity.getLayoutInflater().inflate(
				Res.layout.fh_good_footer_layout, footerViewGroup, true);
		return rootManager.getRootView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Two columns with three 2dp gaps must fit the screen: with a 1080px width and 6px gaps, w
		// is 1062 and each small cell is 531px.
		int pading = DisplayUtil.dip2px(2,activity);
		int w = activity.getWidth() - pading * 3;
		bigItemW = activity.getWidth();
		SmalItemW = w / 2;
		fh_goods_img = (ImageView) rootView.findViewById(Res.id.fh_goods_img);
		// Square main image as wide as the screen.
		LinearLayout.LayoutParams bigparams = new LinearLayout.LayoutParams(
				bigItemW, bigItemW);
		fh_goods_img.setLayoutParams(bigparams);
		fh_goods_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showgoodsdescimage();
			}
		});
		
		setBackgroundResource(Res.drawable.background);
		rootManager.setTitleStr(Res.string.fh20_goodinfo);
		rootManager.setBackClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		holder = new shopListHolder(activity, null);
		final View shopGroup = rootView
				.findViewById(Res.id.fh_shop_group);
		holder.setRootView(shopGroup);

		final View fh_good_footer_left = footView
				.findViewById(Res.id.fh_good_footer_left);
		final View fh_good_footer_center = footView
				.findViewById(Res.id.fh_good_footer_center);
		fh_good_footer_collociton = fh_good_footer_center
				.findViewById(Res.id.fh_good_footer_collociton);
		final View fh_good_footer_right = footView
				.findViewById(Res.id.fh_good_footer_right);
		final View fh_good_buy = rootView.findViewById(Res.id.fh_good_buy);
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer left button and the in-page buy button both start a purchase.
				if (v == fh_good_footer_left || v==fh_good_buy) {
					buy();
				} else if (v == fh_good_footer_center) {
					// Toggles relative to the current local flag; it does nothing until a reply
					// has set good.
					if (good != null) {
						boolean like = good.like_goods;
						colloction(!like);
					}
				} else if (v == shopGroup) {
					if (info != null && info.shopInfo != null) {
						CommFragmentActivity.showShopInfo(activity,
								info.shopInfo.shop_id, "");
					}
				} else {
					// Any other registered view, which leaves the footer right button, shares.
					share();
				}
			}
		};
		shopGroup.setOnClickListener(click);
		fh_good_footer_left.setOnClickListener(click);
		fh_good_buy.setOnClickListener(click);
		fh_good_footer_center.setOnClickListener(click);
		fh_good_footer_right.setOnClickListener(click);
	}

	private void showgoodsdescimage() {
		if (good != null) {
			MobclickAgent.onEvent(activity, "LOAD_IMAGE");
			String url = RequstManagerWraper
			.get_showgoodsdescimageUrl(good.goods_id);
			CommFragmentActivity.showH5(activity, url, null);
			
		}
	}
	
	private void buy() {
		ChangePageTools.gotoBuy(activity, good);
		MobclickAgent.onEvent(activity, "ENTER_TAOBAO_BAG");
	}

	/**
	 * Sends the new state, then flips like_goods, shows a toast and updates the button at once,
	 * without waiting for the server's answer.
	 */
	private void colloction(boolean colloction) {
		if (info != null && info.goods_info != null) {
			MobclickAgent.onEvent(activity,	"FAV_COMMODITY_COUNT");
			
			help.getSetfavgoods(helpHandler, null, info.goods_info.goods_id,
					colloction);
			good.like_goods = !good.like_goods;
			if (good.like_goods) {
				activity.showToast(Res.string.fh20_goodcooletionsucess);
			}else
			{
				activity.showToast(Res.string.fh20_goodcooletioncancel);
			}
			setSelectCollection();
		}
	}

	private void share() {
		if(good!=null)
		{
			SocialShareWindow.show(activity, good.goods_title, good.micro_image_url, RequstManagerWraper.getShareGoodUrl(good), "分享个宝贝给你");
		}
	}

	@Override
	public void onReleaseSource() {

	}

	@Override
	protected void onRefresh() {
		// The loading page covers only the first load; later refreshes keep the shown content
		// while the request runs.
		if (!haveData()) {
			showContentLoadingPage();
		}
		help.getGoodsInfo(helpHandler, null, good_id);
	}

	@Override
	protected boolean haveData() {
		return info != null;
	}

	private Handler helpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply, favorite replies included, to end the pull-to-refresh state.
			onRefreshComplete();
			baseNetResponseHelp.ResponseWrapData result = (baseNetResponseHelp.ResponseWrapData) msg.obj;
			// Response codes: iMessage_WhatOk is success and iMessage_WhatErr carries an error message
			// shown as the empty page.
			switch (msg.arg2) {
				case baseNetResponseHelp.iMessage_WhatOk: {
					// An iSetfavgoods reply is ignored here and causes no UI update.
					if (msg.what == baseNetResponseHelp.iSetfavgoods) {
						if (good == null) {

						}
					} else {
						// msg.what names the request; every reply other than a favorite reply is
						// taken as the product-info reply.
						Goodsinfo info = (Goodsinfo) result.responseData;
						updataGood(info);
					}
				}
					break;
				case baseNetResponseHelp.iMessage_WhatErr:
					showNullContentPage((String) result.responseData);
					break;
			}
		}
	};

	private void updataGood(Goodsinfo info) {
		// A reply may arrive after the activity is gone; its views are then left untouched.
		if (activity.isDestroy()) {
			return;
		}
		hideOtherPage();
		// info is stored even when null, so haveData reports false and the next refresh shows the
		// loading page again.
		this.info = info;
		if (info == null) {
			showNoContent();
			return;
		}
		if (info.goods_info != null) {
			good = info.goods_info;
			// good is replaced only when the reply has product data; otherwise an earlier value
			// stays.
			getImage(info.goods_info.middle_image_url, fh_goods_img);
			TextView fh_good_title = (TextView) rootView
					.findViewById(Res.id.fh_good_title);
			fh_good_title.setText(info.goods_info.goods_title);

			TextView fh_good_sale = (TextView) rootView
					.findViewById(Res.id.fh_good_sale);
			String money = activity.getResources().getString(
					R.string.fh_money_info);
			// fh_money_info is a format string filled with the sale price.
			money = String.format(money, info.goods_info.goods_sale_price);
			fh_good_sale.setText(money);

			TextView fh_price_history_intro = (TextView) rootView
					.findViewById(Res.id.fh_price_history_intro);
			if (!TextUtils.isEmpty(good.price_history_intro)) {
				fh_price_history_intro.setVisibility(View.VISIBLE);
				fh_price_history_intro.setText(good.price_history_intro);
			}else
			{
				fh_price_history_intro.setVisibility(View.GONE);
			}
			
			
			TextView fh20_goods_sales_intro = (TextView) rootView
					.findViewById(Res.id.fh_goods_sales_intro);
			money = activity.getResources().getString(
					R.string.fh20_goods_sales_intro);
			// The sales string takes two arguments in order: the intro text, then the sale count.
			money = String.format(money, good.goods_sales_intro,good.goods_sale_num);
			fh20_goods_sales_intro.setText(money);
			// Called only after good is set, because setSelectCollection reads it without a null
			// check.
			setSelectCollection();
		}
		if (info.shopInfo != null) {
			// Requests the shop photo for the holder's first image view, then binds the shop data
			// at position 0.
			getImage(info.shopInfo.getPhotoUrl(), this.holder.getImagView(0));
			this.holder.ResetImageView();
			this.holder.setHolderWithDataAndEvent(info.shopInfo, 0, null);
		}

		View fh_shop_collocation_info = rootView
				.findViewById(Res.id.fh_shop_collocation_info);
		// 有搭配
		if (info.collocation_info != null && info.collocation_info.size() >= 1) {
			initCollocation(info.collocation_info);
		} else {
			// The section is hidden when the list is null or empty.
			fh_shop_collocation_info.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Requires good to be non-null; it copies like_goods onto the favorite icon's selected state.
	 */
	private void setSelectCollection(){
		if (good.like_goods) {
			fh_good_footer_collociton.setSelected(true);
		} else {
			fh_good_footer_collociton.setSelected(false);
		}
	}
	private void initCollocation(ArrayList<goodsData> collocation_info) {
		// 有搭配
		rootView.findViewById(Res.id.fh_shop_collocation_info).setVisibility(
				View.VISIBLE);
		MyGridView grid = (MyGridView) rootView
				.findViewById(Res.id.fh_collocation_group);
		int pading = DisplayUtil.dip2px(2,activity);
		// Cells are SmalItemW wide with 2dp gaps, matching the width arithmetic in
		// onActivityCreated.
		grid.setColumnWidth(SmalItemW);
		grid.setHorizontalSpacing(pading);
		grid.setVerticalSpacing(pading);
		BaseListAdapter.AdapterObserverListener observe = new BaseListAdapter.AdapterObserverListener() {

			@Override
			public void onItemClick(View parent, View view, int position,
					long id) {
				// Reads the mAdapter field, so a click uses whichever adapter initCollocation set
				// last.
				goodsData data = (goodsData) mAdapter.getItem(position);
				ChangePageTools.gotoGoodsDesPage(data, activity);
			}

			@Override
			public BaseListItmeHolder createNewHolder() {
				return new ImageHolder();
			}

			@Override
			public void getFirstAblePosition(int position, int visibleItemCount) {

			}

			@Override
			public boolean getThimalImage() {
				return true;
			}
		};
		// Each call makes a new adapter and replaces the previous one.
		mAdapter = new BaseListAdapter(grid, observe);
		grid.setAdapter(mAdapter);
		grid.setClickable(true);
		mAdapter.setListData(collocation_info);
	}

	/**
	 * Item views are square MyImageView cells of SmalItemW; setHolderWithDataAndEvent does nothing
	 * here.
	 */
	private class ImageHolder extends BaseListItmeHolder<goodsData> {
		@Override
		public void setHolderWithDataAndEvent(goodsData data, int position,
				View convertView) {

		}

		private MyImageView img;

		@Override
		public View getHolderView(ViewGroup rootView, int positon) {
			LayoutInflater.from(rootView.getContext());
			img = new MyImageView(activity);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(SmalItemW, SmalItemW);
			img.setLayoutParams(params);
			setImageView(img);
			return img;
		}

	}

	private void getImage(String url, ImageView view) {
		// Null or empty URLs are skipped; others are trimmed before the request.
		if (!TextUtils.isEmpty(url)) {
			url = url.trim();
			PadMessage mesange = new PadMessage();
			// The target view rides in the message so updataMessage can recover it through
			// ImageController.getTarg.
			mesange.obj = view;
			activity.getImageController().getImageByUrl_ForBitmap(this,
					mesange, url);
		}
	}

	@Override
	public void updataMessage(PadMessage message) {
		PadMessage mymessage = ImageController.getTarg(message);
		Http_ResponseData responseHeadData = ImageController
				.getResponseData(message);
		// Only RESPONSE_OK carries a bitmap; other codes are ignored.
		if (responseHeadData.responseCode == Http_ResponseData.RESPONSE_OK) {
			// Checked here to skip posting, and checked again inside the runnable because the
			// activity may close before it runs.
			if (activity.isDestroy()) {
				return;
			}
			final Bitmap bm = (Bitmap) responseHeadData.ResponseData;
			final ImageView view = (ImageView) mymessage.obj;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A recycled bitmap cannot be drawn, so it is skipped.
					if (bm != null && !bm.isRecycled()
							&& !activity.isDestroy()) {
						view.setImageBitmap(bm);
					}
				}
			});
		}
	}
}
