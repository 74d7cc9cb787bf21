/*
 * Builds the app's server requests for the version check, favorites, categories, search, shops,
 * goods, login, registration and push settings, and turns their JSON replies into data objects.
 * Each request method puts the caller's handler and tag into a RequstWrapData, attaches it to a
 * PadMessage keyed by a request constant, and passes the URL, the shared headers from MyAppInfo,
 * this helper as callback and the message to netcontroller. Registration, login and shop import
 * send a POST with a form body built by computeSig; the other requests are GETs with query
 * parameters. When a reply arrives, parserData switches on the same constant and stores the parsed
 * result in response.responseData. Login and registration replies also save uniqid and imei, which
 * later headers read.
 */
package com.fenvatix.net.NetResponseHelp;

import android.os.Handler;
import android.text.TextUtils;

import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.baseData.data.FavshopcateList;
import com.fenvatix.baseData.data.VersionenData;
import com.fenvatix.cates.CatesList;
import com.fenvatix.goods.Goodsinfo;
import com.fenvatix.goods.goodsListData;
import com.fenvatix.net.RequstManagerWrapper.RequstManagerWraper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.NetTask;
import com.fenvatix.shop.ShopgoodsDes;
import com.fenvatix.shop.shopItemData;
import com.fenvatix.shop.shopsListData;
import com.fenvatix.tools.json.JsonObject;
import com.fenvatix.tools.utils.Base64;
import com.lanrilix.app.baseActivity.MonitoredManagerInterface;
import com.lanrilix.common.CyptoUtils;
import com.lanrilix.common.Setting;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * The request constants and netcontroller used here come from baseNetResponseHelp. Each constant
 * must match a case in parserData, or the reply is accepted without any responseData being set.
 */
public class FavshoplistHetHelp extends baseNetResponseHelp
{

