/*
 * Runs one Http_RequstData through a fresh HttpManager and reports outcomes to a NetMessageUpdata
 * listener. MyRun checks connectivity and URL, executes a GET or POST, and then delivers a byte
 * array or an open stream through createResponseData. MyCancel, callable from another thread,
 * closes any stream, cancels the manager and sends RESPONSE_CANCEL unless Destroy already ran;
 * after that, isCancel stops any further result. The worker calls Destroy right after MyRun,
 * closing the manager and stream.
 */
package com.fenvatix.net.http;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class NetTask extends MyTask {
	private final boolean isDebug=false;
	private NetMessageUpdata updata;
	private Http_RequstData requst;
	private InputStream currstream;
	private Context context;
	private HttpManager httmanager;
	private boolean isDestroy;

	public NetTask(NetMessageUpdata updata, Http_RequstData data, Context context) {
		this.updata = updata;
		this.requst = data;
		this.context = context;
	}

	public Http_RequstData Get_Http_RequstData() {
		return requst;
	}

	/**
	 * Also clears isDestroy, so a rescheduled task can report and clean up again.
	 */
	public void Reset() {
		super.Reset();
		isDestroy=false;
	}
	@Override
	public void MyRun() {
		if (!isNetConnected())
			createResponseData(Http_ResponseData.RESPONSE_NO_NET, null);
		else if (requst == null || requst.url == null)
			createResponseData(Http_ResponseData.RESPONSE_URL_NULL, null);
		else {
			// Trimming writes back into the request object, so the listener sees the trimmed URL.
			requst.url = requst.url.trim();
			httmanager = HttpManager.GetInstance(context);
			HttpResponse response = null;
			// Only GET and POST are dispatched; any other netType leaves response null and is
			// reported as RESPONSE_ERROR below.
			switch (requst.netType) {
				case Http_RequstData.NET_GET:
					response = httmanager.HTTP_GET(requst.url, requst.httpHeader);
					break;
				case Http_RequstData.NET_POST:
					response = httmanager.HTTP_POST(requst.url, (byte[]) requst.data, requst.httpHeader);
					break;
			}
			// A null response covers execute failures and a manager-side cancel. Destroy releases
			// the manager here, and the worker's later Destroy does nothing. The half-second sleep
			// delays the worker before its next task.
			if (response == null) {
				createResponseData(Http_ResponseData.RESPONSE_ERROR, null);
				Destroy();
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				return;
			} else {
				if (isCancel) {
					return;
				}

				// Any status other than 200, including redirects and other 2xx codes, becomes
				// RESPONSE_ERROR.
				if (response.getStatusLine().getStatusCode() != 200) {
					createResponseData(Http_ResponseData.RESPONSE_ERROR, null);
					return;
				}

				switch (requst.resoutType) {
					case Http_RequstData.RESOUT_BYTES:
						byte[] resultBytes = null;
						try {
							// Read failures, including OutOfMemoryError, leave resultBytes null,
							// which is reported as RESPONSE_ERROR_NULL.
							resultBytes = EntityUtils.toByteArray(response.getEntity());
						} catch (Exception e) {
						} catch (OutOfMemoryError e) {
						}
						if (isCancel) {
							return;
						}
						if (resultBytes == null)
							createResponseData(Http_ResponseData.RESPONSE_ERROR_NULL, null);
						else
							createResponseData(Http_ResponseData.RESPONSE_OK, resultBytes);
						break;
					case Http_RequstData.RESOUT_STREAM:
						// The stream is usable only while updataMessage runs, because the worker's
						// Destroy closes it and the manager as soon as MyRun returns.
						InputStream readStream = readStream(response);
						if (isCancel) {
							return;
						}
						if (readStream == null)
							createResponseData(Http_ResponseData.RESPONSE_ERROR_NULL, null);
						else
							createResponseData(Http_ResponseData.RESPONSE_OK, readStream);
						break;
				}
			}

		}
	}

	/**
	 * Returns null if the task is cancelled, there is no entity, or getContent throws. The stream
	 * is kept in currstream so MyCancel and Destroy can close it.
	 */
	private InputStream readStream(HttpResponse response) {
		InputStream is = null;
		if (!isCancel) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					is = entity.getContent();
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
				currstream = is;
			}
		}
		return is;
	}

	/**
	 * Synchronized with createResponseData. Once isCancel is set here, no other result reaches the
	 * listener.
	 */
	public synchronized void MyCancel() {
		if (!isCancel) {
			if (currstream != null)
				try {
					currstream.close();
				} catch (Exception e) {
				}
			currstream = null;
			super.MyCancel();
			if (httmanager != null)
				httmanager.Cancel();
			// After Destroy the task counts as finished, so no cancel notice is sent.
			if (!isDestroy) {
				Http_ResponseData appdata = new Http_ResponseData();
				appdata.responseCode = Http_ResponseData.RESPONSE_CANCEL;
				appdata.ResponseData = null;
				appdata.task = this;
				updata.updataMessage(appdata, this, requst.targ);
			}
		}
	}

	private synchronized void createResponseData(int code, Object ResponseData) {
		if (!isCancel) {
			Http_ResponseData appData = new Http_ResponseData();
			appData.responseCode = code;
			appData.ResponseData = ResponseData;
			appData.url = requst.url;
			appData.task = this;
			updata.updataMessage(appData, this, requst.targ);
		}
	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	private boolean isNetConnected() {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() == null ? false : connManager.getActiveNetworkInfo().isAvailable();
	}

	/**
	 * Runs once until Reset clears isDestroy; closing the manager aborts any request still in
	 * flight.
	 */
	@Override
	public void Destroy() {
		if (!isDestroy) {
			isDestroy = true;
			if (httmanager != null) {
				httmanager.close();
				httmanager = null;
			}
			if (currstream != null)
				try {
					currstream.close();
				} catch (Exception e) {
				}
			currstream = null;
		}
	}

	@Override
	public void Exception() {
	}
}
