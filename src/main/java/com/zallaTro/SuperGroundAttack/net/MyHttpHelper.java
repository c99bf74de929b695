/*
 * Performs blocking HTTP GET or POST calls with Apache HttpClient and always returns a string for
 * the caller to parse as JSON. The public method first checks connectivity, then the private
 * overload logs the parameters and delegates to doRequestForEntity. That method builds the
 * request, applies the timeouts, and reads the body only on status 200. A missing network, a
 * non-200 status or any exception becomes a fallback string whose HttpResult key holds -1 and
 * whose msg comes from string resources.
 */
package com.zallaTro.SuperGroundAttack.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Proxy;

import com.zallaTro.SuperGroundAttack.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpHelper {
   

    /**
     * Selectors for remoteType, and doRequestForEntity builds a request only for these two values.
     */
    public static final int HTTP_POST = 0;
    public static final int HTTP_GET = 1;
	/**
	 * GB2312 decodes most response bodies, while UTF-8 encodes POST forms and decodes GetTopicList
	 * responses.
	 */
	private static final String CODING = "GB2312";
	private static final String CODING_UTF8 = "UTF-8";
    /**
     * Defaults passed by the public method: 10000 ms to connect and 30000 ms waiting on the
     * socket.
     */
    private static final int mTimeoutConnection = 10 * 1000;// 默认是10秒
    private static final int mTimeoutSocket = 30 * 1000;// 默认是30秒 
    
  
    /**
     * 该方法不能在主线程里面调用
     */
    public static String doRequestForString(
    		Context mContext, String serverUrl,
    		int remoteType,HashMap<String, String> hashMap) {
    	
    	
    	String jsonString = "";
    	
    	// isNetworkAvailable is true for any available network, so this branch runs only when there is
    	// none. The fallback uses single quotes, shaped like {'<HttpResult>':'-1','msg':'<no
    	// network text>'}.
    	if (!NetIOUtils.isNetworkAvailable(mContext))
    		jsonString = "{'"
    				+ mContext.getString(R.string.HttpResult)
    				+ "':'-1','msg':'"
    				+ mContext.getString(R.string.HTTP_NoNetwork)
    				+ "'}";
    	else {
    		System.out.println("serverUrl==>" + serverUrl+"请求时间--->"+getTime());
    		jsonString = doRequestForString(mContext, serverUrl,
    				remoteType,hashMap, mTimeoutConnection, mTimeoutSocket);
    	}
		return jsonString;
    }
    
    
    
    /**
     * Never returns null, because a null from doRequestForEntity becomes the server-exception
     * fallback. Callers therefore see the same result for a non-200 status and a thrown exception.
     */
    private static String doRequestForString(Context mContext,
    		String serverUrl, int remoteType,
    		HashMap<String, String> hashMap,
    		int mConnTimeout, int mReadTimeout) {
    	// Logging only, and a null or empty map is skipped here.
    	if(hashMap!=null&&hashMap.size()>0){
    		for(Entry<String, String> entry:hashMap.entrySet()){
    			System.out.println("参数--->"+entry.getKey()+"="+entry.getValue());
    		}
    	}
    	String jsonString = doRequestForEntity(mContext, serverUrl,
    				remoteType, hashMap, mConnTimeout, mReadTimeout);
    	if (jsonString == null)
    		jsonString = "{'"
    				+ mContext.getString(R.string.HttpResult)
    				+ "':'-1','msg':'"
    				+ mContext
    						.getString(R.string.HTTP_Server_Exception_JSON)
    				+ "'}";
    	else
    		System.out.println(serverUrl+"------API返回结果------" + jsonString+"返回时间--->"+getTime());


    	return jsonString;

    }
    
    /**
     * Builds a new formatter on each call, so no instance is shared between request threads.
     * Returns local time as yyyy-MM-dd HH:mm:ss for log lines.
     */
    private static String getTime(){
    	@SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat(
    			"yyyy-MM-dd HH:mm:ss");
    	return df.format(new Date());
    }
    
    private static String doRequestForEntity(Context mContext,
    		String serverUrl, int remoteType,
    		HashMap<String, String> hashMap,
    		int mConnTimeout, int mReadTimeout) {
    	// Stays null unless the status is 200 and the body is read, so every failure path returns
    	// null.
    	String jsonString = null;
    	try {
    		// Stays null when remoteType is neither HTTP_POST nor HTTP_GET.
    		HttpUriRequest httpRequest = null;
    		// POST iterates hashMap without a null check, so a null map throws inside the try and
    		// ends as a null result. For GET, each entry is appended as given, in the map's
    		// iteration order. For a URL ending in /list and the map {page=1,size=10}, the first
    		// entry adds ?page=1 and the next adds &size=10, and a URL that already holds ? gets
    		// only & joins.
    		if (remoteType == HTTP_POST) {
    			// 使用NameValuePair来保存要传递的Post参数
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
    			// 添加要传递的参数
    			for (Entry<String, String> entry : hashMap.entrySet())
    				params.add(new BasicNameValuePair(entry.getKey(), entry
    						.getValue()));
    			// 使用HttpPost来提交参数
    			httpRequest = new HttpPost(serverUrl);
    			// 设置post的参数实体
    			((HttpPost) httpRequest)
    					.setEntity(new UrlEncodedFormEntity(params, CODING_UTF8));
    		} else if (remoteType == HTTP_GET) {
    			// 将参数拼接到URL
    			if (hashMap != null)
    				for (Entry<String, String> entry : hashMap.entrySet())
    					if (!serverUrl.contains("?"))
    						serverUrl += "?" + entry.getKey() + "="
    								+ entry.getValue();
    					else
    						serverUrl += "&" + entry.getKey() + "="
    								+ entry.getValue();
    			// 使用HttpGet来提交
    			httpRequest = new HttpGet(serverUrl);
    		}
    		HttpParams httpParameters = new BasicHttpParams();
    		// 设置连接超时和 Socket 超时
    		HttpConnectionParams.setConnectionTimeout(httpParameters, mConnTimeout);
    		HttpConnectionParams.setSoTimeout(httpParameters, mReadTimeout);
    		// A new client is built for every call with these timeouts.
    		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
    		// 使用系统默认代理
    		if (!NetIOUtils.isNetworkAvailable(mContext)
    				&& Proxy.getDefaultHost() != null) {
    			HttpHost httpHost = new HttpHost(Proxy.getDefaultHost(),
    					Proxy.getDefaultPort());
    			httpclient.getParams().setParameter(
    					ConnRoutePNames.DEFAULT_PROXY, httpHost);
    		}
    		// Blocks the calling thread until a response arrives or a timeout throws into the
    		// catch below.
    		HttpResponse httpResponse = httpclient.execute(httpRequest);
    		int sCode = httpResponse.getStatusLine().getStatusCode();
    		System.out.println("--------Http协议状态码处理----"+ sCode);
    		// Any other status leaves jsonString null. For GET, the GetTopicList check sees the
    		// URL with the parameters already appended.
    		if (sCode == HttpStatus.SC_OK) {
    			if(serverUrl.contains("GetTopicList"))
    				jsonString = EntityUtils.toString(httpResponse.getEntity(),
        					CODING_UTF8);
    			else
    			// 获取实体,将联网后的JSON数据转化为String类型的
    			jsonString = EntityUtils.toString(httpResponse.getEntity(),
    					CODING);
    		}
    	} catch (Exception e1) {
    		// An exception is printed only when it has a message and is otherwise dropped, leaving
    		// a null result.
    		if (e1 != null && e1.getMessage() != null) {
    			System.out.println("Exception==>" + e1.getMessage());
    		}
    	}
    	return jsonString;
    }

}
