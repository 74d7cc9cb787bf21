/*
 * Callback base class whose onResult and init do nothing until a subclass overrides them.
 */
package com.fenvatix.loginTools;

public class WeiboListener {
	
	public void onResult(String access_token,String uid){
		
	}
	public void init(boolean result){

	}
	
	
	
}
