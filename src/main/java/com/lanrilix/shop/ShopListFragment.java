/*
 * Base list screen for shops, where a subclass fetches a page in getData() and passes the parsed
 * result to updataList. updataList replaces the shown rows or appends to them, depending on the
 * request's page number. Reaching the end calls requestNextPage, which raises pageNum and calls
 * getData again while the last response reported another page. A row's follow button goes through
 * clickGuanzh to the network helper, whose reply lands on helpHandler, flips the item's follow
 * flag and redraws that row.
 */
package com.lanrilix.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.shop.shopItemData;
import com.fenvatix.shop.shopsListData;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.fenvatix.tools.utils.DisplayUtil;
import com.module.baseListFragment.BaseListItmeHolder;
import com.module.baseListFragment.FmBaseListFragment;
import com.umeng.analytics.MobclickAgent;
import com.lanrilix.otherpage.CommFragmentActivity;

public abstract class ShopListFragment extends FmBaseListFragment {

    public final String TAG = "com.lanrilix.shop.ShopListFragment";
    protected shopsListData  listdata;
    /**
     * Shared with the subclass's getData; its pageNum is advanced by requestNextPage and read by
     * updataList to tell a first page from a later one.
     */
    private baseNetResponseHelp.requstListData listRequest;
    private boolean havaNext;
    protected FavshoplistHetHelp help;
    protected CommandDefine define;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        help = new FavshoplistHetHelp(activity);
        define = CommandDefine.getInstance(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCurrListView().setDividerHeight(DisplayUtil.dip2px(1.0F,activity));
    }

    @Override
    public void onItemClick(View parent, View view, int position, long id) {

        BaseListItemData obj = mAdapter.getItem(position);
        if (!(obj instanceof shopItemData)) {
            return;
        }
        shopItemData data = (shopItemData) obj;
        // searchKey may be an empty string here, because the holder blanks it for rows that do not
        // show a key.
        CommFragmentActivity.showShopInfo(activity, data.shop_id, data.searchKey);

    }

    public void setRequstListData(baseNetResponseHelp.requstListData listRequest) {
        this.listRequest = listRequest;
    }

    /**
     * 更新界面数据
     */
    protected void updataList(shopsListData list) {
        hideOtherPage();
        if(list == null){
            showNoContent();
            return;
        }
        if(list.listData == null){
            showNoContent();
            return;
        }
        havaNext = list.next_page;
        // A first page, a missing request or no earlier data starts over and keeps the incoming
        // object; otherwise rows are appended to it, e.g. pageNum 2 with 20 rows shown and 20 new
        // ones leaves 40 in listdata.
        if (listdata == null || listRequest == null || listRequest.pageNum == 1) {
            listdata = null;
            listdata = list;
            clearFooterView();
        } else {
            listdata.listData.addAll(list.listData);
        }
        setListData(listdata.listData);

    }

    @Override
    public boolean requestNextPage() {
        boolean ret = false;
        if (listRequest != null && haveData()) {
            if (!havaNext) {
                showNoMoreFooter();
            } else {
                // pageNum is raised before getData so the subclass fetches the next page and
                // updataList then appends instead of replacing.
                listRequest.pageNum++;
                getData();
                ret = true;
            }
        }
        return ret;
    }

    //请求当前页数据
    protected abstract void getData();

    private Handler helpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, error or not, first ends the loading indicator and the pull-to-refresh
            // state.
            define.stopBackground();
            onRefreshComplete();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatErr:
                    activity.showToast((String) response.responseData);
                    break;
                case baseNetResponseHelp.iMessage_WhatOk:
                    switch (msg.what) {
                        // 关注/取消关注店铺的结果
                        case baseNetResponseHelp.iSetfavshop:
                            shopItemData data = (shopItemData) response.tag;
                            // Flipping works because the click asked for the opposite of the flag
                            // at that time, e.g. false becomes true after a successful follow.
                            data.user_like = !data.user_like;
                            int index = getDataIndex(data);
                            updataView(index);
                            break;
                    }
                    break;
            }
        }
    };


    @Override
    public BaseListItmeHolder createNewHolder() {
        return new shopListHolder(activity, clickGuanzh);
    }

    View.OnClickListener clickGuanzh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            shopItemData data = (shopItemData) v.getTag();
            // The item goes along as the request's tag, which helpHandler casts back to
            // shopItemData; the requested state is the inverse of the current flag.
            help.getSetfavshop(helpHandler, data, data.shop_id, !data.user_like);
            MobclickAgent.onEvent(activity, "ATTENTION_STORE_COUNT");
        }
    };

}
