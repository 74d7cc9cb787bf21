/*
 * Holds the process-wide ClientInfoData and builds the shared request headers and form bodies.
 * getHttpHeader creates a new table on each call from the stored uniqid and the client info, so an
 * identity saved after login applies to the next request. computeSig joins names and URL-encoded
 * values into a form string.
 */
package com.fenvatix.net.NetResponseHelp;

import com.lanrilix.common.Setting;

import java.net.URLEncoder;
import java.util.Hashtable;

public class MyAppInfo 
{
	
	public  final String TAG = MyAppInfo.class.getName();
	
	private static ClientInfoData clientinfo ;
	
	/**
	 * Created on the first call. The constructor needs the application object to exist by then.
	 */
	public static ClientInfoData get_ClientInfoData()
	{
		if(clientinfo == null)
		{
			clientinfo = new ClientInfoData();
		}
		return clientinfo;
	}
	
	public static Hashtable<String, String> getHttpHeader()
	{
		Hashtable<String, String> httpHeader = new Hashtable<String, String>();
		ClientInfoData clientinfo =get_ClientInfoData();
		Setting sett = Setting.getPreferences();
		String uniqid = sett.getUniqid();
		httpHeader.put("uniqid", uniqid);
		httpHeader.put("imei", clientinfo.getImei());
		httpHeader.put("app_version", clientinfo.get_clientVersion());
		httpHeader.put("sys_version", "1");
		httpHeader.put("sys_device", "Android");
		return httpHeader;
	}
	/**
	 * values must be at least as long as props. Null entries are replaced with "" in the caller's
	 * array itself. For example, {"co"} with {"a&b"} gives "co=a%26b&".
	 */
	public static String computeSig(String[] props,String[] values)
	{
		StringBuilder sb = new StringBuilder();
		if(props != null)
		{
			for (int i = 0; i < props.length; i++) 
			{
				if(values[i] == null)
				{
					values[i] = "";
				}
				sb.append(props[i]).append("=").append(URLEncoder.encode(values[i])).append("&");
			}
		}
		return sb.toString();
	}
	
}