	public final String TAG =FavshoplistHetHelp.class.getName();
	public FavshoplistHetHelp(MonitoredManagerInterface myactivity) 
	{
		super(myactivity);
	}
	
	
	/**
	 * The tag comes back to the handler as response.tag. Most requests pass it through unchanged;
	 * the favorite-list and goods-search requests wrap it first.
	 */
	public NetTask getVersionen(Handler handler,Object tag)
	{
		PadMessage imessage = new PadMessage(iVersionen);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_Versionen(), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	public NetTask getFavshopcate(Handler handler,Object tag)
	{
		PadMessage imessage = new PadMessage(iFavshopcate);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_Favshopcate(), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	public NetTask getFavshopGoods(Handler handler,Object tag,FavshopGoodsRequst requst)
	{
		// TextUtils.equals tolerates null, so isNew is true only when sort is exactly "time". For
		// example, sort "time" makes isNew true, while sort "price" or null makes it false.
		boolean isNew = TextUtils.equals("time", requst.sort);
		
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("sort", requst.sort);
		parms.put("tag_id", requst.tag_id);
		parms.put("page", requst.pageNum+"");
		
		PadMessage imessage = new PadMessage(iFavshoplist);
		RequstWrapData tagData = new RequstWrapData();
		tagData.handler = handler;
		// The tag is wrapped together with isNew because parFavshoplist needs the flag at parse
		// time. It unwraps the array and puts the caller's tag back into response.tag.
		tagData.tag=new Object[]{tag,isNew};
		imessage.obj = tagData;
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_FAVSHOPLISTUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	/**
	 * Null fields are still put into the parameter map as null values.
	 */
	public static class FavshopGoodsRequst extends requstListData
	{
		public String tag_id;
		public String sort;
	}
	
	public NetTask getSPECIALITEM(Handler handler,Object tag)
	{
		PadMessage imessage = new PadMessage(iSPECIALITEM);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_SPECIALITEMUrl(), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	
	/**
	 * The reply is parsed by pariSpecialGoods, which always passes isNew as false.
	 */
	public NetTask getSpecialGoods(Handler handler,Object tag,SpecialGoodsRequst requst)
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("type", requst.type);
		parms.put("page", requst.pageNum+"");
		
		PadMessage imessage = new PadMessage(iSpecialGoods);
		RequstWrapData tagData = new RequstWrapData();
		tagData.handler = handler;
		tagData.tag=tag;
		imessage.obj = tagData;
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_SPECIALGOODSUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	public static class SpecialGoodsRequst extends requstListData
	{
		public String type;
	}
	
	public NetTask getCatelists(Handler handler,Object tag)
	{
		PadMessage imessage = new PadMessage(iCatelists);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_CatelistsUrl(), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	
	/**
	 * Only the page number is sent. The reply shares the special-goods parser.
	 */
	public NetTask getMygoodslist(Handler handler,Object tag,requstListData requst)
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("page", requst.pageNum+"");
		
		PadMessage imessage = new PadMessage(iMygoodslist);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_MygoodslistUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	public NetTask putAndroidToken(Handler handler,Object tag,String token) 
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("token", token);
		
		PadMessage imessage = new PadMessage(iAndroidtoken);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_AndroidTokenUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	
	public NetTask getSetpushsound(Handler handler,Object tag,boolean open) 
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		// true becomes "1" and false becomes "0".
		parms.put("action",open?"1":"0");
		
		PadMessage imessage = new PadMessage(iSetpushsound);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_SetpushsoundUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	
	public NetTask getCoundorder(Handler handler,Object tag,String url) 
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		// The URL is Base64-encoded from its bytes in the platform default charset before it
		// becomes a query parameter. A null url throws before any request is made.
		parms.put("url",Base64.base64Encode(url.getBytes()));
		
		PadMessage imessage = new PadMessage(iCoundorder);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_CoundorderUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	public NetTask getSetfavshop(Handler handler,Object tag,String shop_id,boolean colloction)
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("shop_id", shop_id);
		// true sends "on" and false sends "off". On success, parserData triggers the global
		// refreshes for this request.
		parms.put("action", colloction?"on":"off");
		
		PadMessage imessage = new PadMessage(iSetfavshop);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_SetfavshopUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	public NetTask getSetfavgoods(Handler handler,Object tag,String goods_id,boolean colloction)
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("goods_id", goods_id);
		parms.put("action", colloction?"on":"off");
		
		PadMessage imessage = new PadMessage(iSetfavgoods);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_SetfavgoodsUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	/**
	 * The body is the computeSig string converted to UTF-8 bytes. Every Java platform must support
	 * UTF-8, so the catch branch does not run in practice.
	 */
	public NetTask getNewreg(Handler handler,Object tag,String name,String passwd,String mobile)
	{
		byte[] entity =null;
		try {
			// For example, name "a b", passwd "x" and mobile null give the body
			// "name=a+b&passwd=x&mobile=&". The trailing "&" is kept.
			entity = MyAppInfo.computeSig(new String[]{"name","passwd","mobile"}, new String[]{name,passwd,mobile}).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		PadMessage imessage = new PadMessage(iNewreg);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PagePostMessage_Single(RequstManagerWraper.get_Newreg(), MyAppInfo.getHttpHeader(),this,entity,imessage);
	}
	
	/**
	 * On success, parNewlogin stores uniqid and imei, and parserData then calls setAllRefresh.
	 */
	public NetTask getNewlogin(Handler handler,Object tag,String name,String passwd)
	{
		byte[] entity =null;
		try {
			entity = MyAppInfo.computeSig(new String[]{"name","passwd"}, new String[]{name,passwd}).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		PadMessage imessage = new PadMessage(iNewlogin);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PagePostMessage_Single(RequstManagerWraper.get_Newlogin(), MyAppInfo.getHttpHeader(),this,entity,imessage);
	}
	
	public NetTask getSearchGoods(Handler handler,Object tag,SearchGoodsRequst requst)
	{
		// SearchGoodsRequst defaults sort to "time", so a default search gets isNew true.
		boolean isNew = TextUtils.equals("time", requst.sort);
		
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("key", requst.key);
		parms.put("sort", requst.sort);
		parms.put("type", requst.type);
		parms.put("page", requst.pageNum+"");
		
		PadMessage imessage = new PadMessage(iSearchgoods);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		// Same {tag, isNew} wrapping as getFavshopGoods, because iSearchgoods shares parFavshoplist.
		tagData.tag=new Object[]{tag,isNew};
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_SearchgoodsUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	/**
	 * Defaults: an empty key, type "0" and sort "time". These are sent as they are unless the
	 * caller changes them.
	 */
	public static class SearchGoodsRequst extends requstListData
	{
		public String key="";
		public String type="0";
		public String sort="time";
	}
	
	/**
	 * parserData casts response.tag to String for this request and uses it as the search key, so
	 * tag must be a String or null.
	 */
	public NetTask getSearchShop(Handler handler,Object tag,SearchShopRequst requst)
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("key", requst.key);
		parms.put("sort", requst.sort);
		parms.put("tag_id", requst.tag_id);
		parms.put("page", requst.pageNum+"");
		
		PadMessage imessage = new PadMessage(iSearchshop);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_SearchShopUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	public static class SearchShopRequst extends requstListData
	{
		public String key="";
		public String tag_id="";
		public String sort="";
	}
	
	/**
	 * co goes through CyptoUtils.encode before it is form-encoded into the POST body. Here too the
	 * tag is cast to String when the reply is parsed.
	 */
	public NetTask getImportshopinfo(Handler handler,Object tag,String co)
	{	
		byte[] entity =null;
		try {
			entity = MyAppInfo.computeSig(new String[]{"co"}, new String[]{CyptoUtils.encode(co)}).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		PadMessage imessage = new PadMessage(iImportshopinfo);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PagePostMessage_Single(RequstManagerWraper.get_Importshopinfo(), MyAppInfo.getHttpHeader(),this,entity,imessage);
	}
	
	/**
	 * The reply shares the shop-list parser, so tag must be a String or null, just as in
	 * getSearchShop.
	 */
	public NetTask getMyshoplist(Handler handler,Object tag)
	{
		PadMessage imessage = new PadMessage(iMyshoplist);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_Myshoplist(), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	/**
	 * All five fields are sent; the defaults in ShopgoodsRequst apply when the caller leaves them
	 * unset.
	 */
	public NetTask getShopgoods(Handler handler,Object tag,ShopgoodsRequst requst)
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		parms.put("key", requst.key);
		parms.put("shop_id", requst.shop_id);
		parms.put("sort", requst.sort);
		parms.put("tag_id", requst.tag_id);
		parms.put("page", requst.pageNum+"");
		
		PadMessage imessage = new PadMessage(iShopgoods);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_ShopgoodsUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	public static class ShopgoodsRequst extends requstListData
	{
		public String key="";
		public String tag_id="0";
		public String sort="time";
		public String shop_id="";
	}
	
	/**
	 * Only the reply's "info" object is parsed, into a single shopItemData.
	 */
	public NetTask getGuesslikeshop(Handler handler,Object tag)
	{
		PadMessage imessage = new PadMessage(iGuesslikeshop);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_Guesslikeshop(), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	public NetTask getGoodsInfo(Handler handler,Object tag,String goods_id)
	{
		HashMap<String, String> parms= new HashMap<String, String>();
		
		parms.put("goods_id", goods_id);
		
		PadMessage imessage = new PadMessage(iGoodsinfo);
		
		RequstWrapData tagData = new RequstWrapData();
		
		tagData.handler = handler;
		
		tagData.tag=tag;
		
		imessage.obj = tagData;
		
		return netcontroller.PageGetMessage_Single(RequstManagerWraper.get_GoodsInfoUrl(parms), MyAppInfo.getHttpHeader(),this,imessage);
	}
	
	/**
	 * An "error" value that is null or "" counts as success; any other text skips parsing and is
	 * returned unchanged. On success the method returns null, including for a what value with no
	 * case, which leaves responseData untouched. For example, {"error":"x"} returns "x" and parses
	 * nothing.
	 */
	@Override
	protected String parserData(JsonObject object ,ResponseWrapData response,int what)
	{
		String error =object.getString("error");
		if(TextUtils.isEmpty(error))
		{
			
			switch(what)
			{
				case iVersionen:
					parVersionen(object,response);
					break;
				case iNewreg:
					parNewreg(object,response);
					break;
				case iNewlogin:
					parNewlogin(object,response);
					// The refresh runs after parNewlogin has saved uniqid and imei, so refreshed
					// screens send the new identity in their headers.
					MyApplication.getApplication().setAllRefresh();
					break;
				case iFavshopcate:
					parFavshopcate(object,response);
					break;
				// Only these two requests wrap the tag as {tag, isNew}, which parFavshoplist
				// requires.
				case iFavshoplist:
				case iSearchgoods:
					parFavshoplist(object,response);
					break;
				case iSPECIALITEM:
					parserPecialitem(object,response);
					break;
				case iSpecialGoods:
				// Both replies are goods lists without the isNew flag, so they share one parser.
				case iMygoodslist:
					pariSpecialGoods(object,response);
					break;
				case iCatelists:
					parCates(object,response);
					break;
				case iSearchshop:
				case iImportshopinfo:
				case iMyshoplist:
					// These three cases cast the tag to String as the search key, so callers of
					// those requests must pass a String or null as tag.
					parShopList(object,response,(String) response.tag);
					break;
				case iSetfavshop:
					// The missing break is intended: a shop change also runs the favorite refresh
					// and the success flag below.
					MyApplication.getApplication().setAllRefresh();
					// falls through: a shop change also refreshes favorites
				case iSetfavgoods:
					MyApplication.getApplication().FavoriteRefresh();
					parCollotion(object,response);
					break;
				case iShopgoods:
					parShopGoods(object,response);
					break;
				case iGuesslikeshop:
					parGuesslikeshop(object,response);
					break;
				case iGoodsinfo:
					parGoodsInfo(object,response);
					break;
			}
			
			// Turns an empty error string into null, so the caller sees no error.
			error = null;
		}
		
		return error;
	}
	
	private void parGoodsInfo(JsonObject object, ResponseWrapData response)
	{
		response.responseData = Goodsinfo.parser(object);
	}

	private void parGuesslikeshop(JsonObject object, ResponseWrapData response) 
	{
		shopItemData shop = new shopItemData();
		
		shop.parser(object.getJsonObject("info"));
		
		response.responseData = shop;
	}

	private void parShopGoods(JsonObject object, ResponseWrapData response)
	{
		response.responseData = ShopgoodsDes.parser(object);
	}

	/**
	 * The reply body is ignored; true only signals that the server reported no error.
	 */
	private void parCollotion(JsonObject object, ResponseWrapData response) 
	{
		response.responseData = true;	
	}

	private void parShopList(JsonObject object, ResponseWrapData response,String searcheKey) 
	{
		response.responseData = shopsListData.parser(object,searcheKey);	
	}
	/**
	 * uniqid is stored as it arrives, while setImei ignores an empty imei and keeps the old one.
	 * getHttpHeader reads both values on the next request.
	 */
	private void parNewlogin(JsonObject object,ResponseWrapData response)
	{
		response.responseData = true;	
		String imei = object.getString("imei");
		String uniqid = object.getString("uniqid");
		Setting sett = Setting.getPreferences();
		sett.setUniqid(uniqid);
		MyAppInfo.get_ClientInfoData().setImei(imei);
	}
	/**
	 * Does the same as parNewlogin, but parserData does not follow it with a global refresh.
	 */
	private void parNewreg(JsonObject object,ResponseWrapData response)
	{
		response.responseData = true;	
		String imei = object.getString("imei");
		String uniqid = object.getString("uniqid");
		Setting sett = Setting.getPreferences();
		sett.setUniqid(uniqid);
		MyAppInfo.get_ClientInfoData().setImei(imei);
	}
	
	private void parVersionen(JsonObject object,ResponseWrapData response)
	{
		response.responseData = VersionenData.parser(object);
	}
	private void parFavshopcate(JsonObject object,ResponseWrapData response)
	{
		response.responseData = FavshopcateList.parserFavshopcate(object);
	}
	private void parFavshoplist(JsonObject object,ResponseWrapData response)
	{
		// Works only for requests that set the tag as Object[]{tag, isNew}. Any other tag makes
		// this cast throw.
		Object[] objects =(Object[]) response.tag;
		
		// Puts the caller's original tag back before the handler sees the response.
		response.tag = objects[0];
		boolean isNew =(Boolean) objects[1];
		
		response.responseData = goodsListData.parser(object,isNew);
	}
	
	private void parserPecialitem(JsonObject object,ResponseWrapData response)
	{
		response.responseData = FavshopcateList.parserPecialitem(object);
	}
	private void pariSpecialGoods(JsonObject object,ResponseWrapData response)
	{
		response.responseData = goodsListData.parser(object,false);
	}
	
	private void parCates(JsonObject object,ResponseWrapData response)
	{
		response.responseData = CatesList.parser(object);
	}
}
