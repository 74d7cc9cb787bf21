package com.fenvatix.tools.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Picks a device identifier from the first available of three sources.
 */
public  class UUID_tools {
    
    public static String getUUID(Context Act )
    {
        // The IMEI is used first; the network address is used only when it is null, and the
        // Android ID only when both are null.
        String  module=getIMEIMark(Act);
        if(module==null){
        	String hostmac=getHostMac();
            if(hostmac!=null){
            	module=hostmac;
            }else{
            	String andId=getAndroidId(Act);
            	module=andId;
            }
        }	
        return module;
    }
    
    // Returns the first non-loopback address found on the device's interfaces
    private static String getHostMac(){
    	 String macAddress= null;
		 NetworkInterface networkInterface= null;
		 try {
		  Enumeration<NetworkInterface> en= NetworkInterface.getNetworkInterfaces();
		  if(en != null) {
		   while (en.hasMoreElements()) {
		    networkInterface = en.nextElement();
		    
		    if(null != networkInterface) {
		    
		     Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
		     
		     if(null != enumIpAddr){
		      while (enumIpAddr.hasMoreElements()) {
		       InetAddress inetAddress = enumIpAddr.nextElement();
		       
		       
		    			    if (!inetAddress.isLoopbackAddress()) {
		    			     // This is an IP address string from the first interface that has one,
		    			     // despite the variable name.
		    			     macAddress =inetAddress.getHostAddress().toString();
		    			    
		    			     return macAddress;
		    			    }
		    			   }
		    		
		     }
		    
		    }
		   }
		  }
		 } catch (Exception e) {
		  e.printStackTrace();
		 }
		
		    return macAddress;
    }
    
    /**
     * Requires the telephony service; getDeviceId may return null, or be refused without the
     * phone-state permission, which sends getUUID to its fallbacks.
     */
    private static String getIMEIMark(Context Act)
    {
        TelephonyManager tm = (TelephonyManager) Act.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
    
    private static String getAndroidId(Context Act){
    	 String ANDROID_ID = Settings.Secure.getString(Act.getContentResolver(),Settings.Secure.ANDROID_ID);
    	 return ANDROID_ID;
    }
}
