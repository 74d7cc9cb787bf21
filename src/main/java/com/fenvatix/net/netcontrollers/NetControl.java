/*
 * Queues HTTP POST and GET requests on Net_TaskManager instances and turns their results into
 * parsed JSON for the caller's IResponseWrapper. Each request carries a PadMessage whose what
 * holds a request kind (10 or 20) plus an auto-close flag in the units digit, and whose obj holds
 * the caller's own PadMessage and the wrapper. updataMessage decodes that tag and maps the
 * response code to an error string, or inflates, UTF-8 decodes, CyptoUtils-decodes and parses the
 * body. It then swaps the wrapper in obj for the response and calls back with what set to 10,
 * which the static getters require before reading the array back out.
 */
package com.fenvatix.net.netcontrollers;

import android.content.Context;

import com.fenvatix.net.callback_interface.IResponseWrapper;
import com.fenvatix.net.callback_interface.PadMessage;
import com.fenvatix.net.http.Http_RequstData;
import com.fenvatix.net.http.Http_ResponseData;
import com.fenvatix.net.http.NetMessageUpdata;
import com.fenvatix.net.http.NetTask;
import com.fenvatix.net.http.Net_TaskManager;
import com.fenvatix.tools.json.JsonParser;
import com.fenvatix.tools.json.JsonValue;
import com.fenvatix.tools.utils.FileTools;
import com.fenvatix.tools.utils.GZIP;
import com.lorrilor.meila.R;
import com.lanrilix.common.CyptoUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

public class NetControl implements NetMessageUpdata{
	/**
	 * Request kinds step by 10 so that what % 10 is left free to carry the auto-close flag defined
	 * below.
	 */
	private final int JsonData = 10;					 			//Json解析
	private final int MorepagePost = 10;					 		//Post
	private final int SinglepagePost = 20;							//Post,get
	
	private final int autocloseThread = 1;							//自动关闭
	private final int defaultThread = 0;							//不自动关闭
	
	private String Neterrstr;
	private String Net_Closestr;
	private String tempDirectory;
	private Context context;
	
	private ArrayList<NetTask> SingleTasks;							//正在下载
	
	private Net_TaskManager singleHttp;
	private Net_TaskManager postmessage;							//网络管理
	/**
	 * Holds only the most recent task from getPagePostMessage_All; each call overwrites it.
	 */
	private NetTask posttask;
	
	public NetControl(Context context){
		this.context = context;
		
		// These two strings are what callers receive as ResponseData when a request fails.
		Neterrstr = context.getResources().getString(R.string.net_err_str);				//网络错误
		Net_Closestr = context.getResources().getString(R.string.net_no_open_str);		//无网络 请检查网络连接
		
		FileTools ftool = FileTools.GetInstance();
		this.tempDirectory = (FileTools.GetInstance().GetFileBasePath()  + "/._cache_temp2/");
		// Clears the cache directory at construction; OnDestroy clears it again.
		ftool.removeFiles(this.tempDirectory);
	}
	
	/**
	 * 上传并获取json数据
	 * @param url
	 * @param netResponse
	 * @param body
	 * @return
	 */
	public NetTask getPagePostMessage(String url, IResponseWrapper netResponse,byte[] body,PadMessage Message){
		return getPagePostMessage_All(url, netResponse,body,Message,false);
	}
	/**
	 * 上传并获取json数据
	 * @param url
	 * @param netResponse
	 * @param body
	 * @return
	 */
	public NetTask getPagePostMessage_AutoClose(String url, IResponseWrapper netResponse,byte[] body,PadMessage Message){
		return getPagePostMessage_All(url, netResponse,body,Message,true);
	}
	
	private NetTask getPagePostMessage_All(String url, IResponseWrapper netResponse,byte[] body,PadMessage Message,boolean autoclose){
		// A null wrapper or body returns null without queuing anything.
		if(netResponse == null || body == null){
			return null;
		}
		
		Http_RequstData requst = new Http_RequstData();
		PadMessage mymessage = new PadMessage();
		// For example, auto-close gives 10 + 1 = 11 and otherwise 10; updataMessage splits this
		// back into kind and flag.
		mymessage.what = MorepagePost +(autoclose?autocloseThread:defaultThread);			//判断是否为自动关闭
		mymessage.arg1 = JsonData;
		// Slot 0 is the caller's message and slot 1 the wrapper; updataMessage later replaces slot
		// 1 with the response.
		mymessage.obj = new Object[] { Message,netResponse};
		
		requst.setPost(url, body, Http_RequstData.RESOUT_BYTES, mymessage);
		
		// The manager is created on the first post and reused by later posts.
		if(postmessage == null){ //开启一个线程来处理
			postmessage = Net_TaskManager.GetInstance(context,2);
		}
		this.posttask =  postmessage.AddHttpRequst(this,requst);
		return this.posttask;
	}
	
