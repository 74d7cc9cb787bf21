/*
 * Goods list for one tag_id that loads pages through FavshoplistHetHelp and displays them using
 * the base class. onRefresh resets the shared request to page 1 with the current tag_id and calls
 * getData. getData copies HallFragment.sort into the request, registers it as the paging request
 * and sends it, and helpHandler handles the reply. A sort of "time" goes through TimeGoods and
 * updataList, and any other sort goes through updataListgGoods. A refresh runs on each
 * onActivityCreated and on each setTag_ID.
 */
package com.lanrilix.goodsFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvatix.goods.GoodsItemsDataList;
import com.fenvatix.goods.goodsListData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.lanrilix.main.HallFragment;

public class HallGoodsListFragment extends GoodsListFragment {

    private CommandDefine define;
    private FavshoplistHetHelp help;
    private String tag_id;
    private FavshoplistHetHelp.FavshopGoodsRequst requst;
    private boolean refresh;
    public final String TAG = "com.lanrilix.goodsListFragment.HallGoodsListFragment";

    /**
     * tag_id travels in the arguments Bundle and is read back in onCreate.
     */
    public static HallGoodsListFragment newInstance(String tag_id) {
        HallGoodsListFragment fragment = new HallGoodsListFragment();
        Bundle bun = new Bundle();
        bun.putString("tag_id", tag_id);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // helpHandler calls define on every reply.
        define = CommandDefine.getInstance(activity);
        Bundle bun = this.getArguments();
        if (bun != null) {
            tag_id = bun.getString("tag_id");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackgroundResource(0);
        // 每次都刷新
        onRefresh();
    }

    /**
     * Clears the shown rows and reloads page 1 for the new tag.
     */
    public void setTag_ID(String tag_id) {
        this.tag_id = tag_id;

        refresh = true;
        clearData();
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!(hidden == false && refresh)) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment. Every reply
     * stops the background work and completes the refresh before it is dispatched on msg.arg2.
     */
    private Handler helpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            define.stopBackground();
            onRefreshComplete();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                // iMessage_WhatOk carries a goodsListData and iMessage_WhatErr a message string; other
                // codes are ignored.
                case baseNetResponseHelp.iMessage_WhatOk:

                    // On page 1 the old rows are cleared before the new ones are applied.
                    if (requst.pageNum == 1) {
                        clearData();
                    }
                    updataGoods((goodsListData) response.responseData);
                    break;
                // For example, if page 3 fails, pageNum drops back to 2, so the next
                // requestNextPage raises it to 3 again. A failed page 1 stays at 1.
                case baseNetResponseHelp.iMessage_WhatErr:
                    // A failed next page is asked for again on the next scroll.
                    if (requst.pageNum > 1) requst.pageNum--;
                    activity.showToast((String) response.responseData);
                    break;
            }
        }
    };

    private void updataGoods(goodsListData list) {
        // The sort is read when the reply arrives, so it reflects the current HallFragment.sort
        // rather than the value the request carried.
        boolean isNew = TextUtils.equals("time", HallFragment.sort);
        if (isNew) {
            GoodsItemsDataList newGoods = GoodsItemsDataList.TimeGoods(list);
            super.updataList(newGoods);
        } else {
            updataListgGoods(list);
        }
    }

    @Override
    protected void getData() {
        // help is created on first use and reused for every later request.
        if (help == null) {
            help = new FavshoplistHetHelp(activity);
        }
        requst.sort = HallFragment.sort;
        setRequstListData(requst);
        // The loading page appears only when nothing is shown yet, so later pages and refreshes
        // over existing rows keep the list visible.
        if (!haveData()) {
            showContentLoadingPage();
        }
        help.getFavshopGoods(helpHandler, null, requst);
    }

    @Override
    public void onRefresh() {
        // The request is made once; its tag_id follows the latest setTag_ID.
        if (requst == null) {
            requst = new FavshoplistHetHelp.FavshopGoodsRequst();
        }
        requst.tag_id = tag_id;
        // Resetting to page 1 makes the reply replace the rows instead of appending to them.
        requst.pageNum = 1;
        getData();
    }

}
