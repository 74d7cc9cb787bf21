/*
 * Checks that UUID_tools.getUUID still returns a value when the telephony shadow reports no
 * phone-state permission and a known ANDROID_ID is stored in secure settings.
 */
package com.fenvatix.tools.utils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UUIDToolsTest {

	@Test
	public void withoutPhoneStatePermissionFallsBack() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setReadPhoneStatePermission(false); // a static of the shadow: set back below
		try {
			// A non-empty ANDROID_ID is stored first so another source has a value to read; only
			// non-null is asserted, not which id comes back.
			Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
			assertNotNull(UUID_tools.getUUID(context));
		} finally {
			phone.setReadPhoneStatePermission(true);
		}
	}
}
