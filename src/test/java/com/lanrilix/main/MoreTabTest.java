/*
 * Covers the More tab of MainActivity: the login row text, the push sound toggle, cache clearing,
 * the rows that open screens, and the app row that only appears on one channel. Every test starts
 * on the tab, opened by the @Before method. The channel test rebuilds MyAppInfo's static client
 * info through reflection and restarts the app.
 */
package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvatix.net.NetResponseHelp.MyAppInfo;
import com.lanrilix.common.Setting;
import com.lanrilix.res.Res;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** More tab: account row, push sound (request 8), cache, app box and the rows that open screens. */
public class MoreTabTest extends TabsTestBase {

    /**
     * JUnit runs this before each test, and the channel test calls it again after restarting.
     */
    @Before
    public void openMore() {
        tab(Res.id.fh20_tabs_more_group, 4);
    }

    /**
     * Clicks the row and returns the next started intent, or null when nothing started.
     */
    private Intent tap(int row) {
        main.findViewById(row).performClick();
        return started();
    }

    private String loginRow() {
        return ((TextView) main.findViewById(Res.id.fh_more_exit_login_text)).getText().toString();
    }

    @Test
    public void loginRowFollowsUniqidAndLogoutRefreshesTheTabs() throws Exception {
        assertEquals(main.getString(Res.string.fh20_userloginregin), loginRow());
        // While logged out, the row opens the login page.
        assertEquals("login", page(tap(Res.id.fh_more_exit_login)));
        login();
        resume();
        assertEquals(main.getString(Res.string.fh20_userexit), loginRow());
        settle();
        // The count is taken before logout, so the later wait only passes on a new favshopcate
        // request after logout.
        int hall = requestCount("favshopcate");
        main.findViewById(Res.id.fh_more_exit_login).performClick();
        // Logging out clears the stored uniqid to an empty string.
        assertEquals("", Setting.getPreferences().getUniqid());
        assertEquals(main.getString(Res.string.fh20_userloginregin), loginRow());
        assertTrue(idleUntil(() -> requestCount("favshopcate") > hall));
    }

    @Test
    public void pushSoundToggleIsStoredAndSent() throws Exception {
        View sound = main.findViewById(Res.id.fh_more_newspush);
        // The sound starts on, and the row is selected.
        assertTrue(Setting.getPreferences().getSoundOpen() && sound.isSelected());
        int sent = requestCount("setpushsound");
        sound.performClick();
        assertFalse(Setting.getPreferences().getSoundOpen() || sound.isSelected());
        assertTrue(idleUntil(() -> requestCount("setpushsound") > sent));
        // Turning the sound off sends action "0".
        assertEquals("0", last("setpushsound").get("action"));
    }

    @Test
    public void clearCacheEmptiesTheStoredReplies() throws Exception {
        String url = "http://www.shop-api.example/new/catelist";
        // Stores a reply under the URL, so the clear can be seen to remove it; afterwards,
        // getStringContent returns null.
        main.getImageController().saveStringContent("{\"error\":\"\"}", url);
        main.findViewById(Res.id.fh_more_clearcach).performClick();
        assertNull(main.getImageController().getStringContent(url));
        assertTrue(toasted(Res.string.clearcache));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Intent notice = tap(Res.id.fh_more_gonggao);
        assertEquals("h5", page(notice));
        assertEquals("系统公告", notice.getStringExtra("title"));
        assertEquals("weixin", page(tap(Res.id.fh_more_weixin)));
        assertEquals("about", page(tap(Res.id.fh_more_about)));
        // Only the toast is checked; whether an activity starts is not.
        tap(Res.id.fh_more_feedback);
        assertEquals("暂不支持意见反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appBoxRowOnlyForThe360Channel() throws Exception {
        assertFalse(main.findViewById(Res.id.fh_more_app).isShown());
        // Channel 360: the client info reads the manifest again.
        Field info = MyAppInfo.class.getDeclaredField("clientinfo");
        info.setAccessible(true);
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "mlam_0200_360");
        info.set(null, null);
        try {
            // The restart builds the views with the rebuilt channel-360 client info.
            main = startApp();
            openMore();
            assertTrue(main.findViewById(Res.id.fh_more_app).isShown());
            assertEquals(Intent.ACTION_VIEW, tap(Res.id.fh_more_app).getAction());
        } finally {
            // Nulls the field again, so the value built under channel 360 is not kept for later
            // reads.
            info.set(null, null);
        }
    }
}
