/*
 * Shows a searchable, sortable list of shops, reusing the list view and paging of its parent list
 * fragment inside its own search page layout. Arguments from newInstance give a tag id, a hint and
 * a starting query, and once the activity exists the views are wired up and a first page is
 * requested. Each new query or sort change goes through onRefresh, which resets the shared request
 * to page one and calls getData. getData reposts itself through helpHandler when called off the
 * main thread. Replies come back to helpHandler, which stops the loading indicators and then
 * either clears and fills the list or shows the error page.
 */
package com.lanrilix.shop;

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
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.shop.shopsListData;
import com.fenvatix.tools.utils.AppTools;
import com.lorrilor.meila.R;
import com.lanrilix.otherpage.CommFragmentActivity;

public class SearchShopsFragment extends ShopListFragment {

    public final String TAG ="com.lanrilix.goodsListFragment.SearchGoodsFragment";


    /**
     * A single request is reused across refreshes and pages. It is created lazily by search or
     * onRefresh, and helpHandler reads its page number to decide whether a reply is the first
     * page.
     */
    private FavshoplistHetHelp.SearchShopRequst requst;

    // Labels shown in the sort switcher, matched by index with sortText
    private static String[] sortPromptText = {
            "按相关度排序",
            "按关注度排序",
            "按信用度排序",
            "按总销售数排序",
    };
    /**
     * These are the values sent as the request's sort field. sortid indexes both arrays, so the
     * two must keep the same length and order.
     */
    private static String[] sortText = {"" ,"like", "grade", "sale",};

    private TextSwitcher mHeadSortSwitcher;
    private String tag_id ,searchhint,key;
    private EditText fh20_layout_search_shops;
    private View rootView;
    /**
     * The three values are stored as fragment arguments so they survive the fragment being
     * recreated, and onCreate reads them back under the same keys.
     */
    public static SearchShopsFragment newInstance(String tag_id, String hint,
                                                  String key) {
        SearchShopsFragment fragment = new SearchShopsFragment();
        Bundle bun = new Bundle();
        bun.putString("tag_id", tag_id);
        bun.putString("searchhint", hint);
        bun.putString("key", key);
        fragment.setArguments(bun);
        return fragment;
    }


