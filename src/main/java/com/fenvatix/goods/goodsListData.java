/*
 * Parses a page of goods together with shop and goods counts and a next-page flag. When isNew is
 * set, each parsed item is placed by binary insertion so the page is ordered by createTime;
 * otherwise items keep the order of the response.
 */
package com.fenvatix.goods;

import com.fenvatix.baseData.data.BaseListdata;
import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonObject;

import java.util.ArrayList;

public class goodsListData extends BaseListdata<goodsData> {
    public final String TAG = "com.fenvatix.goods.goodsListData";
    public String shop_num;
    public String goods_num;

    public static goodsListData parser(JsonObject data, boolean isNew) {
        goodsListData listdata = new goodsListData();
        long next_page = data.getNum("next_page");
        listdata.shop_num = "" + data.getNum("shop_num");
        listdata.goods_num = "" + data.getNum("goods_num");
        // Only a next_page value of 1 means more pages exist.
        listdata.next_page = next_page == 1;
        JsonArray array = data.getJsonArray("info");
        if (array != null && array.size() >= 1) {
            for (int i = 0; i < array.size(); i++) {
                JsonObject json = (JsonObject) array.get(i);
                goodsData item = new goodsData();
                item.parser(json);
                if (isNew) {
                    if (listdata.listData == null) {
                        listdata.addItem(item);
                    } else {
                        paixu(listdata.listData, item, true);
                    }
                } else {
                    listdata.addItem(item);
                }
            }
        }
        return listdata;
    }

    // binary insertion keeping the list ordered newest first
    private static void paixu(ArrayList<goodsData> list, goodsData item, boolean isok) {
        if (list != null && item != null) {
            int high = list.size() - 1;
            int low = 0;
            // An equal createTime inserts at that index, ahead of the match; otherwise the item
            // goes at low. For example, with times [30, 10] and item 20: mid 0 finds 20 older, so
            // low becomes 1; mid 1 finds 20 newer, so high becomes 0; the item is inserted at 1,
            // giving [30, 20, 10].
            while (low <= high) {
                int mid = (low + high) / 2;
                goodsData midItem = list.get(mid);
                if (compareTo(item, midItem, isok) < 0) {
                    high = mid - 1;
                } else if (compareTo(item, midItem, isok) <= 0) {
                    list.add(mid, item);
                    return;
                } else {
                    low = mid + 1;
                }
            }
            list.add(low, item);
        }
    }

    private static int compareTo(goodsData friend, goodsData target, boolean isnew) {
        if (friend.createTime == target.createTime) {
            return 0;
        }
        // A negative result means friend is newer, so newer items move toward the front.
        return friend.createTime > target.createTime ? -1 : 1;
    }
}
