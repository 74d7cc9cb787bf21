/*
 * Builds a shop detail page from JSON: paging fields from the top level, the shop record from
 * info.shop_info, and one goodsData per element of info.goods_info, collected into a
 * goodsListData.
 */
package com.fenvatix.shop;

import com.fenvatix.goods.goodsData;
import com.fenvatix.goods.goodsListData;
import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonObject;

public class ShopgoodsDes {
	public final String TAG = "com.fenvatix.shop.ShopgoodsDes"; 
	public shopItemData shopInfo;
	public goodsListData goodsList;
	
	public static ShopgoodsDes parser(JsonObject data){
		ShopgoodsDes des = new ShopgoodsDes();
		goodsListData goodsList = new goodsListData();
		des.goodsList = goodsList;
		long next = data.getNum("next_page");
		// The number is turned into text by concatenation, for example 12 becomes "12".
		goodsList.goods_num = data.getNum("goods_num")+"";
		// A next page is flagged only when the value is exactly 1.
		goodsList.next_page = (next == 1); 
		
		JsonObject info = data.getJsonObject("info");
		JsonObject shopData = info.getJsonObject("shop_info");
		des.shopInfo = new shopItemData();
		des.shopInfo.parser(shopData);
			JsonArray goodsArray = info.getJsonArray("goods_info");
			// An absent or empty goods array leaves the goods list empty.
			if(goodsArray == null || goodsArray.size() < 1){
			}else{
				for(int i = 0;i<goodsArray.size();i++){
					goodsData goods = new goodsData();
					// Each element is cast to JsonObject, so an element of another kind throws.
					JsonObject goodsObj = (JsonObject)goodsArray.get(i);
					goods.parser(goodsObj);
					goodsList.addItem(goods);
				}
			}
		return des;
	}
}
