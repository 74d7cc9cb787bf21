package com.fenvatix.net.http;

/**
 * Callback for request results; it runs on the worker thread or on whichever thread cancels.
 */
public interface NetMessageUpdata
{
    /**
     * 对请求结果进行处理。
     * @param appData
     * @param task
     * @param targ
     */
	public void updataMessage(Http_ResponseData appData,NetTask task,Object targ);
}
