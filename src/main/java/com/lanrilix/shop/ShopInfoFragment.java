/*
 * Shows one shop's page: a header with the shop's details and a follow toggle, a sort and search
 * bar, and the paged goods list inherited from GoodsListFragment. In guess mode (no arguments, or
 * type 20) it first asks for a guessed shop, stores its id and then loads goods; in shop mode it
 * loads goods for the given id at once. Network replies come back through helpHandler, which flips
 * the follow state, starts the goods load, or passes the goods page to upDateShopDes. The sort bar
 * exists twice, in the list header and as a floating copy, and fh20_layout_search_goods tracks the
 * copy in view so onRefresh reads its text.
 */
package com.lanrilix.shop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenvatix.net.DataCache.ImageController;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.net.RequstManagerWrapper.RequstManagerWraper;
import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.Http_ResponseData;
import com.fenvatix.shop.ShopgoodsDes;
import com.fenvatix.shop.shopItemData;
import com.fenvatix.socialShare.SocialShareWindow;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.fenvatix.tools.utils.AppTools;
import com.umeng.analytics.MobclickAgent;
import com.lorrilor.meila.R;
import com.lanrilix.goodsFragment.GoodsListFragment;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.res.Res;

public class ShopInfoFragment extends GoodsListFragment implements IResponseWrapper {
	
	private RootViewManager rootManager;
	
	/**
	 * Mode passed to newInstance: 10 loads the given shop at once and offers sharing; 20 first
	 * asks for a guessed shop and offers another guess.
	 */
	public static final int Type_ShopInfo = 10;
	public static final int Type_GuessShopInfo = 20;

	/**
	 * Labels shown in the sort switchers, kept in the same order as sortText so one index, sortid,
	 * selects both.
	 */
	private static String[] sortPromptText = {"新品 ","销量 ","降价 " };

	/**
	 * Sort values sent in the goods request, indexed by sortid.
	 */
	private static String sortText []= {"time","sale","off_time"};
	

	private shopListHolder holder;
	private View rootView;
	/**
	 * Goods count text from the latest page; initSortGroup formats it only once, when the header
	 * is first built.
	 */
	private String goodsNum;
	private FavshoplistHetHelp help;
	private View headerVeiw;
	/**
	 * HeardSearch sits in the list header and flowSearch in the floating bar; their text is copied
	 * across whenever the visible one changes.
	 */
	private EditText HeardSearch,flowSearch;
	private EditText fh20_layout_search_goods;
	private TextSwitcher HeadSortSwitcher,flowHeadSortSwitcher;
	private View fh_sort_group;
	private View flowView;
	private int Type;
	private String shop_id;
	private String searcheKey;
	private CommandDefine define;
	
	public final String TAG=	"com.lanrilix.shop.AddShopFragment";

