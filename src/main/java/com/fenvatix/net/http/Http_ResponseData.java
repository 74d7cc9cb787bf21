/*
 * Result handed to NetMessageUpdata.updataMessage. responseCode holds a RESPONSE_ constant,
 * ResponseData holds a byte[] or InputStream on success, url holds the request URL (unset on
 * cancel), and task holds its NetTask.
 */
package com.fenvatix.net.http;

public class Http_ResponseData {
	public static final int RESPONSE_NO_NET = 1;// 没有网络
	public static final int RESPONSE_URL_NULL = 2;// 路径是空的
	public static final int RESPONSE_OK = 3;// 正常结束
	public static final int RESPONSE_ERROR = 4;// 网络结束，但是出错
	public static final int RESPONSE_ERROR_NULL = 5;// 返回的结果是空的
	public static final int RESPONSE_CANCEL = 6;// 任务已经取消
	public static final int RESPONSE_REDIRECT = 7;// 任务需要重定向
	public static final int RESPONSE_ERROR_MSG = 8;

	public int responseCode;
	public Object ResponseData;
	
	public String url;
	public NetTask task; 
}
