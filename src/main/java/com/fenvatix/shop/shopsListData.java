/*
 * Parses a page of shop search results: paging and message fields from the top level, then one
 * shopItemData per element of the info array.
 */
package com.fenvatix.shop;

import com.fenvatix.baseData.data.BaseListdata;
import com.fenvatix.tools.json.JsonArray;
import com.fenvatix.tools.json.JsonObject;

public class shopsListData extends BaseListdata<shopItemData>{
	public final String TAG = "com.fenvatix.shop.shopsListData"; 
	public boolean show_txt_status;
	public String info_num;
	public String info_message;
	
	public static shopsListData parser(JsonObject data,String searchKey){
		
		shopsListData ListsData = new shopsListData();
		long next = data.getNum("next_page");
		ListsData.info_num = data.getNum("info_num")+"";
		
		ListsData.info_message = data.getString("info_message");
		// Any positive value turns the status on, not just 1.
		ListsData.show_txt_status = data.getNum("show_txt_status") > 0;
		// A next page is flagged only when next_page is exactly 1.
		ListsData.next_page = (next == 1); 
		
		JsonArray array = data.getJsonArray("info");
		// An absent or empty array yields a list with no items.
		if( array == null || array.size() < 1){
		}else{
			for(int i = 0;i<array.size();i++){
				shopItemData item = new shopItemData();
				JsonObject itemData = (JsonObject)(array.get(i));
				item.parser(itemData);
				// Each item keeps the search term that produced it.
				item.searchKey = searchKey;
				ListsData.addItem(item);
			}
		}
		return ListsData;
	}
}
