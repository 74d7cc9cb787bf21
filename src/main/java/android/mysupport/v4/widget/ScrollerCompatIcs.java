/*
 * Reads the Scroller's current velocity through the platform method.
 */
package android.mysupport.v4.widget;

import android.widget.Scroller;

class ScrollerCompatIcs {
	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}
}
