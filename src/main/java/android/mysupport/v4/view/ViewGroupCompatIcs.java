/*
 * Passes a child's accessibility event request to the ViewGroup's own handler and returns its
 * verdict on whether the event is sent.
 */
package android.mysupport.v4.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class ViewGroupCompatIcs{
	public static boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
		return group.onRequestSendAccessibilityEvent(child, event);
	}
}
