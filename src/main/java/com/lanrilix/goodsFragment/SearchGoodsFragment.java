/*
 * Provides a goods search screen: a text field and two header toggles, one cycling the search
 * scope and one cycling the sort order, placed above the list that the parent list fragment
 * builds. Submitting a key or tapping either toggle leads to onRefresh. onRefresh copies the field
 * text and the current toggle choices into one shared request, resets it to page 1, and calls
 * getData to send it. Replies reach helpHandler, which ends the refresh and the background dialog.
 * For a page-1 result it clears the old goods before handing on the new ones, and it also updates
 * the result-count bar.
 */
package com.lanrilix.goodsFragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenvatix.goods.GoodsItemsDataList;
import com.fenvatix.goods.goodsListData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.fenvatix.tools.utils.AppTools;
import com.fenvatix.tools.utils.DisplayUtil;
import com.lanrilix.res.Res;

public class SearchGoodsFragment extends GoodsListFragment {

    /**
     * Cached in onCreate; every view, toast and dialog call below uses it, so they assume onCreate
     * has already run.
     */
    private MyFragmentActivity activity;
    private CommandDefine define;
    public final String TAG = "com.lanrilix.goodsListFragment.SearchGoodsFragment";

    private View rootView;
    /**
     * One request object reused for every query: it is created on the first search or refresh and
     * then changed in place, so key, type, sort and pageNum describe the latest refresh.
     */
    private FavshoplistHetHelp.SearchGoodsRequst requst;
    private FavshoplistHetHelp help;
    private EditText fh20_layout_search_goods;
    private TextSwitcher mHeadSortSwitcher;
    private TextSwitcher mHeadTypeSwitcher;
    /**
     * Index-aligned with sortText through sortid: the same index picks the label shown and the
     * value sent, e.g. sortid 2 shows the third label and sends "off_time".
     */
    private static String[] sortPromptText = new String[]{"新品 ", "销量 ", "降价 "};
    private static String[] sortText = new String[]{"time", "sale", "off_time"};
    /**
     * Index-aligned with typeText through typeIndex, e.g. index 1 shows the second prompt and
     * sends type "1".
     */
    private static String[] typePromptText = new String[]{"搜全站", "在我的商城搜"};
    private static String[] typeText = new String[]{"0", "1"};

    public static SearchGoodsFragment newInstance() {
        return new SearchGoodsFragment();
    }


