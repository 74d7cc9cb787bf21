/*
 * Drives the More tab's info rows and the marketplace sign-in page under Robolectric, checking the
 * URL each web page loads, the texts it shows and the result it hands back. Every test starts from
 * openMore, which opens the app and switches to the More tab so rows can be tapped directly. The
 * sign-in test launches its page through CommFragmentActivity.showTbaoLogin and calls the
 * WebViewClient's onPageFinished itself to step the page through signing in.
 */
package com.lanrilix.otherpage;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lanrilix.main.MainActivity;
import com.lanrilix.res.Res;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More tab's announcement, WeChat and About rows, and the marketplace sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Set fresh for each test by openMore; the tests tap its rows or launch pages from it.
     */
    private MainActivity main;

    @Before
    public void openMore() throws Exception {
        main = startApp();
        main.findViewById(Res.id.fh20_tabs_more_group).performClick();
        settle();
    }

    /**
     * Clicks a row of the More tab, then returns the activity that openNext yields, which the
     * tests treat as the page that row opened.
     */
    private Activity tap(int row) throws Exception {
        main.findViewById(row).performClick();
        return openNext();
    }

    @Test
    public void announcementShowsPageUnderItsTitle() throws Exception {
        Activity page = tap(Res.id.fh_more_gonggao);
        WebView web = page.findViewById(Res.id.fh_html_webview);
        assertEquals("http://www.shopnews.example/new/placard", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("系统公告"));
    }

    @Test
    public void weixinShowsTitleAndText() throws Exception {
        Activity page = tap(Res.id.fh_more_weixin);
        assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList(
                page.getString(Res.string.fh20_weixin), page.getString(Res.string.fh20_weixin_info))));
    }

    @Test
    public void aboutCallsTheNumberAndGoesBack() throws Exception {
        Activity page = tap(Res.id.fh_more_about);
        page.findViewById(Res.id.fh_about_callphone).performClick();
        // Read from the application's shadow because the About page starts the call itself;
        // getNextStartedActivity also removes the intent from the queue.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());
        page.findViewById(Res.id.fh_page_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void signInHandsTheCookieBackAndCloses() throws Exception {
        // Launched straight from main rather than through a More row; the test later expects the
        // page to finish with RESULT_OK.
        CommFragmentActivity.showTbaoLogin(main, 7, Activity.RESULT_OK);
        Activity page = openNext();
        WebView web = page.findViewById(Res.id.fh_html_webview);
        assertEquals(HtmlFragment.LOGIN_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(Res.string.fh20_tbao_login)));
        // The sign-in form is shown: no cookie yet, the page stays.
        shadowOf(web).getWebViewClient().onPageFinished(web, HtmlFragment.LOGIN_URL);
        assertFalse(page.isFinishing());
        // Signing in: the server's page sets the cookie and is shown again.
        CookieManager.getInstance().setCookie(HtmlFragment.LOGIN_URL, "mk_nick=buyer1; Path=/");
        shadowOf(web).getWebViewClient().onPageFinished(web, HtmlFragment.LOGIN_URL);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Checked with contains so that other cookies held for the URL cannot fail the test.
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("cookie").contains("mk_nick=buyer1"));
    }
}