    public SearchShopsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null: there is no starting query, the layout's
        // own hint stays, and the request carries a null tag id.
        Bundle bun = getArguments();
        if (bun != null) {
            tag_id = bun.getString("tag_id");
            searchhint = bun.getString("searchhint");
            key = bun.getString("key");
        }
    }

    // ------------- onCreateView -------------------->
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fh20_search_shops_layout, container, false);
        ViewGroup contentView = (ViewGroup)rootView.findViewById(R.id.fh_page_search_content);
        // The parent's list view is built with the inner container as its parent and then added to
        // it, so the list sits inside this page's layout.
        View listView = super.onCreateView(inflater, contentView, savedInstanceState);
        contentView.addView(listView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackgroundResource(R.drawable.background);
        initView();
        // initView must run first, because onRefresh reads the edit box that initView looks up and
        // fills with the starting query.
        onRefresh();
    }

    private void initView() {

        rootView.findViewById(R.id.fh_page_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommFragmentActivity.showH5(activity,"http://www.store.example/new/searchhelp", null);
            }
        });

        rootView.findViewById(R.id.fh_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        initSortTextSwitcher();

        fh20_layout_search_shops = (EditText)rootView.findViewById(R.id.fh20_layout_search_shop);
        fh20_layout_search_shops.setText(key);
        // The starting query is applied only once, and from here on every query is read from the
        // edit box.
        key = null ;
        if (!TextUtils.isEmpty(searchhint)) {
            fh20_layout_search_shops.setHint(searchhint);
        }
        fh20_layout_search_shops.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // Only the search action is handled. An empty or whitespace-only query shakes the
                // box and shows a hint toast instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key  = fh20_layout_search_shops.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        AppTools.shake(fh20_layout_search_shops);
                        activity.showToast(R.string.fh20_search_hint);
                        return false;
                    }
                    search(key);
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling still runs.
                return false;
            }

        });
    }


    private void initSortTextSwitcher() {
        View sort = rootView.findViewById(R.id.fh_sort_goods_switcher);
        mHeadSortSwitcher = (TextSwitcher)sort.findViewById(R.id.favshoplist_sort_textSwitcher);

        mHeadSortSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(activity);
                t.setGravity(Gravity.CENTER);
                t.setTextSize(13);
                t.setTextColor(getResources().getColor(R.color.fh_d9526b_color));
                return t;
            }
        });

        Animation in = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
        Animation out = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
        mHeadSortSwitcher.setInAnimation(in);
        mHeadSortSwitcher.setOutAnimation(out);
        // sortid is still 0 here, so the switcher starts on the first label. The field's
        // initializer runs at construction even though it is declared further down.
        mHeadSortSwitcher.setText(sortPromptText[sortid]);
        sort.setOnClickListener(SortViewClick(mHeadSortSwitcher));


    }


    private View.OnClickListener SortViewClick(final View view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through all four sorts, 0 -> 1 -> 2 -> 3 -> 0.
                sortid = (sortid+1)%sortText.length;
                mHeadSortSwitcher.setText(sortPromptText[sortid]);
                // The refresh runs inside the background dialog, which helpHandler closes with
                // stopBackground once the reply arrives.
                define.showBackgroundDialog(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            }
        };
    }

    /**
     * A null result or a null list shows the empty page. The sort bar and count are hidden when
     * info_message is empty; the list is updated either way.
     */
    private void updataSortGroup(shopsListData data) {

        if (data == null || data.listData == null){
            showNoContent();
        }else {
            View sort = rootView.findViewById(R.id.fh_sort_group);

            if (TextUtils.isEmpty(data.info_message)) {
                sort.setVisibility(View.GONE);
            } else {
                sort.setVisibility(View.VISIBLE);
                TextView goodsnum = (TextView) rootView.findViewById(R.id.fh_sort_shops_nums);
                goodsnum.setText(data.info_message);
            }
            // updataList gets the data even when info_message is empty. For page one, helpHandler
            // has already cleared the old rows.
            updataList(data);
        }
    }


    //----------------  新请求  -------------------->
    private void search(final String key) {

        AppTools.hiddenKeyBoard(activity);
        define.showBackgroundDialog(new Runnable() {
            @Override
            public void run() {
                // search may create the request before onRefresh does. onRefresh then takes the
                // query from the edit box, which holds the same trimmed text as key.
                if (requst == null){
                    requst = new FavshoplistHetHelp.SearchShopRequst();
                }

                onRefresh();
            }
        });
    }



    private int sortid = 0;
    @Override
    public void onRefresh() {

        if (requst  == null){
            requst = new FavshoplistHetHelp.SearchShopRequst() ;
        }
        requst.key = fh20_layout_search_shops.getText().toString().trim();
        requst.tag_id = tag_id;
        requst.sort = sortText[sortid];
        // Every refresh restarts at page one, so helpHandler clears the current rows when the
        // reply comes. For example, after scrolling to page 3, changing the sort sets pageNum back
        // to 1 and the list is replaced.
        requst.pageNum = 1;
        getData();
    }



    /**
     * Built with the default constructor, so it runs on the looper of the thread that constructs
     * the fragment. getData posts back through it when called from another thread.
     */
    private Handler helpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Both indicators stop on every reply, including arg2 values that fall to the default
            // case.
            onRefreshComplete();
            define.stopBackground();

            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData)msg.obj;

            switch (msg.arg2){

                // no data
                case baseNetResponseHelp.iMessage_WhatErr:
                {
                    // A failed next page is asked for again on the next scroll.
                    if (requst.pageNum > 1) requst.pageNum--;
                    // For example, a failure on page 3 drops pageNum to 2, while a first-page
                    // failure keeps it at 1. Here the response data is cast to a String message,
                    // whereas on success it is a shopsListData.
                    showNullContentPage((String)response.responseData);
                    break;
                }

                // success
                case baseNetResponseHelp.iMessage_WhatOk:
                {
                    // Only a first-page reply clears old rows, and later pages keep the rows
                    // already shown.
                    if (requst.pageNum == 1){
                        clearData();
                    }
                    updataSortGroup((shopsListData)response.responseData);
                    break;
                }


                default:
                    break;
            }
        }
    };




    @Override
    protected void getData(){

        // Off the main thread the call is reposted to helpHandler and this run returns, so the
        // rest executes on the handler's thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()){
            helpHandler.post(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            });
            return;
        }

        // The helper is created on first use and kept in help for later pages.
        if (help == null) {
            help = new FavshoplistHetHelp(activity);
        }
        setRequstListData(requst);

        // The full loading page shows only when the list is empty. With rows present, the old list
        // stays visible during the load.
        if (!haveData()) {
            showContentLoadingPage();
        }

        // The reply is delivered to helpHandler, where arg2 tells success from failure.
        help.getSearchShop(helpHandler,requst.key, requst);
    }

}
