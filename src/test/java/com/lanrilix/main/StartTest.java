/*
 * Tests start-up on Robolectric's clock: the splash WelcomeActivity, MainActivity's push token,
 * the tab bar, and leaving with Back. Splash tests seed preferences and files, build the splash,
 * and then use assertMainOpensAt to check that no activity starts one millisecond before the
 * deadline and that MainActivity starts exactly at it. Tests that cut off the server swap the
 * http.proxyPort system property to a local port and always restore it in finally.
 */
package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.idleFor;
import static com.lanrilix.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.fenvatix.net.NetResponseHelp.MyAppInfo;
import com.fenvatix.tools.utils.FileTools;
import com.lanrilix.AppTestSupport;
import com.lanrilix.common.Setting;
import com.lanrilix.res.Res;
import com.shopapi.stub.ShopApiServer;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the splash (version reply stored, MainActivity after 2 s, or 10 s without a
 * reply), the push token, the tab bar and leaving with Back. WelcomeActivity runs on Robolectric's
 * clock (robolectric.properties instruments it), so its System.currentTimeMillis follows idleFor.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Runs the clock to one ms before at: nothing is started yet; at at the splash opens MainActivity. */
	private static void assertMainOpensAt(long at) {
		// idleFor advances by a duration, so the target minus one minus now lands exactly one
		// millisecond early; for a start of 1000 with now at 1400, it idles 1599 ms to reach 2999.
		idleFor(at - 1 - SystemClock.uptimeMillis());
		// peek leaves the intent in the queue, while get removes it for the check below.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		idleFor(1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void splashStoresVersionReplyAndOpensMainAfterTwoSeconds() throws Exception {
		AppTestSupport.server();
		// The stale values and deleted files make each write done by the splash visible.
		Setting.getPreferences().setSoundOpen(false);
		Setting.getPreferences().setUniqid("stale");
		String files = FileTools.GetInstance().GetFileBasePath() + "/wwkh/catch/";
		new File(files + "Imei").delete();
		new File(files + "umeng").delete();
		long start = SystemClock.uptimeMillis();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The version reply clears the uniqid, and the wait ends when it is empty.
		assertTrue(idleUntil(() -> Setting.getPreferences().getUniqid().isEmpty()));
		assertTrue(Setting.getPreferences().getSoundOpen());
		assertEquals("APP_START", Setting.getPreferences().getUmengcountList().list.get(0).umeng);
		assertEquals(MyAppInfo.get_ClientInfoData().getImei(), FileTools.GetInstance().readString(files + "Imei"));
		assertMainOpensAt(start + 2000);
		// With no intent left after MainActivity, ten more seconds must start nothing, so the 10 s
		// fallback does not open a second MainActivity.
		idleFor(10000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void splashShowsErrorAndOpensMainAfterTwoSecondsWhenServerIsDown() throws Exception {
		AppTestSupport.server();
		String port = System.getProperty("http.proxyPort");
		// Port 0 picks a free port that closes when this try ends, leaving the proxy pointed at a
		// port with nothing listening.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			long start = SystemClock.uptimeMillis();
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			assertTrue(idleUntil(() -> ShadowToast.shownToastCount() > 0));
			assertEquals(RuntimeEnvironment.getApplication().getString(Res.string.net_err_str), ShadowToast.getTextOfLatestToast());
			// Even with the error toast, MainActivity still opens at 2 s.
			assertMainOpensAt(start + 2000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void splashOpensMainAfterTenSecondsWithoutReply() throws Exception {
		AppTestSupport.server();
		String port = System.getProperty("http.proxyPort");
		ActivityController<WelcomeActivity> splash = null;
		// This socket stays open for the whole check, so the connection is made but never
		// answered, and only the 10 s fallback can open MainActivity.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			long start = SystemClock.uptimeMillis();
			splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
			assertMainOpensAt(start + 10000);
		} finally {
			System.setProperty("http.proxyPort", port);
			// The request fails once the socket is closed; the destroyed splash drops that reply.
			if (splash != null)
				splash.destroy();
		}
	}

	@Test
	public void mainRegistersPushToken() throws Exception {
		// Only requests made after this count are searched, so earlier tests' requests are
		// skipped.
		int from = AppTestSupport.server().requests.size();
		MainActivity main = AppTestSupport.startApp();
		String token = UmengRegistrar.getRegistrationId(main);
		assertFalse(token.isEmpty());
		List<ShopApiServer.Request> all = AppTestSupport.server().requests;
		assertTrue(idleUntil(() -> {
			// Reads the request list under its own monitor, as last in TabsTestBase does.
			synchronized (all) {
				return all.subList(from, all.size()).stream().anyMatch(r -> r.api.equals("androidtoken") && token.equals(r.params.get("token")));
			}
		}));
	}

	@Test
	public void tabBarSwitchesTheFiveTabs() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		int[] tabs = {Res.id.fh20_tabs_hall_group, Res.id.fh20_tabs_specialgoods_group, Res.id.fh20_tabs_catelist_group,
				Res.id.fh20_tabs_favorites_group, Res.id.fh20_tabs_more_group};
		int[] marks = {Res.id.fh20_tabs_hall_select, Res.id.fh20_tabs_specialgoods_select, Res.id.fh20_tabs_catelist_select,
				Res.id.fh20_tabs_favorites_select, Res.id.fh20_tabs_more_select};
		// From the last tab back to the first, so every page up from the tapped one exists.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			AppTestSupport.settle();
			for (int j = 0; j < tabs.length; j++) {
				// Only the tapped tab's mark is selected, and of the pages with index i or above,
				// only page i is shown.
				assertEquals(i == j, main.findViewById(marks[j]).isSelected());
				if (j >= i)
					assertEquals(i == j, main.getSupportFragmentManager().findFragmentByTag("index=" + j).getView().isShown());
			}
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		// The first Back shows exit_info and does not finish.
		main.onBackPressed();
		assertEquals(main.getString(Res.string.exit_info), ShadowToast.getTextOfLatestToast());
		// 2001 ms is past the two-second window, so the next Back counts as a first press again
		// and only adds a second toast.
		idleFor(2001);
		main.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// 1999 ms later is still inside the window, so this Back finishes the activity.
		idleFor(1999);
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
