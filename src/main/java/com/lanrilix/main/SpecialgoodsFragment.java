/*
 * Shows special-goods categories as tabbed pages. After the activity is created, it starts a
 * background request under a progress dialog, and the reply comes back as a Message on
 * helpHandler. A successful reply with request code 4 carries a category list, which becomes the
 * pager's adapter, and the tab strip is then bound to that pager. A failed reply shows its text as
 * a toast.
 */
package com.lanrilix.main;

import android.mysupport.v4.app.MyFragmentActivity;
import android.mysupport.v4.view.ViewPager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.baseData.data.FavshopcateList;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.fenvatix.ui.MyView.PagerSlidingTabStrip;
import com.lanrilix.goodsFragment.CategryAdapter;
import com.lanrilix.res.Res;

public class SpecialgoodsFragment extends MyFragment {
	public final String TAG = SpecialgoodsFragment.class.getName();
	public static SpecialgoodsFragment newInstance() {
		return new SpecialgoodsFragment();
	}
    private CommandDefine define;
	private MyFragmentActivity activity;
	private View rootView;

    private CategryAdapter adapter;
    private PagerSlidingTabStrip tabsFavshoplist;
    private FavshoplistHetHelp help;
    private ViewPager groupPage;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
        help=new FavshoplistHetHelp(activity);
        // define supplies the progress dialog that wraps the request started in onActivityCreated;
        // the handler stops it when a reply comes in.
        define=CommandDefine.getInstance(activity);
	}
	@Override
	public void onReleaseSource() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(Res.layout.fh20_main_specialgoods,container ,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The request runs inside the background job and its result goes to helpHandler, so views
        // are filled only when data arrives, after onCreateView has set rootView.
        define.showBackgroundDialog(new Runnable() {
            @Override
            public void run() {
                help.getSPECIALITEM(helpHandler, null);
            }
        });
	}
    /**
     * Built when the fragment is constructed, so messages run on that thread's looper; arg2
     * carries the success or failure flag and what carries the request code.
     */
    private Handler helpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed first for every reply, success or failure, so it never stays up
            // after a response.
            define.stopBackground();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData)msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatOk://成功
                    // Only code 4 is handled; any other code under success is ignored.
                    switch(msg.what){
                        case 4://子分类
                            updataFavshopcate((FavshopcateList)response.responseData);
                            break;
                    }
                    break;
                case baseNetResponseHelp.iMessage_WhatErr://失败
                    // On failure, the response data is cast to String and shown as the error text.
                    activity.showToast((String)response.responseData);
                    break;
            }
        }
    };
    private void updataFavshopcate(FavshopcateList data){
        // A null result or null list leaves the pager empty, with no message to the user.
        if(data!=null&&data.list!=null){
            groupPage = (ViewPager)rootView.findViewById(Res.id.favshoplist_pager);
            tabsFavshoplist = (PagerSlidingTabStrip)rootView.findViewById(Res.id.favshoplist_tabs);
            adapter = new CategryAdapter(activity,data.list,CategryAdapter.Type_SpecialGoods);
            groupPage.setAdapter(adapter);
            tabsFavshoplist.setViewPager(groupPage);
        }
    }
}
