/*
 * Answers connectivity questions through ConnectivityManager: whether the active network is
 * available, and whether the mobile or the Wi-Fi network is connected.
 */
package com.zallaTro.SuperGroundAttack.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetIOUtils {
	
	 /** 
     * 当前是否有可用的网络连接
     *  
     * @param context 
     */  
    public static boolean isNetworkAvailable(Context context) {  
        ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo ni = cm.getActiveNetworkInfo();  
          
        // With no active network the result is false rather than a null dereference.
        return (ni != null) ? ni.isAvailable() : false;  
    }
    
    /***
     * 判断是否处于移动互联网连接状态.
     * @param context
     * @return
     */
    public static boolean isMobileTraffic(Context context){
    	ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
    	NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	// 设备不支持移动网络时为null
    	if (info == null)
    		return false;
    	
    	// The state must be CONNECTED, so a network that is still connecting or is suspended
    	// counts as false.
    	return State.CONNECTED == info.getState();
    }
    
    
    /***
     * 判断是否处于wifi连接状态.
     * @param context
     * @return
     */
    public static boolean isLinkWifi(Context context){
    	ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
    	NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	// 设备不支持wifi时为null
    	if (info == null)
    		return false;
    	
    	return State.CONNECTED == info.getState();
    	
    }

}
