/*
 * Lists the shops of the user's marketplace account so they can be imported, built on
 * ShopListFragment. Loading needs the cookie kept in Setting. If no cookie is stored when the
 * activity is created, the login page is started for a result, and onActivityResult stores the
 * returned cookie and then loads. If a cookie is already stored, loading starts at once. getData
 * sends the stored cookie with the importshopinfo request, and helpHandler turns the reply into
 * the list or an error page.
 */
package com.lanrilix.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.shop.shopsListData;
import com.lanrilix.common.Setting;
import com.lanrilix.main.RootViewManager;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.lanrilix.res.Res;

/**
 * Imports the shops of the user's marketplace account (importshopinfo). Without a stored cookie it
 * first signs in through the login page, which hands the cookie back.
 */
public class ImportshopinfoFragment extends ShopListFragment {

    public final String TAG = "com.lanrilix.shop.ImportshopinfoFragment";
    /**
     * Request code for the login page; onActivityResult stores a returned cookie only when the
     * result carries this code.
     */
    private static final int REQUEST_LOGIN = 1;

    public static ImportshopinfoFragment newInstance() {
        return new ImportshopinfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootViewManager rootManager = RootViewManager.getRootViewManager(activity, inflater, container);
        rootManager.setContentView(super.onCreateView(inflater, rootManager.getContentGroup(), savedInstanceState));
        rootManager.setTitleStr(Res.string.fh20_import_shop);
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
        if (TextUtils.isEmpty(Setting.getPreferences().getCookie())) {
            // The login page reports back through onActivityResult, where the "cookie" extra of
            // the returned Intent is read.
            CommFragmentActivity.showTbaoLogin(activity, REQUEST_LOGIN, Activity.RESULT_OK);
        } else {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned Intent may be null, so the extra is read only when data exists. A different
        // request code, a null Intent or an empty cookie leaves the page showing no content
        // instead of sending a request without a cookie.
        String cookie = data == null ? null : data.getStringExtra("cookie");
        if (requestCode == REQUEST_LOGIN && !TextUtils.isEmpty(cookie)) {
            Setting.getPreferences().setCookie(cookie);
            onRefresh();
        } else {
            showNoContent();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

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
        // Unlike the followed-shop page, the loading view is shown on every load, even over a list
        // that is already filled.
        showContentLoadingPage();
        help.getImportshopinfo(helpHandler, null, Setting.getPreferences().getCookie());
    }
}
