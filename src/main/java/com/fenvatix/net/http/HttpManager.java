/*
 * Runs one Apache HttpClient request per instance and lets another thread abandon it. GetInstance
 * returns a new object. HTTP_GET, HTTP_POST or HTTP_CHAT then builds a client through
 * getHttpClient, keeps the request and its connection manager in fields, and executes it. The
 * isCancel flag set by Cancel is checked before and after execute; when it is set, the method
 * calls close and returns null. close aborts the stored request and shuts down the connection
 * manager at most once, guarded by isOver. Exceptions from execute come back as a null response.
 */
package com.fenvatix.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class HttpManager {
	/**
	 * Request and connection manager of the latest call, kept so close can abort and release them.
	 */
	private HttpRequestBase httprequst;
	private ClientConnectionManager manager;
	private boolean isCancel;
	private boolean isOver;
	private Context context;

	/**
	 * Builds a new instance on every call. The context is required because getHttpClient reads the
	 * connectivity service from it.
	 */
	static HttpManager GetInstance(Context context) {
		if (context == null)
			throw new IllegalArgumentException("FileTools  Ini()  context==null  ");
		return new HttpManager(context);
	}

	private String getCookie(String urlStr) {
		return null;
	}

	void setCookie(String urlStr,String coo){
	}
	private HttpManager(Context context) {
		this.context = context;
	}

	/**
	 * Only sets the flag. A request already inside execute keeps running, and its response is
	 * dropped once execute returns.
	 */
	void Cancel() {
		isCancel = true;
	}

	HttpResponse HTTP_GET(String url, Hashtable<String, String> httpHeader) {
		HttpClient client = getHttpClient(false, false);
		manager = client.getConnectionManager();
		final HttpGet request = new HttpGet(url);
		httprequst = request;
		request.setHeader("Connection", "close");
		// Caller headers are set after the defaults with setHeader, so an entry named Connection
		// replaces the close value.
		if (httpHeader != null)
			setHttpHeader(request, httpHeader);
		HttpResponse response = null;
		if (isCancel) {
			close();
			return null;
		}
		try {
			response = client.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		// A cancel that arrived during execute discards the response and releases the connection.
		if (isCancel) {
			close();
			return null;
		}
		return response;
	}

	HttpResponse HTTP_CHAT(String url, byte[] data) {
		HttpClient client = getHttpClient(true, true);
		manager = client.getConnectionManager();
		final HttpPost request = new HttpPost(url);
		httprequst = request;
		ByteArrayEntity postData = new ByteArrayEntity(data);
		request.setEntity(postData);
		request.setHeader("Connection", "close");
		// No encoding happens here; the bytes are sent as given under a form-urlencoded type.
		request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		HttpResponse response = null;
		if (isCancel) {
			close();
			return null;
		}
		try {
			response = client.execute(request);
		} catch (Exception e) {
			// response is still null at this point, so an execute failure returns null, as on the
			// other paths.
			return response;
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		if (isCancel) {
			close();
			return null;
		}
		return response;
	}

	/**
	 * Same flow as HTTP_GET with a byte body and the 30-second POST settings; caller headers are
	 * applied last and can replace Content-Type.
	 */
	HttpResponse HTTP_POST(String url, byte[] data, Hashtable<String, String> httpHeader) {
		HttpClient client = getHttpClient(true, false);
		manager = client.getConnectionManager();
		final HttpPost request = new HttpPost(url);
		httprequst = request;
		ByteArrayEntity postData = new ByteArrayEntity(data);
		request.setEntity(postData);
		request.setHeader("Connection", "close");
		request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (httpHeader != null)
			setHttpHeader(request, httpHeader);
		HttpResponse response = null;
		if (isCancel) {
			close();
			return null;
		}
		try {
			response = client.execute(request);
		} catch (Exception e) {
			return response;
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

		if (isCancel) {
			close();
			return null;
		}
		return response;
	}

	/**
	 * Hashtable holds no null keys or values, so every entry becomes a header; a header with the
	 * same name is replaced, not added.
	 */
	private void setHttpHeader(AbstractHttpMessage http, Hashtable<String, String> httpHeader) {
		Set<Map.Entry<String, String>> set = httpHeader.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			http.setHeader(entry.getKey(), entry.getValue());

		}
	}

	/**
	 * Exceptions from abort or shutdown are ignored, so cleanup never throws; calls after the
	 * first only set isOver again.
	 */
	void close() {
		if (!isOver)
			try {
				if (httprequst != null)
					httprequst.abort();
				if (manager != null)
					manager.shutdown();
			} catch (Exception e) {

			}
		isOver = true;
	}

	/**
	 * Builds a fresh DefaultHttpClient for every request. Chat wins over POST when both flags are
	 * set: getHttpClient(true, true) gives 90000 ms connect and read timeouts with a 32 KB buffer,
	 * a POST gets 30000 ms with 32 KB, and a GET gets 30000 ms with 8 KB.
	 */
	private HttpClient getHttpClient(boolean isPOST, boolean isChat) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		if (isChat) {
			HttpConnectionParams.setSoTimeout(httpParameters, 90000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 90000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 32 * 1024);
		} else if (isPOST) {
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 32 * 1024);
		} else {
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8 * 1024);
		}
		final HttpClient httpClient = new DefaultHttpClient(httpParameters);

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// NetworkInfo: 主要描述了网络的状态信息
		NetworkInfo currNetworkInfo = cm.getActiveNetworkInfo();
		// On Wi-Fi, or with no active network, the connection is direct; otherwise the system
		// default proxy, when one is set, becomes the default route.
		if (currNetworkInfo != null && currNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			// 非WIFI网络下，存在系统代理主机时走代理
			String host = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			if (host != null) {
				HttpHost httpHost = new HttpHost(host, port);
				// 设置请求参数
				httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
			}
		}
		return httpClient;
	};

}
