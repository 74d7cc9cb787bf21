/*
 * Contract for owners such as MyService, which supply a Context, cached image, storage and network
 * controllers, and a listener that is told when the owner is destroyed.
 */
package com.fenvatix.app.baseStruct;

import android.content.Context;

import com.fenvatix.net.DataCache.ImageController;
import com.fenvatix.net.DataCache.Save_Read_Controller;
import com.fenvatix.net.netcontrollers.NetControl;

public interface MyToolsInterface
{
	/**获得图片工具实例*/
	public ImageController getImageController(int channelNums);
	
	/**获得输出输入工具实例*/
	public Save_Read_Controller getSave_Read_Controller();
	
	public Context getMyContext();
	
	/**获得http控制器*/
	public NetControl getNetControl();
	
	public static interface LifeCycleListenerInterface 
	{
		public void onDestroyed(MyToolsInterface owner);
	}
	
	public void setLifeCycleListenerInterface(LifeCycleListenerInterface lifeCycleListener);
}
