/*
 * Checks that deep links and push extras reach the right request, whether MainActivity is started
 * with them or already running. Each case goes through route, which first builds MainActivity from
 * the intent and then delivers the same intent to a second MainActivity through onNewIntent. After
 * each entry, route checks one parameter of the last request sent to the given API.
 */
package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static com.lanrilix.PageSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Deep links and push extras reaching MainActivity, at its start and through onNewIntent. */
@RunWith(RobolectricTestRunner.class)
public class IntentRoutesTest {

    /**
     * Builds an explicit intent for MainActivity carrying a single string extra.
     */
    private static Intent push(String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(key, value);
    }

    private static Intent link(String query) {
        // Builds an ACTION_VIEW intent with the app's custom scheme and only a query part.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("haodianhui://?" + query));
    }

    /** The intent, given at the start and then as a new intent, leads to api being sent with param = value. */
    private static void route(Intent intent, String api, String param, String value) throws Exception {
        step();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        openNext();
        assertEquals(value, sent(api).get(param));
        // The second activity starts from MainActivity.getIntent, so the route can only come from
        // the intent delivered later through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
        settle();
        step();
        main.newIntent(intent);
        openNext();
        assertEquals(value, sent(api).get(param));
    }

    @Test
    public void deepLinksOpenGoodsShopOrFollowedShops() throws Exception {
        startApp();
        route(link("m=goods&id=1007"), "goodsinfo", "goods_id", "1007");
        route(link("m=share_shop&ids=13"), "shopgoods", "shop_id", "13");
        // A comma, encoded as %2C, joining two shop ids sends myshoplist instead of shopgoods.
        route(link("m=share_shop&ids=13%2C14"), "myshoplist", "tn", "json");
    }

    @Test
    public void pushExtrasOpenThePlazaTabShopOrGoods() throws Exception {
        startApp();
        route(push("tab", "plaza"), "specialitem", "tn", "json");
        route(push("shop_id", "16"), "shopgoods", "shop_id", "16");
        route(push("goods_id", "1020"), "goodsinfo", "goods_id", "1020");
    }

    @Test
    public void pushWithNonStringOrNullExtrasStillOpensGoods() throws Exception {
        startApp();
        // An int extra and a null string extra are present alongside goods_id; the goods route
        // must still be taken.
        route(push("goods_id", "1020").putExtra("msg_id", 7).putExtra("title", (String) null), "goodsinfo", "goods_id", "1020");
    }
}