	public ShopInfoFragment() {
	}
	public static ShopInfoFragment newInstance(int type,String shop_id,String searcheKey ) {
		ShopInfoFragment fragment=new ShopInfoFragment();
		Bundle bun=new Bundle();
		bun.putInt("type", type);
		bun.putString("shop_id",shop_id);
		bun.putString("searcheKey",searcheKey);
		fragment.setArguments(bun);
		return fragment;
	}

	
	
	
	
	
	/**
	 * Every reply first ends the pull-to-refresh state and the background dialog that
	 * showBackgroundDialog started, whatever the result.
	 */
	private Handler helpHandler = new Handler() {
		public void handleMessage(Message msg) {
			onRefreshComplete();
			define.stopBackground();
			 
			baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
			// arg2 iMessage_WhatOk carries a result and iMessage_WhatErr an error text. Within a
			// result, iSetfavshop is the follow toggle answer, iGuesslikeshop the guessed shop, and
			// anything else the shop goods page.
			switch (msg.arg2) {
			case baseNetResponseHelp.iMessage_WhatOk:

				if (msg.what == baseNetResponseHelp.iSetfavshop) {
					shopItemData data = (shopItemData) response.tag;
					// The follow request has succeeded, so the local flag is flipped to match and
					// the header holder is redrawn from the same object.
					data.user_like = !data.user_like;
						holder.setHolderWithDataAndEvent(data, 0, null);
				} else  if (msg.what == baseNetResponseHelp.iGuesslikeshop) {
					shopItemData shop = (shopItemData) response.responseData;
					if(shop==null)
					{
					showNoContent();
					}
					else
					{
						// The guessed shop's id replaces the current one, so the following
						// onRefresh loads that shop's goods.
						shop_id=shop.shop_id;
						onRefresh();
					}
					
				} else {
					upDateShopDes( (ShopgoodsDes) response.responseData);
				}

				break;
			case baseNetResponseHelp.iMessage_WhatErr:
				// A failed next page of goods is asked for again on the next scroll.
				if (msg.what == baseNetResponseHelp.iShopgoods && requst.pageNum > 1) requst.pageNum--;
				showNullContentPage( (String) response.responseData);
				break;
			default:
				break;
			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is stored here because the help object, analytics and command helper all need
		// it before any view exists.
		activity=getActivity();
		help=new FavshoplistHetHelp(activity);
		 MobclickAgent.onEvent(activity, "STORE_TAB");
		 define = CommandDefine.getInstance(activity);
		 Bundle bun=getArguments();
		// With no arguments the fragment falls back to guess mode, leaving shop_id and searcheKey
		// null until a guess reply arrives.
		if(bun==null)
		{
			Type=Type_GuessShopInfo;	
			
		}
		else
		{
		Type=bun.getInt("type");
		shop_id=bun.getString("shop_id");
		searcheKey=bun.getString("searcheKey");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootManager = RootViewManager
				.getRootViewManager(activity, inflater, container);
		ViewGroup contentGroup = rootManager.getContentGroup(); 
		// The page layout goes into the root manager's content area; the inherited list view is
		// then placed inside its shop content group.
		rootView=inflater.inflate(R.layout.fh20_shopdes_page, contentGroup,false);
		rootManager.setContentView(rootView);
		ViewGroup shopDesContent = (ViewGroup) rootView.findViewById(R.id.fh_page_shop_des_content);
		View superView = super.onCreateView(inflater,  shopDesContent,  savedInstanceState);
		shopDesContent.addView(superView);
		  // The floating sort bar is added after the list so it follows it in the child order, and
		  // stays hidden until getFirstAblePosition shows it.
		  flowView=inflater.inflate(R.layout.fh_shop_des_sort_group, shopDesContent,false);
	      flowView.setVisibility(View.GONE);
	      shopDesContent.addView(flowView);
	      return rootManager.getRootView();
	}
	
	@Override
	public void  onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        setBackgroundResource(0);
			rootManager.setBackClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			View fh_page_share_shop=rootView.findViewById(R.id. fh_page_share_shop);
			View fh_page_guess_shop=rootView.findViewById(R.id. fh_page_guess_shop);
			// Both footer buttons start hidden; intFootView shows the one that fits the mode once
			// the first shop header is built.
			fh_page_share_shop.setVisibility(View.GONE);
			fh_page_guess_shop.setVisibility(View.GONE);
			switch (Type) {
			case Type_ShopInfo:
				onRefresh();
				break;
			case Type_GuessShopInfo:
				guessShop();
				break;

			}  
	    }

	protected void upDateShopDes(ShopgoodsDes des) {
		if(des==null)
		{
			// A null page is still passed on so the list can show its empty or finished state.
			updataListgGoods(null);
			return;
		}
		// goodsNum must be set before uploadHeaderInfo, because the first header build formats the
		// count from it.
		if(des.goodsList !=null) goodsNum=des.goodsList.goods_num;	
		if(des.shopInfo!=null)
		{
			uploadHeaderInfo(des.shopInfo);
			shopInfo = des.shopInfo; 
		}
		updataListgGoods(des.goodsList	);
	
	}

	private void uploadHeaderInfo(shopItemData shopInfo) {
		// The header is inflated only once; later pages just refresh its title, image and follow
		// state.
		if( headerVeiw==null)
		{
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			headerVeiw=layoutInflater.inflate(R.layout.fh_shop_des_item, getCurrListView(), false) ;
			View fh_shop_info_group=headerVeiw.findViewById(R.id. fh_shop_info_group);
			// fh_sort_group is assigned before initSortGroup, which looks up its children.
			fh_sort_group=headerVeiw.findViewById(R.id. fh_sort_group);
			initSortGroup(shopInfo);
			getCurrListView().addHeaderView(headerVeiw);
			// The holder is created with clickGuanzh, so taps on its follow control send the
			// toggle request.
			holder = new shopListHolder(activity, clickGuanzh);
			holder.setRootView(fh_shop_info_group);
			intFootView( shopInfo);
		}
		rootManager.setTitleStr( shopInfo.shop_title);
		getImage(shopInfo.getPhotoUrl(), holder.getImagView(0));
		holder.ResetImageView();
		holder.setHolderWithDataAndEvent(shopInfo, 0, null);
	}

	private void initSortGroup(shopItemData shopInfo) {
		
		
		  fh20_layout_search_goods = (EditText) fh_sort_group.findViewById(R.id.fh20_layout_search_goods);
	      
		  // The header box starts as the active search field; getFirstAblePosition moves the role
		  // to the floating box when it appears.
		  HeardSearch= fh20_layout_search_goods;
		  
		  flowSearch= (EditText) flowView.findViewById(R.id.fh20_layout_search_goods);
		  
		  initSearch(HeardSearch);

		  initSearch( flowSearch);
		  
		  TextView fh_sort_goods_nums = (TextView) fh_sort_group.findViewById(R.id.fh_sort_goods_nums);
		  
		  String args = activity.getResources().getString(R.string.fh20_shop_des_goods_info);
		  
		   args = String.format(args, goodsNum);
		   
		   fh_sort_goods_nums.setText(args);
		   
		   TextView flowgoods_nums = (TextView) flowView.findViewById(R.id.fh_sort_goods_nums);
		  
		   flowgoods_nums.setText(args);
		  
		   // The header switcher is stored in HeadSortSwitcher and the floating one in
		   // flowHeadSortSwitcher, so both can show the same label.
		   initSortTextSwitcher(fh_sort_group,false);
	       initSortTextSwitcher(flowView, true);
	      
		  
		  final View  fh_cancel_search_button=fh_sort_group.findViewById(R.id.fh_cancel_search_button);
		  final View  flowSearch_button=flowView.findViewById(R.id.fh_cancel_search_button);
		  
		  View  fh_cancel_search_right=fh_sort_group.findViewById(R.id.fh_cancel_search_right);
		  View  flowRight=flowView.findViewById(R.id.fh_cancel_search_right);
		  
		  // One listener serves both bars and keeps them in the same state: a cancel button opens
		  // search in both, a right button closes it in both.
		  View.OnClickListener click = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if((v==fh_cancel_search_button)||(v==flowSearch_button))
					{
						showSerach(fh_sort_group ,true);
						showSerach(flowView ,true);
					}
					else
					{
						showSerach(fh_sort_group ,false);
						showSerach(flowView ,false);
					}
					
				}
			};
			
			fh_cancel_search_button.setOnClickListener(click);
			flowSearch_button.setOnClickListener(click);
			fh_cancel_search_right.setOnClickListener(click);
			flowRight.setOnClickListener(click);
		  
		  
		 

		
	}

