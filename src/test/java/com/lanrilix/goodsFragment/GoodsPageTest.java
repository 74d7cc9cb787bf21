/*
 * Runs the app against the replacement server and checks the goods page. openGoods clicks a tab,
 * waits for a shown view tagged with goodsData, clicks it and checks that the goodsinfo request
 * carries that goods id. The goods field keeps the last goods opened, so later asserts compare
 * page text and request params with it. Each action comes after step(), so sent() reads only the
 * requests made since.
 */
package com.lanrilix.goodsFragment;

import static com.lanrilix.AppTestSupport.*;
import static com.lanrilix.PageSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvatix.goods.goodsData;
import com.lanrilix.main.MainActivity;
import com.lanrilix.res.Res;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** The goods page, opened from a goods cell of the special-goods tab. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {

    private goodsData goods;

    private Activity openGoods(MainActivity main, int tab) throws Exception {
        main.findViewById(tab).performClick();
        // The cell is found by its goodsData tag and by being shown, since the tab's list fills
        // only once its reply arrives; idleUntil allows about ten seconds.
        assertTrue(idleUntil(() -> find(main, v -> v.getTag() instanceof goodsData && v.isShown()) != null));
        View cell = find(main, v -> v.getTag() instanceof goodsData && v.isShown());
        goods = (goodsData) cell.getTag();
        // step comes before the click, so sent sees only the requests caused by opening this page.
        step();
        cell.performClick();
        Activity page = openNext();
        assertEquals(goods.goods_id, sent("goodsinfo").get("goods_id"));
        // Runs 100 ms of main-looper time so work the page posted is done before the caller
        // inspects it.
        idleFor(100);
        return page;
    }

    /** The user comes back to the main screen. */
    private static void back(Activity main) {
        // Pausing and then resuming main stands in for returning to it, so its onResume work runs.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
    }

    private static String loaded(Activity web) {
        // The activity must hold a WebView; the result is the last URL loaded into the first one
        // found.
        return shadowOf((WebView) find(web, v -> v instanceof WebView)).getLastLoadedUrl();
    }

    @Test
    public void goodsPageShowsTheGoodsAndLeadsOn() throws Exception {
        MainActivity main = startApp();
        Activity page = openGoods(main, Res.id.fh20_tabs_specialgoods_group);
        // The price shows with a ¥ prefix, and the sales line is the string resource filled with
        // the intro and the sale count; each text doubles as its assert message.
        for (String text : new String[] {goods.goods_title, "¥" + goods.goods_sale_price, goods.price_history_intro,
                page.getString(Res.string.fh20_goods_sales_intro, goods.goods_sales_intro, goods.goods_sale_num), goods.shop_title})
            assertTrue(text, shows(page, text));

        page.findViewById(Res.id.fh_goods_img).performClick();
        // The image tap opens a web page whose URL ends with the description-image path and the
        // goods id.
        assertTrue(loaded(openNext()).endsWith("/new/showgoodsdescimage?id=" + goods.goods_id));

        step();
        page.findViewById(Res.id.fh_good_buy).performClick();
        // The buy tap sends the goods URL Base64-encoded in coundorder's url param, then loads
        // that same URL, unencoded, in a web view.
        assertEquals(goods.goods_url, new String(Base64.getDecoder().decode(sent("coundorder").get("url"))));
        assertEquals(goods.goods_url, loaded(openNext()));

        step();
        page.findViewById(Res.id.fh_shop_group).performClick();
        openNext();
        assertEquals(goods.shop_id, sent("shopgoods").get("shop_id"));

        ViewGroup grid = (ViewGroup) page.findViewById(Res.id.fh_collocation_group);
        // The collocation grid's first item is from the same shop, and clicking its cell must
        // request goodsinfo for that item's id.
        goodsData other = (goodsData) ((com.module.baseListFragment.BaseListAdapter) ((android.widget.GridView) grid).getAdapter()).getItem(0);
        assertEquals(goods.shop_id, other.shop_id);
        step();
        grid.getChildAt(0).performClick();
        openNext();
        assertEquals(other.goods_id, sent("goodsinfo").get("goods_id"));

        // pull down
        View pull = page.findViewById(Res.id.pull_refresh_scrollview);
        step();
        long t = SystemClock.uptimeMillis();
        // A 350 px downward pull from y 50 to 400 reloads the page, so goodsinfo is sent again for
        // the same goods.
        float[] ys = {50, 70, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        assertEquals(goods.goods_id, sent("goodsinfo").get("goods_id"));
    }

    @Test
    public void favouriteGoesToTheServerAndTheFavouritesTab() throws Exception {
        MainActivity main = startApp();
        // The favourites tab is opened first, so its list exists before the goods is favourited;
        // the last check reads that list.
        main.findViewById(Res.id.fh20_tabs_favorites_group).performClick();
        settle();
        Activity page = openGoods(main, Res.id.fh20_tabs_specialgoods_group);
        View star = page.findViewById(Res.id.fh_good_footer_collociton);
        assertFalse(star.isSelected());
        step();
        page.findViewById(Res.id.fh_good_footer_center).performClick();
        // The footer center tap sends setfavgoods with action on and selects the star.
        assertEquals("on", sent("setfavgoods").get("action"));
        assertTrue(star.isSelected());
        page.finish();
        back(main);

        String id = goods.goods_id;
        // The favourites tab must now list the same goods, and its page opens with the star
        // already selected.
        page = openGoods(main, Res.id.fh20_tabs_favorites_group);
        assertEquals(id, goods.goods_id);
        assertTrue(page.findViewById(Res.id.fh_good_footer_collociton).isSelected());
        step();
        page.findViewById(Res.id.fh_good_footer_center).performClick();
        assertEquals("off", sent("setfavgoods").get("action"));
        page.finish();
        back(main);
        // Once the second tap has sent off and main has resumed, no shown goods cell may remain on
        // the favourites tab.
        assertTrue(idleUntil(() -> find(main, v -> v.getTag() instanceof goodsData && v.isShown()) == null));
    }
}
