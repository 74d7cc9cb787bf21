/*
 * Builds the category screen's rows from the "info" array of a response. A returned list starts
 * with the native row from CateItemDatas.createNatives. Each section with a non-empty title and a
 * non-empty "item" array then adds a title row, followed by rows of up to three parsed cells. Each
 * row's image URLs are collected through addImageUrls once that row is closed.
 */
package com.fenvatix.cates;

import android.text.TextUtils;

import com.fenvatix.baseData.data.BaseListdata;
import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonObject;

public class CatesList extends BaseListdata<CateItemDatas> {
    public final String TAG = "com.fenvatix.cates.CatesList";

    public static CatesList parser(JsonObject json) {
        JsonArray data = json.getJsonArray("info");
        if (data == null || data.size() < 1) {
            // Returns null rather than a list when "info" is missing or empty, so the native row
            // is not produced either.
            return null;
        }
        CatesList list = new CatesList();
        list.addItem(CateItemDatas.createNatives());
        for (int i = 0; i < data.size(); i++) {
            JsonObject jsonObject = (JsonObject) data.get(i);
            String title = jsonObject.getString("title");
            JsonArray array = jsonObject.getJsonArray("item");
            // A section failing this test is skipped entirely and gets no title row.
            if (!TextUtils.isEmpty(title) && array != null && array.size() >= 1) {
                CateItemDatas cates = new CateItemDatas();
                cates.iscateName = true;
                cates.showCateName = title;
                list.addItem(cates);
                CateItemDatas temp = null;
                for (int j = 0; j < array.size(); j++) {
                    JsonObject sub = (JsonObject) array.get(j);
                    cateItemData item = new cateItemData();
                    item.parser(sub);
                    if (temp == null) {
                        temp = new CateItemDatas();
                        list.addItem(temp);
                    }
                    // current row is full: close it and start a new one
                    if (!temp.addGoods(item)) {
                        temp.addImageUrls();
                        temp = new CateItemDatas();
                        list.addItem(temp);
                        temp.addGoods(item);
                    }
                }
                if (temp != null) {
                    temp.addImageUrls();
                }
            }
        }
        return list;
    }
}
