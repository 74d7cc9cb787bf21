/*
 * Holds one shop record from JSON and supplies its logo as the list item's photo URL.
 */
package com.fenvatix.shop;

import android.text.TextUtils;

import com.fenvatix.baseData.data.BaseListItemData;
import com.fenvatix.tools.json.JsonObject;

public class shopItemData extends BaseListItemData{
	public final String TAG = "com.fenvatix.shop.shopItemData"; 
	
	//获得搜索引用的图片
	@Override
	public String getPhotoUrl(){
		// The logo URL is what list and search views use as this item's image.
		return shop_logo;
	}
	public String shop_id;
	
	

	public String shop_title;	//标题
	public String shop_logo;	//头像
	public long shop_grade;
	public String shop_type;
	public String shop_address;
	public String shop_like_num;
	public String shop_goods_num;
	public String shop_goods_num_string;
	public String seller_nick;
	/**
	 * Kept as the raw number, unlike user_like, which is reduced to a boolean.
	 */
	public long key_follow;		//当前用户是否关注了这个店铺的会员标识辨识符
	public boolean user_like;	//关注
	
	/**
	 * Not filled by parser; shopsListData sets it to the search term that produced the item.
	 */
	public String searchKey;
	
	public void parser(JsonObject jsonObj) {
		this.shop_id = jsonObj.getString("shop_id");
		this.shop_title = jsonObj.getString("shop_title");
		this.shop_logo = jsonObj.getString("shop_logo");
		this.shop_grade = jsonObj.getNum("shop_grade");
		this.shop_type = jsonObj.getString("shop_type");
		this.shop_address = jsonObj.getString("shop_address");
		// Counts arrive as numbers and are stored as text, for example 12 becomes "12".
		this.shop_like_num = jsonObj.getNum("shop_like_num")+"";
		this.shop_goods_num = jsonObj.getNum("shop_goods_num")+"";
		this.shop_goods_num_string = jsonObj.getString("shop_goods_num_string");
		this.seller_nick = jsonObj.getString("seller_nick");
		this.key_follow = jsonObj.getNum("key_follow");
		String temp = jsonObj.getNum("user_like")+"";
		// True only when the number is exactly 1; for example 2 becomes "2" and gives false.
		user_like = TextUtils.equals("1", temp);
	}

}
