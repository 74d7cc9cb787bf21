/*
 * Parses a goods detail response into the shop, the main goods item and its matching items. Shop
 * data comes from the top-level "shop_info" object, while goods_info and collocation_info are read
 * from inside "info". Any section that is absent leaves its field null.
 */
package com.fenvatix.goods;

import com.fenvatix.shop.shopItemData;
import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonObject;

import java.util.ArrayList;

public class Goodsinfo {
    public shopItemData shopInfo;
    public goodsData goods_info;
    public ArrayList<goodsData> collocation_info;
    public final String TAG = "com.fenvatix.goods.Goodsinfo";

    public static Goodsinfo parser(JsonObject data) {
        int i = 0;
        Goodsinfo info = new Goodsinfo();
        JsonObject shopinfo = data.getJsonObject("shop_info");
        if (shopinfo != null) {
            info.shopInfo = new shopItemData();
            info.shopInfo.parser(shopinfo);
        }
        JsonObject json = data.getJsonObject("info");
        if (json != null) {
            // The shopinfo variable is reused here to hold the goods_info object, not shop data.
            shopinfo = json.getJsonObject("goods_info");
            if (shopinfo != null) {
                info.goods_info = new goodsData();
                info.goods_info.parser(shopinfo);
            }
            JsonArray array = json.getJsonArray("collocation_info");
            // An empty array leaves collocation_info null, not an empty list.
            if (array != null && array.size() >= 1) {
                info.collocation_info = new ArrayList<>();
                while (i < array.size()) {
                    JsonObject object = (JsonObject) array.get(i);
                    goodsData goods = new goodsData();
                    goods.parser(object);
                    info.collocation_info.add(goods);
                    i++;
                }
            }
        }
        return info;
    }
}