	/**
	 * 不自动关闭连接
	 * @param url
	 * @param netResponse
	 * @param body
	 * @param Message
	 * @return
	 */
	public NetTask PagePostMessage_Single(String url,Hashtable<String, String> httpHeader, IResponseWrapper netResponse,byte[] body,PadMessage Message){
		if(netResponse == null || body == null){
			return null;
		}
		
		if(this.SingleTasks == null){
			this.SingleTasks = new ArrayList<NetTask>();
		}
		
		Http_RequstData requst = new Http_RequstData();
		PadMessage mymessage = new PadMessage();
		// what is 20 with units digit 0, so these requests never trigger the auto-close step in
		// updataMessage.
		mymessage.what = SinglepagePost;
		mymessage.obj = new Object[] { Message,netResponse};
		mymessage.arg1 = JsonData;
		requst.setPost(url, httpHeader,body, Http_RequstData.RESOUT_BYTES, mymessage);
		if(singleHttp == null){
			singleHttp = Net_TaskManager.GetInstance(context,2);
		}
		return singleHttp.AddHttpRequst(this,requst);
	}
	/**
	 * 不自动关闭连接
	 * @param url
	 * @param httpHeader
	 * @param netResponse
	 * @param Message
	 * @return
	 */
	public NetTask PageGetMessage_Single(String url,Hashtable<String, String> httpHeader, IResponseWrapper netResponse,PadMessage Message){
		// A GET sends no body, so only the wrapper is checked.
		if(netResponse == null){
			return null;
		}
		Http_RequstData requst = new Http_RequstData();
		PadMessage mymessage = new PadMessage();
		mymessage.what = SinglepagePost;
		mymessage.obj = new Object[] { Message,netResponse};
		mymessage.arg1 = JsonData;
		requst.setGet(url, httpHeader, Http_RequstData.RESOUT_BYTES, mymessage);
		if(singleHttp == null){
			singleHttp = Net_TaskManager.GetInstance(context,2);
		}
		return singleHttp.AddHttpRequst(this,requst);
	}
	
	public NetTask RePagePostMessage_Single(NetTask preTask,IResponseWrapper netResponse,PadMessage Message){
		if(netResponse == null || preTask == null){
			return null;
		}
		if(singleHttp == null){
			// If no single manager exists yet, it is created with 1 here rather than the 2 used
			// elsewhere.
			singleHttp = Net_TaskManager.GetInstance(context,1);
		}
		
		// The earlier task's request object is reused and only its message is replaced, so URL,
		// headers and body stay as they were; the same task object is queued again and returned.
		Http_RequstData requst = preTask.Get_Http_RequstData();
		PadMessage mymessage = new PadMessage();
		mymessage.what = SinglepagePost;
		mymessage.obj = new Object[] { Message,netResponse};
		mymessage.arg1 = JsonData;
		requst.ChangeData(mymessage);
		singleHttp.AddHttpRequst(preTask);
		return preTask;
	}
	
