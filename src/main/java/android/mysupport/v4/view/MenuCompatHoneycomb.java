/*
 * Forwards a show-as-action value straight to the MenuItem's own setter.
 */
package android.mysupport.v4.view;

import android.view.MenuItem;

class MenuCompatHoneycomb {
	public static void setShowAsAction(MenuItem item,int actionEnum){
		item.setShowAsAction(actionEnum);
	}
}
