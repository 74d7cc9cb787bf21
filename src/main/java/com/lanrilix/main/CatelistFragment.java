/*
 * Shows the category list under a search box. The layout wraps the list view that
 * FmBaseListFragment builds. onRefresh asks FavshoplistHetHelp for the category list, and
 * helpHandler turns the reply into list data or an empty or error page. Each list row is drawn by
 * CatesHolder, either as a category name header or as a group of category cells. Cell clicks read
 * the cateItemData stored in the cell's tag and open that category's page. The search box opens a
 * shop search with the typed key. The list has one page only.
 */
package com.lanrilix.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatix.cates.CateItemDatas;
import com.fenvatix.cates.CatesList;
import com.fenvatix.cates.cateItemData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.ChangePageTools;
import com.fenvatix.tools.utillsTools.CommandDefine;
import com.fenvatix.tools.utils.AppTools;
import com.fenvatix.tools.utils.DisplayUtil;
import com.fenvatix.ui.MyView.CatesLinearLayout;
import com.module.baseListFragment.BaseListItmeHolder;
import com.module.baseListFragment.FmBaseListFragment;
import com.umeng.analytics.MobclickAgent;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.lanrilix.res.Res;

import java.util.ArrayList;

public class CatelistFragment extends FmBaseListFragment{
    private View rootView;
    private FavshoplistHetHelp help;
    private CommandDefine define;
    public final String TAG = "com.lanrilix.main.CatelistFragment";
    public static CatelistFragment newInstance() {
        return new CatelistFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is read from the base class here, so the base onCreate has to run first.
        define = CommandDefine.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(Res.layout.fh20_main_cateslist, container, false);
        // The base list view is built with the cates_pager container as its parent and then added
        // to it by hand, so it sits inside this fragment's own layout.
        ViewGroup pagerContainer = (ViewGroup) rootView.findViewById(Res.id.cates_pager);
        View view = super.onCreateView(inflater, pagerContainer, savedInstanceState);
        pagerContainer.addView(view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts before the padding and search listener are set up. The reply
        // arrives later through helpHandler, so the order does not affect the result.
        onRefresh();
        setBackgroundResource(0);
        startRefreshListener();
        // Ten dp of bottom padding, converted to pixels for the current screen, keeps the last row
        // off the bottom edge.
        int pading = DisplayUtil.dip2px(10, activity);
        getCurrListView().setPadding(0, 0, 0, pading);

        final EditText fh20_layout_inputsearch = (EditText) rootView.findViewById(Res.id.fh20_layout_inputsearch);
        fh20_layout_inputsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default editor handling continue as well.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    final String key = fh20_layout_inputsearch.getText().toString().trim();
                    // An empty or all-space key shakes the field and shows a hint instead of
                    // searching.
                    if(TextUtils.isEmpty(key)){
                        AppTools.shake(fh20_layout_inputsearch);
                        activity.showToast(Res.string.fh20_search_hint);
                    }else{
                        // Each search with a non-empty key logs one analytics event, then opens
                        // the shop search with only the key set.
                        MobclickAgent.onEvent(activity, "STORE_SEARCH_COUNT");
                        CommFragmentActivity.showSearchshop(activity, null, null, key);
                    }
                }
                return false;
            }
        });
    }

    /**
     * hideOtherPage runs first so the loading or error page is cleared whichever branch follows. A
     * null list and a list with null listData both lead to the no-content page.
     */
    protected void updataList(CatesList list){
        hideOtherPage();
        if(list==null){
            showNoContent();
        }else if(list.listData==null){
            showNoContent();
        }else{
            setListData(list.listData);
        }
    }

    @Override
    public void onItemClick(View parent, View view, int position, long id) {
    }

    /**
     * Returns a new listener on each call. Views whose tag is not a cateItemData are ignored, so
     * only cells tagged in setCateItem navigate.
     */
    public View.OnClickListener getItemClick(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getTag() instanceof cateItemData){
                    cateItemData cate = (cateItemData) v.getTag();
                    ChangePageTools.gotoCatePage(cate,activity);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // help is created on first use, because onRefresh is reached from onActivityCreated and
        // from the refresh listener.
        if(help==null){
            help = new FavshoplistHetHelp(activity);
        }
        // The loading page is shown only while the list is empty. A refresh over existing rows
        // keeps them visible until the reply arrives.
        if(!haveData()){
            showContentLoadingPage();
        }
        help.getCatelists(helpHandler, null);
    }

    @Override
    public boolean requestNextPage() {
        // Returning false means no next page is ever requested. All categories come from the
        // single getCatelists call.
        return false;
    }


    @Override
    public BaseListItmeHolder createNewHolder() {
        return new CatesHolder();
    }

    /**
     * Holds the views of one recycled row. fh_shop_title_group shows a header and fh_cates_group
     * shows a row of cells.
     */
    class CatesHolder extends BaseListItmeHolder<CateItemDatas>{
        private View fh_shop_title_group;
        private TextView fh_shop_title;
        private CatesLinearLayout fh_cates_group;

        @Override
        public void setHolderWithDataAndEvent(CateItemDatas data, int position, View convertView) {
            // Both parts are hidden first because the holder is reused. Otherwise a header row
            // could keep a previous row's cells visible, or the other way round.
            fh_shop_title_group.setVisibility(View.GONE);
            fh_cates_group.setVisibility(View.GONE);
            if(data.iscateName){
                fh_shop_title_group.setVisibility(View.VISIBLE);
                fh_shop_title.setText(data.showCateName);
            }else{
                setCates(data);
            }
        }
        private void setCates(CateItemDatas datas){
            fh_cates_group.setVisibility(View.VISIBLE);
            // cateCount is stored per holder so getImageResid can hide the unused cells for this
            // row. Cells from index 0 to size minus 1 are shown and filled in order.
            cateCount = datas.cates.size();
            for(int i = 0;i<cateCount;i++){
                fh_cates_group.getViews()[i].setVisibility(View.VISIBLE);
                setCateItem(datas.cates.get(i), fh_cates_group.getViews()[i]);
            }
        }
        private void setCateItem(cateItemData item,View view){
            // The cell's tag is set to its item so the shared click listener can read it back. Its
            // title is hidden by default.
            view.setOnClickListener(getItemClick());
            TextView fh_cate_img_title = (TextView) view.findViewById(Res.id.fh_cate_img_title);
            fh_cate_img_title.setVisibility(View.GONE);
            view.setTag(item);
            ArrayList<ImageView> imgview = fh_cates_group.getImages();
            // Native items use built-in drawables, and the image slot depends on the type, not on
            // the cell position. Type_Guanzhu uses image 0, Type_Like image 1, and
            // Type_collectioning image 2. clearImage runs before either branch, so a recycled cell
            // does not keep an earlier picture.
            if(item.isNative){
                clearImage();
                switch (item.NativeType) {
                    case cateItemData.Type_Guanzhu:
                        imgview.get(0).setVisibility(View.VISIBLE);
                        imgview.get(0).setImageResource(Res.drawable.btn1);
                        break;
                    case cateItemData.Type_Like:
                        imgview.get(1).setVisibility(View.VISIBLE);
                        imgview.get(1).setImageResource(Res.drawable.btn2);
                        break;
                    case cateItemData.Type_collectioning:
                        imgview.get(2).setVisibility(View.VISIBLE);
                        imgview.get(2).setImageResource(Res.drawable.btn3);
                        break;
                }
            }else{
                clearImage();
                setImageViewList(imgview);
                if(!TextUtils.isEmpty(item.title)){
                    fh_cate_img_title.setText(item.title);
                }
            }
        }

        /**
         * Set by setCates. getImageResid reads it and relies on setCates having run for the
         * current row.
         */
        private int cateCount;
        @Override
        public int getImageResid(int index) {
            // Indexes past the last filled cell hide their view and return -1. For example, with
            // cateCount = 2, index 2 returns -1.
            if(index>(cateCount-1)){
                fh_cates_group.getViews()[index].setVisibility(View.GONE);
                return -1;
            }
            // In-range indexes return 0 and keep their view visible.
            return 0;
        }

        @Override
        public View getHolderView(ViewGroup root, int positon) {
            // Each holder inflates its own row layout and keeps references to its parts in
            // initView.
            View view = LayoutInflater.from(activity).inflate(Res.layout.fh_cates_item, root,false);
            initView(view);
            return view;
        }
        private void initView(View view){
            fh_shop_title_group = view.findViewById(Res.id.fh_shop_title_group);
            fh_shop_title = (TextView) fh_shop_title_group.findViewById(Res.id.fh_shop_title);
            fh_cates_group = (CatesLinearLayout) view.findViewById(Res.id.fh_cates_group);
        }
    }
    @Override
    public void onReleaseSource() {
    }

    private Handler helpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The background dialog and the pull-to-refresh state are cleared before the result is
            // read, so both end even on an unknown result kind.
            define.stopBackground();
            onRefreshComplete();
            baseNetResponseHelp.ResponseWrapData response = (baseNetResponseHelp.ResponseWrapData) msg.obj;
            switch (msg.arg2) {
                case baseNetResponseHelp.iMessage_WhatOk:
                    // On success, responseData is expected to be a CatesList. It may be null,
                    // which updataList turns into the no-content page.
                    updataList((CatesList)response.responseData);
                    break;
                case baseNetResponseHelp.iMessage_WhatErr:
                    // On error, the server's String message is shown on the empty-content page.
                    showNullContentPage((String) response.responseData);
                    break;
                default:
                    break;
            }
        }
    };
}
