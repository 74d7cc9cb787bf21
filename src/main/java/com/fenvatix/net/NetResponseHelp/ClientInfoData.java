/*
 * Collects the client identity values that go into every request header: the app version name from
 * the package info, a fixed source string, a channel string from the application meta-data, and an
 * IMEI string that is kept in memory and also written to a file. The constructor reads the version
 * and channel once through the application singleton, so the application object must already exist
 * when it runs. getImei loads the file lazily, and setImei updates both the field and the file.
 */
package com.fenvatix.net.NetResponseHelp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.tools.utils.FileTools;

public class ClientInfoData 
{
	
	
	public final String TAG =ClientInfoData.class.getName();
	private String clientVersion="";	
	private static final String clientSource ="android";
	private String imei;
	private String channel_name;
	public static final String channel_key ="channelNum";
	public ClientInfoData()
	{
		MyApplication app= MyApplication.getApplication();
		clientVersion = getVersion(app);
		channel_name = getChannel();
	}
	public String get_clientVersion() {
		return clientVersion;
	}
	public String get_clientSource() {
		return clientSource;
	}
	/**
	 * The file is read only while the field is null or empty, and a null read becomes "", so
	 * callers never get null. If the file holds nothing, every call reads it again.
	 */
	public String getImei()
	{
		if(TextUtils.isEmpty(imei)) 
		{
			FileTools ftool = FileTools.GetInstance();
			String Directorypath = ftool.GetFileBasePath() + "/wwkh/catch/Imei";
			imei = FileTools.GetInstance().readString(Directorypath);
		}
		if(imei == null)
		{
			imei ="";
		}
		return imei;
	}
	/**
	 * Null or empty input is ignored, so a login reply without an IMEI keeps the stored value both
	 * in memory and on disk.
	 */
	public void setImei(String imei)
	{
		if(!TextUtils.isEmpty(imei))
		{
			this.imei = imei;
			
			FileTools ftool = FileTools.GetInstance();
			
			String Directorypath = ftool.GetFileBasePath() + "/wwkh/catch/Imei";
			
			ftool.writeFile(Directorypath, imei);
			
		}
	}
	public String get_Channel()
	{
		return channel_name;
	}
	/**
	 * Returns "1.0.0" only when the package lookup throws; otherwise it returns whatever
	 * versionName the package declares.
	 */
	private static String getVersion(Context context) 
	{
		String versionName="1.0.0";
		int version = 1;
		 try 
		 {
             PackageManager pm = context.getPackageManager();
             PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
             versionName = pinfo.versionName;
    		 version = pinfo.versionCode;
         } 
		 catch (PackageManager.NameNotFoundException e) 
         {
			 // keep the default version name
         }
    	 return versionName;
	}
	private static String getChannel()
	{
		MyApplication app = MyApplication.getApplication();
		String channel ="";
		 try {
			ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString returns null for a missing key, so the channel can be null as well
			// as a trimmed string.
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			if(channel != null)
			{
				channel = channel.trim();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A failed lookup yields this marker string instead of an empty channel.
			channel = "Umeng_ERR";
		}
		 return channel;
	}
}