    public SearchGoodsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        define = CommandDefine.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search layout is the view returned; the parent fragment's list view is built against
        // the fh_page_search_content container and added into it, so the list sits inside the
        // search screen.
        rootView = inflater.inflate(Res.layout.fh20_search_goods_layout, container, false);
        ViewGroup root = (ViewGroup) rootView.findViewById(Res.id.fh_page_search_content);
        View view = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackgroundResource(0);
        // Until a search runs, the list area shows the empty page with a prompt asking for search
        // text.
        showNullContentPage("请输入搜索内容");
        // Needs rootView, so it can only run after onCreateView.
        initView();
    }

    private void initView() {
        View view = rootView.findViewById(Res.id.fh_page_title_right);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTools.hiddenKeyBoard(activity);
                activity.finish();
            }
        });
        initHeadTextSwitcher();
        initSortTextSwitcher();
        fh20_layout_search_goods = (EditText) rootView.findViewById(Res.id.fh20_layout_search_goods);
        fh20_layout_search_goods.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; a blank or whitespace-only key
                // shakes the field and shows a toast instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = fh20_layout_search_goods.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        AppTools.shake(fh20_layout_search_goods);
                        activity.showToast(Res.string.fh20_search_hint);
                    } else {
                        search(key);
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's own handling
                // still runs.
                return false;
            }
        });
    }

    private void initHeadTextSwitcher() {
        Button search_condition_btn = (Button) rootView.findViewById(Res.id.search_type_condition_btn);
        mHeadTypeSwitcher = (TextSwitcher) rootView.findViewById(Res.id.favshoplist_type_textSwitcher);
        // The factory must be set before setText, because TextSwitcher builds its two child
        // TextViews from it.
        mHeadTypeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(activity);
                t.setGravity(Gravity.CENTER);
                t.setHeight(DisplayUtil.dip2px(48.0F, activity));
                t.setTextSize(14f);
                t.setTextColor(getResources().getColor(Res.color.white));
                return t;
            }
        });
        Animation in = AnimationUtils.loadAnimation(activity, Res.anim.slide_in_from_bottom);
        Animation out = AnimationUtils.loadAnimation(activity, Res.anim.slide_out_to_top);
        mHeadTypeSwitcher.setInAnimation(in);
        mHeadTypeSwitcher.setOutAnimation(out);
        mHeadTypeSwitcher.setText(typePromptText[typeIndex]);
        // The switcher and the condition button share the same toggle behaviour.
        mHeadTypeSwitcher.setOnClickListener(TypeViewClick(mHeadTypeSwitcher));
        search_condition_btn.setOnClickListener(TypeViewClick(mHeadTypeSwitcher));
    }

    /**
     * Starts at 1, so the first search uses the second scope prompt and sends type "1".
     */
    private int typeIndex = 1;

    private View.OnClickListener TypeViewClick(final View view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 1 to 0 and 0 to 1, then reruns the current search at once with no
                // background dialog, unlike the sort toggle.
                typeIndex = (typeIndex + 1) % 2;
                mHeadTypeSwitcher.setText(typePromptText[typeIndex]);
                onRefresh();
            }
        };
    }

    private int sortid = 0;

    private void initSortTextSwitcher() {
        View sort_goods_switcher = rootView.findViewById(Res.id.fh_sort_goods_switcher);
        mHeadSortSwitcher = (TextSwitcher) rootView.findViewById(Res.id.favshoplist_sort_textSwitcher);
        mHeadSortSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(activity);
                t.setGravity(Gravity.CENTER);
                t.setTextSize(13f);
                t.setTextColor(getResources().getColor(Res.color.fh_d9526b_color));
                return t;
            }
        });
        Animation in = AnimationUtils.loadAnimation(activity, Res.anim.slide_in_from_bottom);
        Animation out = AnimationUtils.loadAnimation(activity, Res.anim.slide_out_to_top);
        mHeadSortSwitcher.setInAnimation(in);
        mHeadSortSwitcher.setOutAnimation(out);
        mHeadSortSwitcher.setText(sortPromptText[sortid]);
        sort_goods_switcher.setOnClickListener(SortViewClick(mHeadSortSwitcher));
    }

    private View.OnClickListener SortViewClick(final View view) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2, then (2 + 1) % 3 wraps back to 0.
                sortid = (sortid + 1) % 3;
                mHeadSortSwitcher.setText(sortPromptText[sortid]);
                // The refresh runs inside the dialog's runnable; helpHandler's stopBackground call
                // ends the dialog once a reply arrives.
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
     * getData and onRefresh post through this handler when they are called off the main thread.
     * msg.arg2 carries the result code and msg.obj a ResponseWrapData.
     */
    private Handler helpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Refresh state and the dialog end first, on success and error alike; any other code
            // does nothing more.
            onRefreshComplete();
            define.stopBackground();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatOk:
                    // A page-1 result answers a new query, so the old goods are cleared before the
                    // new ones are added.
                    if (requst.pageNum == 1) {
                        clearData();
                    }
                    updataGoods((goodsListData) response.responseData, (String) response.tag);
                    break;
                case baseNetResponseHelp.iMessage_WhatErr:
                    // A failed next page is asked for again on the next scroll.
                    if (requst.pageNum > 1) requst.pageNum--;
                    showNullContentPage((String) response.responseData);
                    break;
            }
        }
    };


    private void updataGoods(goodsListData goodlist, String sort) {
        // Only the exact tag "time", the first sort's value, goes through
        // GoodsItemsDataList.TimeGoods and super.updataList; "sale" and "off_time" results go to
        // updataListgGoods.
        boolean isnew = TextUtils.equals("time", sort);
        updataSortGroup(goodlist);
        if (isnew) {
            GoodsItemsDataList list = GoodsItemsDataList.TimeGoods(goodlist);
            super.updataList(list);
        } else {
            updataListgGoods(goodlist);
        }
    }

    private void updataSortGroup(goodsListData goodlist) {
        // With no list data, the count bar is left as it was.
        if (goodlist == null || goodlist.listData == null) {
            return;
        }
        View group = rootView.findViewById(Res.id.fh_sort_group);
        group.setVisibility(View.VISIBLE);
        String numinfo = activity.getResources().getString(Res.string.fh20_searchgoods_nums);
        // goods_num fills the placeholder in the count string resource.
        numinfo = String.format(numinfo, goodlist.goods_num);
        TextView goodsnum = (TextView) rootView.findViewById(Res.id.fh_sort_goods_nums);
        goodsnum.setText(numinfo);
    }

    private void search(String key) {
        AppTools.hiddenKeyBoard(activity);
        // The keyboard is hidden first, and the request is created inside the dialog's runnable on
        // the first search; onRefresh then reads the field again.
        define.showBackgroundDialog(new Runnable() {
            @Override
            public void run() {
                if (requst == null) {
                    requst = new FavshoplistHetHelp.SearchGoodsRequst();
                }
                onRefresh();
            }
        });
    }

    @Override
    protected void getData() {
        // When this is called off the main thread, it is reposted to helpHandler and retried
        // there, so views and the request are only touched from that thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            helpHandler.post(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            });
            return;
        }
        // The network helper is built on first use and then reused.
        if (help == null) {
            help = new FavshoplistHetHelp(activity);
        }
        setRequstListData(requst);
        // The loading page appears only while the list is empty, so paging keeps the current
        // results on screen.
        if (!haveData()) {
            showContentLoadingPage();
        }
        // requst must already exist here; onRefresh creates it before it calls getData.
        help.getSearchGoods(helpHandler, requst.sort, requst);
    }

    @Override
    public void onRefresh() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            helpHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
            return;
        }
        if (requst == null) {
            requst = new FavshoplistHetHelp.SearchGoodsRequst();
        }
        // The key is read from the field again on each refresh, so toggling scope or sort reruns
        // whatever text the field holds.
        requst.key = fh20_layout_search_goods.getText().toString().trim();
        if (TextUtils.isEmpty(requst.key)) {
            AppTools.shake(fh20_layout_search_goods);
            activity.showToast(Res.string.fh20_search_hint);
            // No request goes out, so nothing else would end the sort toggle's dialog.
            define.stopBackground();
        } else {
            // The current toggle indexes become the values sent, and pageNum 1 makes the reply
            // clear the old list.
            requst.type = typeText[typeIndex];
            requst.sort = sortText[sortid];
            requst.pageNum = 1;
            getData();
        }
    }

}