	@Override
	public void updataMessage(Http_ResponseData response,NetTask task,Object targ) {
		//解析数据并来决定何时关闭线程
		PadMessage mymessage = (PadMessage)targ;
		// For example, what 11 gives currwhat 11 - 1 = 10 and autoclose true; what 20 gives
		// currwhat 20 and autoclose false.
		int currwhat = mymessage.what - (mymessage.what%10);
		boolean autoclose = mymessage.what%10 == autocloseThread;
		
		//处理结果来释放线程
		if(response == null){
			// A null response returns before the task is destroyed and without any callback to the
			// wrapper.
			return;
		}
		
		task.Destroy();
		String errStr = null;
		// Every code except RESPONSE_OK sets a non-null errStr, and that alone selects the error
		// path below.
		switch(response.responseCode){
		case Http_ResponseData.RESPONSE_NO_NET: {
			errStr = Net_Closestr;
			break;
		}
		case Http_ResponseData.RESPONSE_URL_NULL: {
			errStr = Neterrstr;
			break;
		}
		case Http_ResponseData.RESPONSE_OK: {
			//没有错误信息，继续解析数据
			break;
		}
		case Http_ResponseData.RESPONSE_ERROR: {
			errStr = Neterrstr;
			break;
		}
		case Http_ResponseData.RESPONSE_ERROR_NULL: {
			errStr = Neterrstr;
			break;
		}
		// A cancel yields an empty, non-null error string, so it still goes down the error path.
		case Http_ResponseData.RESPONSE_CANCEL: {
			errStr = "";
			break;
		}
		// Unknown codes are rewritten to RESPONSE_ERROR_NULL so callers see one generic failure code.
		default:{
			response.responseCode = Http_ResponseData.RESPONSE_ERROR_NULL;
			errStr = Neterrstr;
			break;
		}
		}
		
		Object [] objs = (Object [])mymessage.obj;
		// Slot 1 still holds the wrapper stored when the request was queued.
		Object targobj = objs[1];
		if(targobj instanceof IResponseWrapper){
			//发送错误信息
			IResponseWrapper netResponse = (IResponseWrapper)targobj;
			if(errStr != null){
				// Setting what to 10 lets getTarg and getResponseData accept the message; slot 1
				// then holds the response whose ResponseData is the error String.
				mymessage.what = JsonData;
				response.ResponseData = errStr;
				objs[1] = response;
				netResponse.updataMessage(mymessage);
			}else{
				switch(currwhat){
				case MorepagePost:			//显示json数据
				case SinglepagePost: {
					byte [] data = (byte[])response.ResponseData;
					try {
						// An inflate failure is swallowed and the raw bytes are kept, so
						// uncompressed bodies still go on to decoding.
						data = GZIP.inflate(data);
					} catch (Exception e) {
					}
					String responsedata;
					try {
						responsedata = new String(data,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						responsedata = new String(data);
					} catch(OutOfMemoryError err){
						
						// Running out of memory while building the string is reported as a generic
						// error in the same callback shape, and returns before the auto-close
						// step.
						errStr = Neterrstr;
						response.responseCode = Http_ResponseData.RESPONSE_ERROR_NULL;
						mymessage.what = JsonData;
						response.ResponseData = errStr;
						objs[1] = response;
						netResponse.updataMessage(mymessage);
						return;
					}
					if(responsedata != null){
						responsedata = CyptoUtils.decode(responsedata);
					}
					
					// ResponseData changes here from the raw byte[] to the parsed JsonValue that
					// callers read through getResponseData.
					JsonValue obj = JsonParser.parse(responsedata);
					response.ResponseData = obj;
					break;
				}
				
				}
				mymessage.what = JsonData;
				//变身
				objs[1] = response;
				//将response数据传出去
				netResponse.updataMessage(mymessage);
				
				Net_TaskManager netmanager = null;
				// The manager is closed only after the callback has run, so the callback can still
				// use it, and only when no request is left queued on it.
				if(autoclose){
					switch(currwhat){
					case MorepagePost:	netmanager = postmessage;			//关闭
						break;
					case SinglepagePost: netmanager = singleHttp;
						break;
					}
					if(netmanager != null && netmanager.get_TaskLength() == 0){
						netmanager.Destory();
					}
				}
				
			}
		}
		
	}

	public static PadMessage getTarg(PadMessage mymessage){
		// Only messages delivered by updataMessage, whose what is 10, are unpacked; any other
		// value gives null.
		if(mymessage.what != 10){
			return null;
		}
		Object [] objs = (Object [])mymessage.obj;
		return (PadMessage)objs[0];
	}
	public static Http_ResponseData getResponseData(PadMessage mymessage){
		if(mymessage.what != 10){
			return null;
		}
		Object [] objs = (Object [])mymessage.obj;
		// Slot 1 is an Http_ResponseData only after updataMessage has replaced the wrapper with
		// the response.
		return (Http_ResponseData)objs[1];
	}
	
	public void OnDestroy() {
		FileTools ftool = FileTools.GetInstance();
		if(tempDirectory != null){
			ftool.removeFiles(this.tempDirectory);
		}
		if(postmessage != null){
			postmessage.Destory();
		}
		if(singleHttp != null){
			singleHttp.Destory();
		}
	}

}
