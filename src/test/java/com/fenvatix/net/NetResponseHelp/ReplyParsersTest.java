/*
 * Feeds sample JSON replies to FavshoplistHetHelp.parserData and checks the objects it builds for
 * each request code. The parse helper puts the tag into a ResponseWrapData, turns single quotes
 * into double quotes, asserts that parserData returns null, and returns the object left in
 * responseData. G1, G2 and S are goods and shop records reused inside larger replies.
 */
package com.fenvatix.net.NetResponseHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvatix.baseData.data.FavshopcateList;
import com.fenvatix.baseData.data.VersionenData;
import com.fenvatix.cates.CatesList;
import com.fenvatix.goods.Goodsinfo;
import com.fenvatix.goods.goodsData;
import com.fenvatix.goods.goodsListData;
import com.fenvatix.shop.ShopgoodsDes;
import com.fenvatix.shop.shopItemData;
import com.fenvatix.shop.shopsListData;
import com.fenvatix.tools.json.JsonObject;
import com.fenvatix.tools.json.JsonParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each reply shape of the API, through the request code's parser. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {
    private static final String G1 = "{'goods_id':'7','goods_title':'Tea','goods_sale_price':'9.5','goods_create_time':'2015-03-01 08:00:00','shop_title':'S1','like_goods':1}";
    private static final String G2 = "{'goods_id':'8','goods_create_time':'2015-03-02 08:00:00','like_goods':0}";
    private static final String S = "{'shop_id':'3','shop_title':'S1','shop_type':'B','shop_grade':5,'shop_like_num':25,'user_like':1,'key_follow':2}";

    private static Object parse(int code, Object tag, String json) {
        baseNetResponseHelp.ResponseWrapData wrap = new baseNetResponseHelp.ResponseWrapData();
        wrap.tag = tag;
        // Swapping quotes this way means no sample value may contain a single quote of its own.
        JsonObject js = (JsonObject) JsonParser.parse(json.replace('\'', '"'));
        assertNull(new FavshoplistHetHelp(null).parserData(js, wrap, code));
        return wrap.responseData;
    }

    @Test
    public void versionen() {
        // Code 1 reads push_sound from the number 1 and from the string "0", keeps the count array
        // as JSON text in UmengcountListJson, and also parses it into umengList.
        VersionenData v = (VersionenData) parse(1, null, "{'error':'','push_sound':1,'uniqid':'u','imei':'x','count':[{'mark':'m','umeng':'u'}]}");
        assertTrue(v.push_sound);
        assertEquals("x", v.imei);
        assertEquals("[{\"mark\":\"m\",\"umeng\":\"u\"}]", v.UmengcountListJson);
        assertEquals("u", v.umengList.list.get(0).umeng);
        assertFalse(((VersionenData) parse(1, null, "{'push_sound':'0','count':[]}")).push_sound);
    }

    @Test
    public void tagsAndSpecialItems() {
        assertEquals("Bags", ((FavshopcateList) parse(2, null, "{'info':[{'tag_id':'1','tag_name':'Bags'}]}")).list.get(0).tag_name);
        // Code 4 fills tag_id from each item's param field.
        assertEquals("101", ((FavshopcateList) parse(4, null, "{'info':[{'param':'101','title':'New'}]}")).list.get(0).tag_id);
    }

    /** "time" lists come newest first whatever the server order; numbers are read as long. */
    @Test
    public void goodsList() {
        // The reply lists G1 (created 03-01) before G2 (created 03-02), yet index 0 holds goods 8.
        // goods_num 40 comes back as the string "40", and ShowshopTitle joins the create time and
        // shop title with a space.
        goodsListData list = (goodsListData) parse(3, new Object[] {"t", true}, "{'next_page':1,'shop_num':3,'goods_num':40,'info':[" + G1 + "," + G2 + "]}");
        assertTrue(list.next_page);
        assertEquals("40", list.goods_num);
        assertEquals("8", list.listData.get(0).goods_id);
        goodsData g = list.listData.get(1);
        assertEquals("Tea", g.goods_title);
        assertTrue(g.like_goods);
        assertEquals("2015-03-01 08:00:00 S1", g.ShowshopTitle);
    }

    @Test
    public void categories() {
        CatesList cates = (CatesList) parse(6, null, "{'info':[{'title':'Women','item':[{'title':'t','image_url':'u','param':'12','type':'x'}]}]}");
        // Category rows start at index 1, and the items of "Women" follow in the row at index 2.
        assertEquals("Women", cates.listData.get(1).showCateName);
        assertEquals("12", cates.listData.get(2).cates.get(0).param);
    }

    @Test
    public void shopList() {
        // For code 13 the tag becomes each shop's searchKey. shop_like_num 25 is kept as a string
        // while shop_grade 5 stays an int, and next_page 0 and user_like 1 become booleans.
        shopsListData shops = (shopsListData) parse(13, "bag", "{'next_page':0,'info_num':2,'info_message':'m','show_txt_status':1,'info':[" + S + "]}");
        assertFalse(shops.next_page);
        assertTrue(shops.show_txt_status);
        shopItemData s = shops.listData.get(0);
        assertEquals("bag", s.searchKey);
        assertEquals("25", s.shop_like_num);
        assertEquals(5, s.shop_grade);
        assertTrue(s.user_like);
    }

    @Test
    public void shopGoodsAndGuess() {
        // Code 18 reads shop_info and goods_info nested under info, while code 19 reads a single
        // shop directly from info.
        ShopgoodsDes des = (ShopgoodsDes) parse(18, null, "{'next_page':1,'goods_num':120,'info':{'shop_info':" + S + ",'goods_info':[" + G1 + "]}}");
        assertEquals("S1", des.shopInfo.shop_title);
        assertEquals("7", des.goodsList.listData.get(0).goods_id);
        assertEquals("3", ((shopItemData) parse(19, null, "{'info':" + S + "}")).shop_id);
    }

    @Test
    public void goodsInfo() {
        Goodsinfo info = (Goodsinfo) parse(20, null, "{'shop_info':" + S + ",'info':{'goods_info':" + G1 + ",'collocation_info':[" + G2 + "]}}");
        assertEquals("B", info.shopInfo.shop_type);
        assertEquals("9.5", info.goods_info.goods_sale_price);
        assertEquals("8", info.collocation_info.get(0).goods_id);
    }

    @Test
    public void errorFieldIsReturned() {
        JsonObject js = (JsonObject) JsonParser.parse("{\"error\":\"Please log in\"}");
        // A non-empty error field makes parserData return its text instead of null.
        assertEquals("Please log in", new FavshoplistHetHelp(null).parserData(js, new baseNetResponseHelp.ResponseWrapData(), 17));
    }

    /** A version reply without a "count" list still gives the version data. */
    @Test
    public void versionenWithoutCount() {
        VersionenData v = (VersionenData) parse(1, null, "{'push_sound':'1','uniqid':'u'}");
        assertEquals("u", v.uniqid);
        assertNull(v.umengList);
    }
}
