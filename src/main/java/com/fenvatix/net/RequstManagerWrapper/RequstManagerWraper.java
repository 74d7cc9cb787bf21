/*
 * Builds the request URLs for the shop API. Each get_ method joins the base address with one
 * endpoint name and passes it to _MakeURL. _MakeURL always adds tn=json and then any map
 * parameters, with values URL-encoded as UTF-8. Methods with no map pass null and so yield only
 * the tn=json query. The share and description-image helpers instead return fixed strings with the
 * id appended raw, without tn=json or encoding.
 */
package com.fenvatix.net.RequstManagerWrapper;

import com.fenvatix.goods.goodsData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RequstManagerWraper
{
	 public  final  String TAG="com.fenvatix.netRequstManager.RequstManagerWraper";
	 /**
	  * The base address ends in a slash, so each endpoint name is appended directly after it.
	  */
	 protected static final String ApiUrl="http://www.shop-api.example/new/";
	 
	 
	/**
	 * gooddata must be non-null, and goods_id is concatenated without encoding.
	 */
	public static  String  getShareGoodUrl(goodsData gooddata)
	{
		return "http://www.shop-api.example/new/share?scheme=haodianhui&m=goods&id="+gooddata.goods_id;
	}
	public static String getShareShopUrl(String shopIds)
	{
		return "http://www.shop-api.example/new/share?scheme=haodianhui&m=share_shop&ids="+shopIds;
	}
	/**
	 * Ends with an empty ids= so shop ids can be appended directly to the returned string.
	 */
	public static String getShareShopsUrl()
	{
		return "http://www.shop-api.example/new/share?scheme=haodianhui&m=share_shop&ids=";
	}
	/**获取商品详情图的URL
	 *@param  goodsid:商品ID
	*@return  返回获取商品详情图的URL
	*/
	public static String get_showgoodsdescimageUrl(String goodsid)
	{
		return "http://www.shop-api.example/new/showgoodsdescimage?id="+goodsid;
	}
	   /**获取版本
  	*/
	 public static  String  get_Versionen()
		{
			String api="versionen";
		    String urlstr=ApiUrl+api;	
		    return _MakeURL(urlstr, null);
		}
	
	 /**注册
	*/
	 public static  String  get_Newreg()
	{
		String api="newreg";
	    String urlstr=ApiUrl+api;	

	    return _MakeURL(urlstr, null);
	}
	 /**登录
	 */
	 public static  String  get_Newlogin()
	{
		String api="newlogin";
	    String urlstr=ApiUrl+api;	

	    return _MakeURL(urlstr, null);
	}
	/**获取我的收藏店铺记录
	*/
	 public static String get_FAVSHOPLISTUrl(Map<String, String> pg)
	{
		// pg supplies the query parameters; passing null gives a URL whose only parameter is
		// tn=json.
		String api="favshoplist";
	    String urlstr=ApiUrl+api;	

	    return _MakeURL(urlstr, pg);
	}
    /**获取我的店铺列表
  	*/
	public static String get_Myshoplist()
	{
		String api="myshoplist";
	    String urlstr=ApiUrl+api;	
		return _MakeURL(urlstr, null);
	}
	 /** 选择店铺类型
  	*/
	 public static  String get_Favshopcate()
	{
		String api="favshopcate";
	    String urlstr=ApiUrl+api;	
		return _MakeURL(urlstr, null);
	}
    /**获取主题接口
  	*/
	public static  String get_SPECIALITEMUrl()
	{
		String api="specialitem";
	    String urlstr=ApiUrl+api;	
		return _MakeURL(urlstr, null);
	}
    /**获取主题下的商品
  	*/
	public static  String get_SPECIALGOODSUrl(Map<String,String> pg)
	{
		String api="specialgoods";
	    String urlstr=ApiUrl+api;	
		return _MakeURL(urlstr, pg);
	}
	   /**获取类别
 	*/
	public static  String get_CatelistsUrl()
	{
		// The endpoint sent is catelist, not the plural used in the method name.
		String api="catelist";
	    String urlstr=ApiUrl+api;	
		return _MakeURL(urlstr, null);
	}
	 /**设置商品收藏
	*/
	public static  String get_SetfavgoodsUrl(Map<String,String> pg)
	{
		String api="setfavgoods";
	    String urlstr=ApiUrl+api;	
		return _MakeURL(urlstr, pg);
	}
	 /**设置店铺收藏
	*/
	public static  String get_SetfavshopUrl(Map<String,String> pg)
	{
		String api="setfavshop";
	    String urlstr=ApiUrl+api;	
		return  _MakeURL(urlstr, pg);
	}
	/**
	*获取我的商品收藏列表
	*@return  Url地址
	*/
	public static String get_MygoodslistUrl(Map<String,String> pg)
	{
		String api="mygoodslist";
	    String urlstr=ApiUrl+api;	
		return  _MakeURL(urlstr, pg);
	}

	/**
	*获取设置推送声音的URL
	*@return 设置推送声音的地址
	*/
	public static  String get_SetpushsoundUrl(Map<String,String> pg)
	{
		String api="setpushsound";
	    String urlstr=ApiUrl+api;	
		return  _MakeURL(urlstr, pg);
	}
	/**
	*@return  Url地址
	*/
	public static String get_CoundorderUrl(Map<String,String> pg)
	{
		String api="coundorder";
	    String urlstr=ApiUrl+api;	
		return  _MakeURL(urlstr, pg);
	}
	/**更新当前用户的Android token
	*/
	public static String  get_AndroidTokenUrl(Map<String,String> pg)
	{
		 String api="androidtoken";
		 String urlstr=ApiUrl+api;
		 return _MakeURL(urlstr, pg);
	}
	
	public  static  String get_Importshopinfo()
	{
		String api="importshopinfo";
	    String urlstr=ApiUrl+api;	

	    return _MakeURL(urlstr, null);
	}
	 public static  String get_SearchgoodsUrl(Map<String,String> pg)
	{
		String api="searchgoods";
	    String urlstr=ApiUrl+api;	
		return  _MakeURL(urlstr, pg);
	}
	 public  static String get_SearchShopUrl(Map<String,String> pg)
	{
		 String api="searchshop";
		 String urlstr=ApiUrl+api;	
		 return _MakeURL(urlstr, pg);
	}
	
	
	 public static String get_ShopgoodsUrl(Map<String,String> pg)
	{
		 String api="shopgoods";
		 String urlstr=ApiUrl+api;	
		 return  _MakeURL(urlstr, pg);
	}
	 public static String get_Guesslikeshop()
	{
		String api="guesslikeshop";
		String urlstr=ApiUrl+api;	
		return _MakeURL(urlstr, null);
	}
	 public static String get_GoodsInfoUrl(Map<String,String> pg)
	{
		 String api="goodsinfo";
		 String urlstr=ApiUrl+api;	
		 return _MakeURL(urlstr, pg);
	}
	
	
	
	 /**
	  * Appends '?' only when the URL has none, then tn=json, then &name=value for each entry in
	  * the map's iteration order. For example, versionen with {id:"a b"} becomes
	  * ...versionen?tn=json&id=a+b, because URLEncoder turns the space into '+'.
	  */
	 private static String _MakeURL(String urlstr, Map<String, String> params) {
			StringBuilder url = new StringBuilder(urlstr);
		    if (url.indexOf("?") < 0)
		            url.append('?');
	        url.append("tn=json");
			if (params == null)
				return url.toString();

			for (String name : params.keySet()) {
				url.append('&');
				url.append(name);
				url.append('=');
				String value = params.get(name);
				// A null value still emits the parameter, as name=.
				if(value==null)
					value = "";
				try {
					// Only values are encoded; names are appended as given. The catch falls back
					// to the raw value.
					url.append(URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {					
					url.append(value);
				}
			}
			return url.toString();
		}
	
		
};
