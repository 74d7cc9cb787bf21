/*
 * Turns a finished HTTP response into an Android Message for the requester's Handler.
 * updataMessage gets the response data and the original PadMessage through NetControl, then reads
 * the RequstWrapData the caller stored in that PadMessage's obj. If the request failed and caching
 * was asked for, it falls back to a cached copy, then passes any JsonObject to the subclass's
 * parserData. The Message keeps the request type in what, marks the outcome in arg2 (998 ok, 999
 * error, 997 cancelled) and carries a ResponseWrapData in obj. Caching needs myactivity, which
 * only the activity constructor sets.
 */
package com.fenvatix.net.NetResponseHelp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.Http_ResponseData;
import com.fenvatix.net.http.NetTask;
import com.fenvatix.net.netcontrollers.NetControl;
import com.fenvatix.tools.json.JsonObject;
import com.fenvatix.tools.json.JsonParser;
import com.fenvatix.tools.utillsTools.NBLog;
import com.lanrilix.app.baseActivity.MonitoredManagerInterface;

import java.text.SimpleDateFormat;

public abstract  class baseNetResponseHelp implements IResponseWrapper
{
	public  final  String TAG="com.moduleLogin.Register.NetResponse";
	
	public   static  final  int iMessage_WhatOk  = 998; 
	public   static  final  int iMessage_WhatErr = 999; 
	public   static  final  int iMessage_WhatCancel = 997; 
	public  static  final   int iVersionen=1;
	public  static  final   int iFavshopcate=2;
	public  static  final   int iFavshoplist=3;
	public  static  final   int iSPECIALITEM=4;
	public  static  final   int iSpecialGoods=5;
	public  static  final   int iCatelists=6;
	public  static  final   int iMygoodslist=7;
	public  static  final   int iSetpushsound=8;
	public  static  final   int iCoundorder=9;
	public  static  final   int iNewreg=10;
	public  static  final   int iNewlogin=11;
	public  static  final   int iSearchgoods=12;
	public  static  final   int iSearchshop=13;
	public  static  final   int iImportshopinfo=14;
	public  static  final   int iSetfavshop=15;
	public  static  final   int iSetfavgoods=16;
	public  static  final   int iMyshoplist=17;
	public  static  final   int iShopgoods=18;
	public  static  final   int iGuesslikeshop=19;
	public  static  final   int iGoodsinfo=20;
	public  static  final   int iAndroidtoken=21;
	protected  NetControl netcontroller;
	protected MonitoredManagerInterface  myactivity;
	/**
	 * Leaves myactivity null, so a helper built this way never reads from or saves to the cache.
	 */
	public baseNetResponseHelp(NetControl netControl)
	{
		netcontroller=netControl;
	}
	public baseNetResponseHelp(MonitoredManagerInterface activity)
	{
		// A null activity falls back to the application's current activity. If there is none, the
		// constructor returns with netcontroller and myactivity both still null.
		if (  activity==null)
		{
			
			activity=(MonitoredManagerInterface)MyApplication.getApplication().currentActivity();
			if (activity==null)
			{
				return;
			}	
		}
		netcontroller= activity.getMyContext().getNetControl();
		myactivity=activity;
	}
	
	/**
	 * Request context expected in the PadMessage's obj. handler receives the result Message, tag
	 * is echoed back in ResponseWrapData, and needSave turns on caching keyed by the response URL.
	 */
	public static  class RequstWrapData
	{
		public 	Handler handler;
		public  Object  tag;
		public  boolean needSave ;// 是否需要缓存
	}
	public static  class ResponseWrapData
	{
		public  Object tag;
		public 	Object responseData;	
	}
	
	public static class requstListData
	{
		public int pageNum=1;
	}

