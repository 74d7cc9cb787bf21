/*
 * Shows goods for one type passed as a fragment argument and loads the first page as soon as the
 * activity is ready. newInstance stores the type, onCreate reads it back, and onRefresh builds one
 * request carrying it, resets it to page 1 and sends it through getData. helpHandler ends the
 * refresh and the dialog. On success it clears the list for a page-1 result before handing on the
 * goods; on error it shows the error text.
 */
package com.lanrilix.goodsFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvatix.goods.goodsListData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.CommandDefine;

public class SpecialGoodsFragment extends GoodsListFragment {


    public static SpecialGoodsFragment newInstance(String type) {
        SpecialGoodsFragment fragment = new SpecialGoodsFragment();
        Bundle bun = new Bundle();
        // The type travels in the arguments Bundle, which the framework keeps when it recreates
        // the fragment.
        bun.putString("type", type);
        fragment.setArguments(bun);
        return fragment;
    }

    private CommandDefine define;
    private String type;

    public SpecialGoodsFragment() {
    }

    public final String TAG = "com.lanrilix.goodsListFragment.SpecialGoodsFragment";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        define = CommandDefine.getInstance(activity);
        Bundle bun = getArguments();
        // Without arguments, type stays null and the request is sent with a null type.
        if (bun != null) {
            type = bun.getString("type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackgroundResource(0);
        // The first page loads with no user input.
        onRefresh();
    }

    private FavshoplistHetHelp.SpecialGoodsRequst requst;
    private FavshoplistHetHelp help;
    private Handler helpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            define.stopBackground();
            onRefreshComplete();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatOk:
                    // A page-1 result replaces the list, while later pages are handed on without
                    // clearing.
                    if (requst.pageNum == 1) {
                        clearData();
                    }
                    goodsListData list = (goodsListData) response.responseData;
                    updataListgGoods(list);
                    break;
                case baseNetResponseHelp.iMessage_WhatErr:
                    // A failed next page is asked for again on the next scroll.
                    if (requst.pageNum > 1) requst.pageNum--;
                    showNullContentPage((String) response.responseData);
                    break;
            }
        }
    };

    @Override
    protected void getData() {
        if (help == null) {
            help = new FavshoplistHetHelp(activity);
        }
        setRequstListData(requst);
        if (!haveData()) {
            showContentLoadingPage();
        }
        // No tag is passed here, and the handler never reads one.
        help.getSpecialGoods(helpHandler, null, requst);
    }

    @Override
    public void onRefresh() {
        // type is copied only when the request is first built; later refreshes reuse that request
        // and reset only pageNum.
        if (requst == null) {
            requst = new FavshoplistHetHelp.SpecialGoodsRequst();
            requst.type = type;
        }
        requst.pageNum = 1;
        getData();
    }

}
