/*
 * Checks the activity stack kept by My_Activity_Service_Manager. After two pushes, currentActivity
 * returns the later activity and get_pre the earlier one, while after a single push get_pre
 * returns null. Both activities are fully set up by Robolectric before they are pushed.
 */
package com.fenvatix.app.baseStruct;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityStackTest {

	@Test
	public void previousIsTheOneBelowTheCurrent() {
		My_Activity_Service_Manager stack = new My_Activity_Service_Manager();
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		stack.pushActivity(first);
		assertNull(stack.get_pre());
		stack.pushActivity(second);
		assertSame(second, stack.currentActivity());
		assertSame(first, stack.get_pre());
	}
}
