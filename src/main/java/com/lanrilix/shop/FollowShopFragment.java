/*
 * Shows the shops the user follows, using the list view and list helpers of ShopListFragment
 * inside a titled page. Loading starts once the activity is created. onRefresh calls getData,
 * which asks help for the followed-shop list and passes helpHandler as the callback. The handler
 * then ends the refresh and either shows the error text as an empty page or fills the list. Any
 * later onRefresh call takes the same path.
 */
package com.lanrilix.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.shop.shopsListData;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.res.Res;

/**
 * The shops the user follows (myshoplist), with the follow toggle of each row.
 */
public class FollowShopFragment extends ShopListFragment {

    public final String TAG = "com.lanrilix.shop.FollowShopFragment";

    public static FollowShopFragment newInstance() {
        return new FollowShopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootViewManager rootManager = RootViewManager.getRootViewManager(activity, inflater, container);
        // The list view from ShopListFragment is inflated into the manager's content group, so it
        // sits under the title bar.
        rootManager.setContentView(super.onCreateView(inflater, rootManager.getContentGroup(), savedInstanceState));
        rootManager.setTitleStr(Res.string.fh20_follow_shop);
        rootManager.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return rootManager.getRootView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * arg2 carries the outcome and obj a ResponseWrapData whose responseData is an error string on
     * failure or a shopsListData on success; any other arg2 only ends the refresh.
     */
    private Handler helpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onRefreshComplete();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatErr:
                    showNullContentPage((String) response.responseData);
                    break;
                case baseNetResponseHelp.iMessage_WhatOk:
                    updataList((shopsListData) response.responseData);
                    break;
            }
        }
    };

    @Override
    protected void getData() {
        // The full-page loading view appears only while the list is still empty, so a refresh of a
        // filled list keeps its rows on screen while waiting.
        if (!haveData()) {
            showContentLoadingPage();
        }
        help.getMyshoplist(helpHandler, null);
    }
}
