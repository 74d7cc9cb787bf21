/*
 * Paged goods list base: subclasses implement getData to fetch one page and pass the reply to
 * updataList or updataListgGoods, which either replace or extend the held GoodsItemsDataList and
 * hand its rows to setListData. The shared listRequest's pageNum chooses between replacing (page
 * 1) and appending. requestNextPage raises pageNum before calling getData, so setRequstListData
 * must be called before any paging. havaNext is copied from each reply's next_page and decides
 * whether a scroll loads more or shows the no-more footer. GoodsListHolder draws the rows, and its
 * goods cells open the detail page through getItemClick.
 */
package com.lanrilix.goodsFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvatix.goods.GoodsItemsData;
import com.fenvatix.goods.GoodsItemsDataList;
import com.fenvatix.goods.goodsData;
import com.fenvatix.goods.goodsListData;
import com.fenvatix.net.NetResponseHelp.baseNetResponseHelp;
import com.fenvatix.tools.utillsTools.ChangePageTools;
import com.module.baseListFragment.BaseListItmeHolder;
import com.module.baseListFragment.FmBaseListFragment;

public abstract class GoodsListFragment extends FmBaseListFragment
{
    private baseNetResponseHelp.requstListData listRequest;
    private GoodsItemsDataList listdata;
    private upDataListener listener;
    /**
     * Also cleared when a later page comes back empty; while false, requestNextPage fetches
     * nothing.
     */
    private boolean havaNext;
    public final String TAG = "com.lanrilix.goodsListFragment.GoodsListFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideDivider();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setRequstListData(baseNetResponseHelp.requstListData listRequest) {
        this.listRequest = listRequest;
    }

    /**
     * An empty or null first page shows the no-content view. An empty later page ends paging and
     * keeps the rows already loaded.
     */
    protected void updataList(GoodsItemsDataList list) {
        if (list == null || list.listData == null || list.listData.size() < 1) {
            if (listdata != null && listRequest.pageNum > 1) {
                havaNext = false;
                clearFooterView();
                return;
            }
            if (listener != null) {
                listener.noData();
            }
            showNoContent();
            return;
        } else {
            if (listener != null) {
                listener.haveData();
            }
            hideOtherPage();
        }
        havaNext = list.next_page;
        // listRequest must be set before this runs, or the page check throws when a list is
        // already held. Page 1 replaces the list and clears the footer.
        if (listdata == null || listRequest.pageNum == 1) {
            listdata = null;
            listdata = list;
            clearFooterView();
        } else {
            // Drop the first item of the new page if it repeats the last one already shown
            GoodsItemsData last = listdata.listData.get(listdata.listData.size() - 1);
            GoodsItemsData first = list.listData.get(0);
            // A shop-title row has no goods: it repeats when it names the last row's shop group.
            if (first.goods == null ? TextUtils.equals(last.goods.get(0).ShowshopTitle, first.ShowshopTitle)
                    : last.goods.get(0).equals(first.goods.get(0))) {
                // This removes the row from the caller's list before the rows are appended. For
                // example, held rows ending in a row led by goods X, followed by a page whose
                // first row also leads with X, leave one X row.
                list.listData.remove(0);
            }
            listdata.listData.addAll(list.listData);
        }
        setListData(listdata.listData);
    }

    /**
     * Unlike updataList, this calls onRefreshComplete itself and treats only a null list or null
     * listData as empty. An empty listData still replaces or appends. Rows are converted with
     * GoodsItemsDataList.GoodsArray, and no duplicate row is dropped.
     */
    protected void updataListgGoods(goodsListData list) {
        hideOtherPage();
        onRefreshComplete();
        if (list == null || list.listData == null) {
            showNoContent();
            return;
        }
        havaNext = list.next_page;
        GoodsItemsDataList newGoods = GoodsItemsDataList.GoodsArray(list);
        if (listdata == null || listRequest.pageNum == 1) {
            listdata = null;
            listdata = newGoods;
            clearFooterView();
        } else {
            listdata.listData.addAll(newGoods.listData);
        }
        setListData(listdata.listData);
    }

    public void setUpDataListener(upDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View parent, View view, int position, long id) {
    }

    /**
     * Builds a new listener on each call. It opens the goods detail page for the goodsData stored
     * as the clicked view's tag and ignores views tagged with anything else.
     */
    public View.OnClickListener getItemClick() {
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if (!(v.getTag() instanceof goodsData)) {
                    return;
                }
                goodsData good = (goodsData) v.getTag();
                ChangePageTools.gotoGoodsDesPage(good, activity);
            }
        };
    }

    protected abstract void getData();

    public interface upDataListener
    {
        public void haveData();

        public void noData();
    }

    /**
     * Returns true only when a next-page request was started. With no request, or when haveData()
     * is false, it does nothing. When the last reply had no next page, it shows the no-more footer
     * and returns false.
     */
    @Override
    public boolean requestNextPage() {
        if (listRequest == null || !haveData()) {
            return false;
        }
        if (!havaNext) {
            showNoMoreFooter();
        } else {
            listRequest.pageNum = listRequest.pageNum + 1;
            getData();
            return true;
        }
        return false;
    }

    @Override
    public BaseListItmeHolder createNewHolder() {
        // The holder gets this fragment so its goods cells can attach getItemClick.
        return new GoodsListHolder(activity, this);
    }
}
