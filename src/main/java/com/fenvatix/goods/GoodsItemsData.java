/*
 * One row of the goods grid: either a shop title row, or up to three goods whose photo URLs
 * addImageUrls lays out into the inherited image list.
 */
package com.fenvatix.goods;

import com.fenvatix.baseData.data.BaseListItemData;

import java.util.ArrayList;

public class GoodsItemsData extends BaseListItemData {
    public final String TAG = "com.fenvatix.goods.GoodsItemsData";
    public ArrayList<goodsData> goods;
    public boolean isShopTitle;
    public String ShowshopTitle;

    // holds at most three goods per row
    public boolean addGoods(goodsData item) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        if (this.goods.size() == 3) {
            return false;
        }
        this.goods.add(item);
        return true;
    }

    public void addImageUrls() {
        clearUrl();
        int size = this.goods.size();
        // Pads the row to three slots with " " placeholders, which pass the empty check. A single
        // good lands in the last slot, as [" ", " ", url], while two goods take the first two
        // slots, as [url0, url1, " "].
        if (size == 1) {
            addPhotoUrl(" ");
            addPhotoUrl(" ");
            addPhotoUrl(this.goods.get(0).getPhotoUrl());
        } else if (size == 2) {
            addPhotoUrl(this.goods.get(0).getPhotoUrl());
            addPhotoUrl(this.goods.get(1).getPhotoUrl());
            addPhotoUrl(" ");
        } else {
            addPhotoUrl(this.goods.get(0).getPhotoUrl());
            addPhotoUrl(this.goods.get(1).getPhotoUrl());
            addPhotoUrl(this.goods.get(2).getPhotoUrl());
        }
    }
}
