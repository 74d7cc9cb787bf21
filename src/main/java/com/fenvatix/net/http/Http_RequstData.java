/*
 * Mutable request description read by NetTask. Each setter stores the mode, the URL and, where
 * taken, the body and headers, plus the result shape and a targ object passed back to the listener
 * untouched. Setters overwrite only the fields they take, so a reused instance keeps earlier
 * headers or data.
 */
package com.fenvatix.net.http;

import java.util.Hashtable;

public class Http_RequstData {
	/**
	 * Values for resoutType: the whole body as a byte array, or the entity's open InputStream.
	 */
	public static final int	RESOUT_BYTES = 1;
	public static final int	RESOUT_STREAM = 2;

	static final int NET_GET = 1;
	static final int NET_POST = 2;
	static final int NET_MULTIPART = 3;
	static final int NET_CHAT = 4;

	int netType;
	String url;
	/**
	 * Declared as Object but read back as byte[] for POST.
	 */
	Object data;

	int resoutType;
	Object targ;
	Hashtable<String,String> httpHeader;

	public void setGet(String url, int response_DataType, Object targ) {
		netType = NET_GET;
		this.url = url;
		setExternData(response_DataType, targ);
	}

	public void setGet(String url,Hashtable<String,String> httpHeader,  int response_DataType, Object targ) {
		netType = NET_GET;
		this.url = url;
		this.httpHeader=httpHeader;
		setExternData(response_DataType, targ);
	}

	public void setPost(String url, byte[] data, int response_DataType, Object targ) {
		netType = NET_POST;
		this.url = url;
		this.data = data;
		setExternData(response_DataType, targ);
	}
	public void setPost(String url, Hashtable<String,String> httpHeader, byte[] data, int response_DataType, Object targ) {
			netType = NET_POST;
			this.url = url;
			this.data = data;
			this.httpHeader = httpHeader;
			setExternData(response_DataType, targ);
		}
	public void setChat(String url, byte[] data, int response_DataType, Object targ) {
		netType = NET_CHAT;
		this.url = url;
		this.data = data;
		setExternData(response_DataType, targ);
	}

	/**
	 * Swaps only targ, leaving URL, mode and body as they were.
	 */
	public void ChangeData(Object targ) {
		this.targ=targ;
	}
	
	private void setExternData(int response_DataType,Object targ) {
		resoutType=response_DataType;
		this.targ = targ;
	}
}