	//处理返回的数据
	@Override
	public void updataMessage(PadMessage message) {
		Http_ResponseData responsedata=NetControl.getResponseData(message);
		ResponseWrapData responsewrap;
		
		final PadMessage mymessage=NetControl.getTarg(message);
		NetTask requst=responsedata.task;

		// Message.obtain takes a pooled Message. what copies the request type so the Handler can
		// tell which call answered.
		Message msg = Message.obtain();
		msg.what=mymessage.what;

		RequstWrapData reqdata=(RequstWrapData) mymessage.obj;
		Handler handler=reqdata.handler;
		Object tag=reqdata.tag;

		// On a non-OK code with caching on, the string saved for the same URL is parsed and
		// processing continues as if it had just arrived. Without caching, the error goes straight
		// to the Handler.
		if (responsedata.responseCode!=Http_ResponseData.RESPONSE_OK )
		{
			// 请求未成功时，有缓存则读取缓存
			if ( reqdata.needSave && myactivity!=null)
			{
				String saveStr= myactivity.getMyContext().getImageController().getStringContent(responsedata.url);
				responsedata.ResponseData=JsonParser.parse(saveStr);
			}else
			{
				treatErr(responsedata.responseCode, (String) responsedata.ResponseData, handler,tag, msg);
				return;
			}
		}

		JsonObject js = null;
		// Only a JsonObject goes on. Null or any other parsed type ends in the empty-data error
		// below.
		if(responsedata.ResponseData != null && responsedata.ResponseData instanceof JsonObject) {
			js = (JsonObject)responsedata.ResponseData;
		}
		String saveStr = null;
		// The string is saved before parserData runs, so a response that parserData rejects is
		// still cached. A response just read from the cache is written back unchanged.
		if(reqdata.needSave && js!=null) {
			saveStr = js.toJsonString();
		}
		if(js!=null) {
			NBLog.d("wzg","=="+mymessage.what+"="+ "/n" + js.toJsonString());
			if(reqdata.needSave && myactivity!=null) {
				myactivity.getMyContext().getImageController().saveStringContent(saveStr,responsedata.url);
			}

			responsewrap=new ResponseWrapData();
			responsewrap.tag= tag;
			msg.obj=responsewrap;

			String errInfo = parserData(js, responsewrap ,mymessage.what );

			// A non-null string from parserData counts as failure even when the HTTP code was OK,
			// and it is sent through treatErr as the error text.
			if(errInfo != null)
				treatErr(responsedata.responseCode, errInfo, handler,tag,msg);
			else  if( handler!=null  ){
				msg.arg2 =iMessage_WhatOk;
				handler.sendMessage(msg);
			}

		}
		else{treatErr(responsedata.responseCode, "接收到空数据", handler,tag,msg);}
	}

	/**
	 * 需要子类实现这个接口
	 * @param jsonObj
	 * @param responsewrap 返回结果
     * @param reqType
     * @return 错误信息，成功时为null
     */
	protected abstract String parserData(JsonObject jsonObj, ResponseWrapData responsewrap ,int reqType);
	
	/**
	 * Tries "yyyy-MM-dd HH:mm:ss" and then "yyyy-MM-dd" on the trimmed text. A date-only value
	 * fails the first pattern and parses with the second as local midnight. Returns null for empty
	 * text or when neither pattern matches.
	 */
	protected  java.util.Date parserTime( String atime )
	{
		java.util.Date adate;
		if (  !TextUtils.isEmpty( atime)  )
		{
			  SimpleDateFormat dateformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			  SimpleDateFormat dateformat3 = new SimpleDateFormat( "yyyy-MM-dd" );
			  try{
				  adate = dateformat.parse( atime.trim() );
			  }catch(java.text.ParseException e)
			  {
				  try{
					  adate = dateformat3.parse( atime.trim() );
				  }catch(java.text.ParseException e3)
				  {
					  e3.printStackTrace();
					  adate=null;
				  }
			  }
		}
		else  adate=null;
		return adate;
	}


	/**
	 * Only RESPONSE_CANCEL maps to 997. Every other code, including OK when parserData reported an
	 * error, becomes 999. The text goes in responseData, and nothing is sent when handler is null.
	 */
	protected void treatErr(int responsecode,String msg,Handler handler,Object  tag,Message msghandle)
	{
		// 处理返回的错误
		  boolean isCancel=false;
		  switch (responsecode)
			{
				case Http_ResponseData.RESPONSE_CANCEL:isCancel=true;break;
				default:break;
			}

			if( handler!=null  ){
			  msghandle.arg2 = isCancel?iMessage_WhatCancel:iMessage_WhatErr;
			  ResponseWrapData responsewrap=new ResponseWrapData();
			  responsewrap.tag=tag;
			  responsewrap.responseData=msg;
			  msghandle.obj=responsewrap;
			  handler.sendMessage(msghandle);
			}
	}
	
	
	
	
};
