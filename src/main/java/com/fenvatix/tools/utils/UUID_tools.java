/*
 * Picks a device identifier string in priority order: the telephony device id, then the first
 * non-loopback IP address on the network interfaces, then the secure ANDROID_ID setting. Each
 * source is consulted only when the one before it returned null.
 */
package com.fenvatix.tools.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public  class UUID_tools {
    
    /**
     * The result can still be null if all three sources return null.
     */
    public static String getUUID(Context context )
    {
        String  uuid=getIMEIMark(context);
        if(uuid==null){
        	String hostAddress=getHostAddress();
            if(hostAddress!=null){
            	uuid=hostAddress;
            }else{
            	uuid=getAndroidId(context);
            }
        }	
        return uuid;
    }
    
    // Returns the first non-loopback address found on the device's interfaces
    private static String getHostAddress(){
    	 String hostAddress= null;
		 NetworkInterface networkInterface= null;
		 try {
		  Enumeration<NetworkInterface> en= NetworkInterface.getNetworkInterfaces();
		  // Interfaces and their addresses are scanned in enumeration order, so an IPv4 or an IPv6
		  // address can qualify, and the first match wins.
		  if(en != null) {
		   while (en.hasMoreElements()) {
		    networkInterface = en.nextElement();
		    
		    if(null != networkInterface) {
		    
		     Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
		     
		     if(null != enumIpAddr){
		      while (enumIpAddr.hasMoreElements()) {
		       InetAddress inetAddress = enumIpAddr.nextElement();
		       
		       
		    			    if (!inetAddress.isLoopbackAddress()) {
		    			     // An IP address string from the first interface that has one.
		    			     hostAddress =inetAddress.getHostAddress();
		    			    
		    			     return hostAddress;
		    			    }
		    			   }
		    		
		     }
		    
		    }
		   }
		  }
		 } catch (Exception e) {
		  // Any exception is logged and null is returned, which lets getUUID fall back to
		  // ANDROID_ID.
		  e.printStackTrace();
		 }
		
		    return hostAddress;
    }
    
    /**
     * Requires the telephony service; getDeviceId may return null, or be refused without the
     * phone-state permission, which sends getUUID to its fallbacks.
     */
    private static String getIMEIMark(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
    
    private static String getAndroidId(Context context){
    	 // Reads ANDROID_ID from secure settings through the context's content resolver.
    	 return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }
}
