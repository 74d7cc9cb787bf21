/*
 * Checks login and register through the app's own screens. Before each test the app starts and the
 * More tab opens; its login row opens a login activity that stacks its pages as children of the
 * content view, and top() picks the newest one. Results are read from toasts, the server's request
 * count, the saved uniqid and the More row's text after main is paused and resumed. Names carry
 * System.nanoTime so runs against the same server do not clash.
 */
package com.lanrilix.login;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilix.common.Setting;
import com.lanrilix.main.MainActivity;
import com.lanrilix.res.Res;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login (request 11) and register (request 10), reached from the More tab's login row. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private MainActivity main;

    /**
     * Runs before each test, so every test starts with a fresh app and the More tab settled.
     */
    @Before
    public void openMore() throws Exception {
        main = startApp();
        main.findViewById(Res.id.fh20_tabs_more_group).performClick();
        settle();
    }

    /** Taps the More tab's login row and builds the login page it opens. */
    private Activity openLogin() throws Exception {
        main.findViewById(Res.id.fh_more_exit_login).performClick();
        return openNext();
    }

    /** The page on top: the last view added to the activity's content. */
    private static View top(Activity a) {
        // Pages are added on top of one another in content, and going back removes the last one,
        // so the last child is the page in view.
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void fill(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private String moreRowText() {
        return ((TextView) main.findViewById(Res.id.fh_more_exit_login_text)).getText().toString();
    }

    /**
     * The More row is read only after this pause and resume, which gives main's onResume the
     * chance to update it.
     */
    private void resumeMain() {
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
    }

    @Test
    public void emptyFieldShakesAndSaysSoWithoutRequest() throws Exception {
        Activity login = openLogin();
        View page = top(login);
        // The count taken before the taps; since both empty-field checks run locally, no newlogin
        // request may be added.
        int sent = requestCount("newlogin");
        page.findViewById(Res.id.fh_page_title_right).performClick();
        // An empty name gives the name field an animation (the shake) and toasts the nickname
        // hint.
        assertNotNull(page.findViewById(Res.id.fh20_input_name).getAnimation());
        assertEquals(login.getString(Res.string.fh20_usernickhint), ShadowToast.getTextOfLatestToast());
        fill(page, Res.id.fh20_input_name, "someone");
        page.findViewById(Res.id.fh_page_title_right).performClick();
        // With the name filled in, the password field gets the animation instead.
        assertNotNull(page.findViewById(Res.id.fh20_input_password).getAnimation());
        // settle gives any stray request half a second to reach the server before the counts are
        // compared.
        settle();
        assertEquals(sent, requestCount("newlogin"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerFromLoginBackReturnsThenSignsUp() throws Exception {
        Activity login = openLogin();
        View loginPage = top(login);
        loginPage.findViewById(Res.id.fh20_goto_regin).performClick();
        settle();
        View regin = top(login);
        // Register opens as a new page over the login page in the same activity, not as a new
        // activity.
        assertNotSame(loginPage, regin);
        assertTrue(texts(regin).contains(login.getString(Res.string.fh20_regin)));
        regin.findViewById(Res.id.fh_page_back).performClick();
        settle();
        assertSame(loginPage, top(login));
        loginPage.findViewById(Res.id.fh20_goto_regin).performClick();
        settle();
        // System back from the register page removes it and keeps the login activity open, the
        // same as the page's own back button.
        login.onBackPressed();
        assertSame(loginPage, top(login));
        assertFalse(login.isFinishing());

        loginPage.findViewById(Res.id.fh20_goto_regin).performClick();
        settle();
        regin = top(login);
        // A unique name keeps this from clashing with users registered by earlier runs against the
        // same server.
        String name = "reg" + System.nanoTime();
        fill(regin, Res.id.fh20_input_name, name);
        fill(regin, Res.id.fh20_input_password, "pw1");
        fill(regin, Res.id.fh20_input_phone, "13800000000");
        regin.findViewById(Res.id.fh_page_title_right).performClick();
        // A successful sign-up finishes the login activity and stores a non-empty uniqid.
        assertTrue(idleUntil(login::isFinishing));
        assertFalse(Setting.getPreferences().getUniqid().isEmpty());
        resumeMain();
        assertEquals(main.getString(Res.string.fh20_userexit), moreRowText());
    }

    @Test
    public void loginShowsServerErrorThenSignsIn() throws Exception {
        String name = "log" + System.nanoTime();
        String port = System.getProperty("http.proxyPort");
        // Registers the user with a plain HTTP call to the proxy port, outside the app; reading
        // all bytes waits until the request has completed.
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/new/newreg?name=" + name + "&passwd=right").openStream()) {
            in.readAllBytes();
        }
        Activity login = openLogin();
        View page = top(login);
        fill(page, Res.id.fh20_input_name, name);
        fill(page, Res.id.fh20_input_password, "wrong");
        page.findViewById(Res.id.fh_page_title_right).performClick();
        // A wrong password shows the server's error text as a toast and keeps the login page open.
        assertTrue(idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        fill(page, Res.id.fh20_input_password, "right");
        page.findViewById(Res.id.fh_page_title_right).performClick();
        assertTrue(idleUntil(login::isFinishing));
        assertFalse(Setting.getPreferences().getUniqid().isEmpty());
        resumeMain();
        assertEquals(main.getString(Res.string.fh20_userexit), moreRowText());
        // With a user signed in, the same row logs out: uniqid becomes empty and the label
        // switches back at once, without a resume.
        main.findViewById(Res.id.fh_more_exit_login).performClick();
        assertEquals("", Setting.getPreferences().getUniqid());
        assertEquals(main.getString(Res.string.fh20_userloginregin), moreRowText());
    }
}
