/*
 * Shows the user's saved goods as a paged list built on GoodsListFragment. A single requstListData
 * object holds the page number. onRefresh resets it to page 1 and getData sends it through
 * FavshoplistHetHelp. helpHandler starts a fresh list when page 1 comes back and steps the page
 * back after a failed later page. A refresh can be started by a broadcast of the action string
 * while the fragment is resumed, or by an application-wide flag checked in onResume.
 */
package com.lanrilix.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.goods.goodsListData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.lanrilix.goodsFragment.GoodsListFragment;
import com.lanrilix.res.Res;

/**
 * 我的收藏界面
 *
 */
public class FavoritesFragment extends GoodsListFragment{
    public static final String  TAG = "com.lanrilix.main.FavoritesFragment";
    /**
     * The page state shared by onRefresh, getData and helpHandler. It is created lazily in
     * onRefresh.
     */
    private baseNetResponseHelp.requstListData requst;
    private CommandDefine define;
    private FavshoplistHetHelp help;
    private String type;
    private BroadcastReceiver receiver;

    /**
     * Broadcasting an intent with this action reloads the list, but only if the fragment is
     * resumed at that moment.
     */
    public static final String action = "com.lanrilix.main.FavoritesFragmentrefresh";

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        define = CommandDefine.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // The receiver is registered on the activity and unregistered in onDestroy.
        activity.registerReceiver(receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // The checks skip refreshes while the fragment is paused or destroyed. A paused
                // fragment misses the broadcast, and only the flag in onResume can make up for it.
                if(!isDestroy()&&isResumed()&&TextUtils.equals(intent.getAction(), action)){
                    onRefresh();
                }
            }
        }, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(Res.layout.fh20_main_mygoodslist, container, false);
        ViewGroup pagerContainer = (ViewGroup) rootView.findViewById(Res.id.goods_pager);
        // The list view from GoodsListFragment is built with goods_pager as its parent and added
        // to it by hand.
        View view = super.onCreateView(inflater, pagerContainer, savedInstanceState);
        pagerContainer.addView(view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackgroundResource(0);
        onRefresh();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The application flag is read and reset together, so one flagged change clears and
        // reloads the list once.
        if(MyApplication.getApplication().getFavoriteRefresh()){
            MyApplication.getApplication().resetFavoriteRefresh();
            clearData();
            onRefresh();
        }
    }

    @Override
    protected void getData() {
        if(help==null){
            help = new FavshoplistHetHelp(activity);
        }
        // The same request object is handed to the base class before each load, so the base class
        // and this fragment share one page number.
        setRequstListData(requst);
        // The loading page covers only an empty list. Later pages load under the rows already
        // shown.
        if(!haveData()){
            showContentLoadingPage();
        }
        help.getMygoodslist(helpHandler, null, requst);
    }

    @Override
    public void onReleaseSource() {
    }

    private Handler helpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            define.stopBackground();
            onRefreshComplete();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatOk:
                    // Only a page-1 reply clears the old rows. For example, a page-3 reply is
                    // added after the rows of pages 1 and 2.
                    if(requst.pageNum==1){
                        clearData();
                    }
                    updataListgGoods((goodsListData)response.responseData);
                    break;
                case baseNetResponseHelp.iMessage_WhatErr:
                    // A failed next page is asked for again on the next scroll.
                    if (requst.pageNum > 1) requst.pageNum--;
                    showNullContentPage((String) response.responseData);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onRefresh() {
        // Created on the first refresh. Every later refresh resets pageNum to 1 before getData
        // reads it.
        if(requst==null){
            requst = new baseNetResponseHelp.requstListData();
        }
        requst.pageNum = 1;
        getData();
    }
}
