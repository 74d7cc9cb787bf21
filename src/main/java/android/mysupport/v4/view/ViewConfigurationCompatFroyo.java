/*
 * Returns the configuration's scaled paging touch slop by calling the framework method directly.
 */
package android.mysupport.v4.view;

import android.view.ViewConfiguration;

class ViewConfigurationCompatFroyo {
	public static int getScaledPagingTouchSlop(ViewConfiguration config){
		return config.getScaledPagingTouchSlop();
	}
}
