/*
 * Regroups a flat goodsListData page into display rows for the goods grid. TimeGoods groups goods
 * by ShowshopTitle, adding a title row for each distinct title in first-seen order, followed by
 * rows of up to three of that title's goods. GoodsArray simply chunks the goods into rows of
 * three. Both copy next_page and add rows through addItem, which picks image sizes and fills each
 * goods row's image list.
 */
package com.fenvatix.goods;

import android.text.TextUtils;

import com.fenvatix.baseData.data.BaseListdata;

import java.util.ArrayList;

public class GoodsItemsDataList extends BaseListdata<GoodsItemsData> {
    public final String TAG = "com.fenvatix.goods.GoodsItemsDataList";

    /**
     * Title rows are added unchanged. In a goods row, a lone good uses the small image; otherwise
     * only the third good does, so three goods get useMidImage false, false, true.
     */
    public void addItem(GoodsItemsData item) {
        super.addItem(item);
        if (!item.isShopTitle) {
            if (item.goods.size() == 1) {
                item.goods.get(0).useMidImage = true;
                item.addImageUrls();
                return;
            }
            for (int i = 0; i < item.goods.size(); i++) {
                item.goods.get(i).useMidImage = i > 1;
            }
            item.addImageUrls();
        }
    }

    public static GoodsItemsDataList TimeGoods(goodsListData list) {
        if (list == null || list.listData == null) {
            return null;
        }
        int i;
        ArrayList<String> shopTitles = new ArrayList<>();
        for (i = 0; i < list.listData.size(); i++) {
            goodsData data = list.listData.get(i);
            // Collects distinct titles in first-seen order; a null title also forms a group,
            // because contains and TextUtils.equals both match null.
            if (!shopTitles.contains(data.ShowshopTitle)) {
                shopTitles.add(data.ShowshopTitle);
            }
        }
        GoodsItemsDataList itemsdata = new GoodsItemsDataList();
        itemsdata.next_page = list.next_page;
        for (i = 0; i < shopTitles.size(); i++) {
            GoodsItemsData titleRow = new GoodsItemsData();
            titleRow.isShopTitle = true;
            titleRow.ShowshopTitle = shopTitles.get(i);
            itemsdata.addItem(titleRow);
            GoodsItemsData temp = null;
            for (int j = 0; j < list.listData.size(); j++) {
                goodsData goods = list.listData.get(j);
                if (TextUtils.equals(goods.ShowshopTitle, titleRow.ShowshopTitle)) {
                    if (temp == null) {
                        temp = new GoodsItemsData();
                    }
                    // row is full: flush it and retry this item in a new row
                    if (!temp.addGoods(goods)) {
                        itemsdata.addItem(temp);
                        // Stepping j back re-reads the rejected good so that it opens the next row
                        // instead of being dropped; for example, four goods give a row of three
                        // and a row of one.
                        j--;
                        temp = null;
                    }
                }
            }
            if (temp != null) {
                itemsdata.addItem(temp);
            }
        }
        return itemsdata;
    }

    public static GoodsItemsDataList GoodsArray(goodsListData list) {
        if (list == null || list.listData == null) {
            return null;
        }
        GoodsItemsDataList itemsdata = new GoodsItemsDataList();
        itemsdata.next_page = list.next_page;
        GoodsItemsData temp = null;
        for (int j = 0; j < list.listData.size(); j++) {
            goodsData goods = list.listData.get(j);
            if (temp == null) {
                temp = new GoodsItemsData();
            }
            if (!temp.addGoods(goods)) {
                // Uses the same retry as TimeGoods, so a good that did not fit starts the next
                // row.
                j--;
                itemsdata.addItem(temp);
                temp = null;
            }
        }
        if (temp != null) {
            itemsdata.addItem(temp);
        }
        return itemsdata;
    }
}