	private void showSerach(View sort_group,boolean show) {
		  View fh_sort_group_2=sort_group.findViewById(R.id.fh_sort_group_2);
		  View fh_cancel_search_button=sort_group.findViewById(R.id.fh_cancel_search_button);
		   View fh_sort_goods_nums= sort_group.findViewById(R.id.fh_sort_goods_nums);
			// Opening search shows the second row and hides the cancel button and goods count;
			// closing does the reverse and clears both search boxes.
			if(show)
			{
				fh_sort_group_2.setVisibility(View.VISIBLE);
				fh_cancel_search_button.setVisibility(View.GONE);
				fh_sort_goods_nums.setVisibility(View.GONE);
			}
			else
			{
				fh_sort_group_2.setVisibility(View.GONE);
				fh_cancel_search_button.setVisibility(View.VISIBLE);
				fh_sort_goods_nums.setVisibility(View.VISIBLE);
				flowSearch.setText("");
				HeardSearch.setText("");
			}
	}

	private void initSearch(final EditText searchView) {
		
		searchView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action is handled; other actions fall through. Returning
						// false leaves the default handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String key = searchView.getText().toString().trim();
							// An empty or blank key shakes the box and shows a hint instead of
							// reloading.
							if (TextUtils.isEmpty(key)) {

								AppTools.shake(searchView);
								activity.showToast(R.string.fh20_search_hint);

							} else {

								// onRefresh reads the text of the active search box, which is this
								// box or a copy of its text.
								onRefresh();
								
								MobclickAgent.onEvent(activity, "IN_STORE_SEARCH_COMMODITY_COUNT");
							}
						}
						return false;
					}
				});

	}

	/*
	 *	商品展示 排序方式控件  
	 */
	private void initSortTextSwitcher (View view,boolean isFlow){
		View fh_sort_goods_switcher=view.findViewById(R.id. fh_sort_goods_switcher);
		  TextSwitcher	mHeadSortSwitcher=(TextSwitcher) fh_sort_goods_switcher.findViewById(R.id.favshoplist_sort_textSwitcher);
		  if(isFlow)
		  {
			  flowHeadSortSwitcher=mHeadSortSwitcher;
		  }
		  else
		  {
			  HeadSortSwitcher=mHeadSortSwitcher;
		  }
		 
		mHeadSortSwitcher.setFactory(  new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView t = new TextView(activity);
				t.setGravity(Gravity.CENTER);
				t.setTextSize(13);
				t.setTextColor(activity.getResources().getColor(R.color.fh_d9526b_color));
				return t;
			}
		});
		
		Animation in = AnimationUtils .loadAnimation(activity, R.anim.slide_in_from_bottom);
		
		Animation out = AnimationUtils .loadAnimation(activity, R.anim.slide_out_to_top);
		
		mHeadSortSwitcher.setInAnimation(in);
		mHeadSortSwitcher.setOutAnimation(out);
		
		// The switcher starts on the current sortid, so a header rebuilt after a sort change shows
		// the right label.
		mHeadSortSwitcher.setText(sortPromptText[sortid]);
		fh_sort_goods_switcher.setOnClickListener(SortViewClick(mHeadSortSwitcher));
	}

	
    /**
     * Index into sortPromptText and sortText; starts at 0, the first sort, and is shared by both
     * switchers.
     */
    private int sortid = 0;

	private View.OnClickListener SortViewClick(final TextSwitcher view) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Steps through the three sorts in turn: 0 to 1, 1 to 2, 2 back to 0.
				sortid = (sortid + 1) % 3;
				
				HeadSortSwitcher.setText(sortPromptText[sortid]);
				
				flowHeadSortSwitcher.setText(sortPromptText[sortid]);
				
				// The reload runs through the background dialog, which helpHandler stops when the
				// reply arrives.
				define.showBackgroundDialog(new Runnable() {
					@Override
					public void run() {
						onRefresh();
					}
				}); 
				
	
			}
		};
	}

	@Override
	public void getFirstAblePosition(int firstVisibleItem,
			int visibleItemCount) {	
		super.getFirstAblePosition(firstVisibleItem,visibleItemCount);
		 // The floating bar is shown once the header has scrolled up so far that only the sort
		 // group's height of it is left on screen. With headerH 400 and flowH 100 the threshold is
		 // -300, so a header top at -300 or above the screen shows it.
		 int flowH=fh_sort_group.getMeasuredHeight();
	     int headerH=headerVeiw.getMeasuredHeight();
		 if(firstVisibleItem==0)
		 {
		 // While the header is the first row its position decides; once later rows come first the
		 // header is off screen and the floating bar must show.
		 View v = getCurrListView().getChildAt(firstVisibleItem);
		 int v0Y=getViewY(v);
		 if(v0Y<=-(headerH-flowH))
		 {
			 flowView.setVisibility(View.VISIBLE);
			 if(fh20_layout_search_goods!=flowSearch)
			 {
				 fh20_layout_search_goods=flowSearch;
				 // The active field moves to the floating box and takes over the header box's
				 // text, so a search keeps the typed key.
				 fh20_layout_search_goods.setText(HeardSearch.getText());
			 }
		 }
		 else
		 {
			 if(flowView.isShown())
			 {
				 flowView.setVisibility(View.GONE);
				 if(fh20_layout_search_goods!=HeardSearch)
				 {
					 fh20_layout_search_goods=HeardSearch;
					 fh20_layout_search_goods.setText(flowSearch.getText());
				 }
			 }
		 }
		 }else
		 {
			 if(!flowView.isShown())
			 {
				 flowView.setVisibility(View.VISIBLE);
				 
				 if(fh20_layout_search_goods!=flowSearch)
				 {
					 fh20_layout_search_goods=flowSearch;
					 fh20_layout_search_goods.setText(HeardSearch.getText());
				 }
			 }
		 }
	}
	
	private int getViewY(View v){
		
         // A missing row counts as 0, which leaves the floating bar hidden.
         if(v == null) return 0;
         int v0y=v.getTop();
         View parent=(View)v.getParent();
         
         // The row's top is taken relative to the list's scroll, giving its on-screen offset; a
         // negative value means it is partly above the top.
         v0y-=parent.getScrollY();
         
         return v0y; 
	}
	
	
	
	private void intFootView(shopItemData shopInfo) {
		  View  fh_page_share_shop=rootView.findViewById(R.id. fh_page_share_shop);
		  final View  fh_page_guess_shop=rootView.findViewById(R.id. fh_page_guess_shop);
			View.OnClickListener click = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v==fh_page_guess_shop)
					{
						guessShop();
						
					} 
					else
					{
						shareShop();
					}
					
				}
			};
			
			fh_page_guess_shop.setOnClickListener(click);
			fh_page_share_shop.setOnClickListener(click);
			
		// Only one footer action is offered: share in shop mode, another guess in guess mode.
		switch (Type) {
		case Type_ShopInfo:
			fh_page_share_shop.setVisibility(View.VISIBLE);
			break;
		case Type_GuessShopInfo:
				fh_page_guess_shop.setVisibility(View.VISIBLE);
			break;

		}
	}

	private void guessShop() {
		MobclickAgent.onEvent(activity, "GUESS_LIKE_COUNT");
		// The full loading page appears only while the list is empty; otherwise the background
		// dialog alone shows progress.
		if (!haveData()) {
			showContentLoadingPage();
		}
		define.showBackgroundDialog(new Runnable() {
					@Override
					public void run() {
						help.getGuesslikeshop(helpHandler, null);
					}
				}); 
	}

	private void shareShop() {
		// Sharing needs shop details from a loaded page; before that a tap does nothing.
		if (shopInfo != null) {
			SocialShareWindow.show(activity, shopInfo.shop_title, shopInfo.shop_logo,
					RequstManagerWraper.getShareShopUrl(shopInfo.shop_id), "这家网店不错");
		}
	}
	
	View.OnClickListener clickGuanzh=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			final shopItemData data=(shopItemData)v.getTag();
			
			// The requested state is the inverse of the current one; the shop travels as the tag
			// and comes back in the iSetfavshop reply.
			help.getSetfavshop(helpHandler,data,data.shop_id,!data.user_like);

		}
	};

	/**
	 * Goods request built by onRefresh; it keeps key, shop, sort and page number between loads.
	 */
	private FavshoplistHetHelp.ShopgoodsRequst requst;

	private shopItemData shopInfo;

	@Override
	public void onReleaseSource() {
		
		
	}


	@Override
	protected void getData() {
		 // Off the main thread the call re-posts itself through helpHandler and returns, so the
		 // body below runs on that handler's thread.
		 if(Thread.currentThread()!= Looper.getMainLooper().getThread()) {
	        	helpHandler.post(new Runnable() {
					
					@Override
					public void run() {
						getData();
						
					}
				});
	        	
	        	return;
			 }
		if(help==null) help=new FavshoplistHetHelp(activity);
		
		// The request is handed to the list base before sending.
		setRequstListData(requst);
		
		if (!haveData()) {
			showContentLoadingPage();
		}
		 // The goods reply arrives in helpHandler, which passes the page to upDateShopDes.
		 help.getShopgoods(helpHandler, null, requst);
	}

	@Override
	public void onRefresh() {
		AppTools.hiddenKeyBoard(activity);
		// The first refresh takes the key from the arguments; later ones take the text of the
		// search box currently in view.
		if(requst==null)
		{
			requst=new FavshoplistHetHelp.ShopgoodsRequst();
			requst.key=searcheKey==null?"":searcheKey;
		}
		else
		{
			requst.key
					= fh20_layout_search_goods == null ? ""
							: fh20_layout_search_goods.getText().toString()
									.trim();
		}
		

		requst.shop_id = shop_id;

		requst.sort = sortText[sortid];

		// Every refresh restarts from page 1 with the current sort and shop id.
		requst.pageNum = 1;
		getData();

	}

	private void getImage(String url, ImageView view) {
		if (!TextUtils.isEmpty(url)) {
			url = url.trim();
			PadMessage mesange = new PadMessage();
			// The target ImageView travels in the message and comes back in updataMessage.
			mesange.obj = view;
			activity.getImageController().getImageByUrl_ForBitmap(this, mesange,
					url);
		}
	}

	@Override
	public void updataMessage(PadMessage message) {
		// Callback for images requested in getImage; the message returns the ImageView the request
		// carried.
		PadMessage mymessage = ImageController.getTarg(message);
		final Http_ResponseData responseHeadData = ImageController.getResponseData(message);
		// Only RESPONSE_OK is handled here; the bitmap is applied on the UI thread and the
		// checks repeat there because the activity may be destroyed or the bitmap recycled in
		// between.
		if (responseHeadData.responseCode == Http_ResponseData.RESPONSE_OK && ! activity.isDestroy()) {
			final Bitmap bm=(Bitmap) responseHeadData.ResponseData;
			final   ImageView view=(ImageView) mymessage.obj;
			 activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (null != bm && ! bm.isRecycled()&&! activity.isDestroy()) {    
						view.setImageBitmap( bm);     
					} 	
					
				}
			});
		}

		
	}

	
}
