/*
 * Single-method callback that baseNetResponseHelp implements to receive finished requests.
 */
package com.fenvatix.net.callback_interface;

public interface IResponseWrapper {
      /**更新数据的返回信息
      */
	public void updataMessage(PadMessage message);
}
