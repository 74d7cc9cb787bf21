/*
 * A single goods item parsed from JSON, carrying product, price, image and shop fields. parser
 * normalises the creation time text and also stores it as milliseconds in createTime, which
 * goodsListData uses for ordering. It builds ShowshopTitle from that time and the shop title,
 * which GoodsItemsDataList uses for grouping. getPhotoUrl picks the image size from useMidImage,
 * which GoodsItemsDataList sets before collecting URLs.
 */
package com.fenvatix.goods;

import android.text.TextUtils;

import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.tools.json.JsonObject;
import com.fenvatix.tools.utillsTools.CommandDefine;

import java.util.Date;

public class goodsData extends BaseListItemData {
    public final String TAG = "com.fenvatix.goods.goodsData";
    public String goods_url;
    public String goods_id;
    public String goods_title;
    public String goods_marked_price;
    public String goods_sale_price;
    public String goods_sale_num;
    public String goods_create_time;
    public long createTime;
    public String image_url;
    public String micro_image_url;
    public String small_image_url;
    public String middle_image_url;
    public String price_history_intro;
    public String goods_sales_intro;
    public String shop_id;
    public String shop_title;
    public String shop_grade;
    public boolean like_goods;
    public String ShowshopTitle;
    public boolean useMidImage;

    public void parser(JsonObject json) {
        this.goods_id = json.getString("goods_id");
        this.goods_url = json.getString("goods_url");
        this.goods_title = json.getString("goods_title");
        this.goods_marked_price = json.getString("goods_marked_price");
        this.goods_sale_price = json.getString("goods_sale_price");
        this.goods_sale_num = json.getString("goods_sale_num");
        this.goods_create_time = json.getString("goods_create_time");
        // The text is parsed to a Date and formatted back through CommandDefine, so
        // goods_create_time holds the reformatted text used in ShowshopTitle rather than the raw
        // string.
        Date d = CommandDefine.parserTime(this.goods_create_time);
        this.goods_create_time = CommandDefine.parserTime(d);
        this.createTime = d.getTime();
        this.image_url = json.getString("image_url");
        this.micro_image_url = json.getString("micro_image_url");
        this.small_image_url = json.getString("small_image_url");
        this.middle_image_url = json.getString("middle_image_url");
        this.price_history_intro = json.getString("price_history_intro");
        this.goods_sales_intro = json.getString("goods_sales_intro");
        this.shop_id = json.getString("shop_id");
        this.shop_title = json.getString("shop_title");
        this.shop_grade = json.getString("shop_grade");
        // Only a value of exactly 1 marks the goods as liked.
        this.like_goods = json.getNum("like_goods") == 1;
        // Without a shop title, ShowshopTitle stays null, and all such goods fall into one
        // null-titled group.
        if (!TextUtils.isEmpty(this.shop_title)) {
            this.ShowshopTitle = this.goods_create_time + " " + this.shop_title;
        }
    }

    public String getPhotoUrl() {
        return this.useMidImage ? this.small_image_url : this.micro_image_url;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof goodsData)) {
            return false;
        }
        // Equality depends only on ShowshopTitle, so two different goods with the same time text
        // and shop compare equal.
        return TextUtils.equals(((goodsData) o).ShowshopTitle, this.ShowshopTitle);
    }
}
