package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenvatix.goods.GoodsItemsData;
import com.fenvatix.goods.goodsData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.MyAppInfo;
import com.lanrilix.goodsFragment.GoodsListFragment;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.lanrilix.res.Res;
import com.shopapi.stub.ShopApiServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Hall tab: followed-shop categories (request 2) as pager tabs, each page listing goods (request 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HallTabTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        // A new device, so a new account on the server; the sort starts as after a process start.
        MyAppInfo.get_ClientInfoData().setImei("hall" + System.nanoTime());
        HallFragment.sort = "time";
        main = startApp();
    }

    /** Follows the shops as the app does (request 15), which has the Hall reload its tabs. */
    private void follow(String... shops) {
        int from = requestCount("favshopcate");
        for (String id : shops) {
            new FavshoplistHetHelp(main).getSetfavshop(null, null, id, true);
        }
        assertTrue(idleUntil(() -> requestCount("favshopcate") >= from + shops.length
                && main.findViewById(Res.id.favshoplist_pager).getVisibility() == View.VISIBLE));
        settle();
    }

    private GoodsListFragment page(int position) {
        return (GoodsListFragment) main.getSupportFragmentManager().findFragmentByTag("indexGoodslist=100" + position + "1");
    }

    static List<GoodsItemsData> rows(GoodsListFragment f) {
        Adapter a = f.getCurrListView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<GoodsItemsData> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add((GoodsItemsData) a.getItem(i));
        }
        return out;
    }

    /** Scrolls the list from its top to its last row, which asks for the next page. */
    static void scrollToLast(GoodsListFragment f) {
        ListView list = f.getCurrListView();
        list.setSelection(0);
        settle();
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** Params of the last request of api the server received. */
    static Map<String, String> last(String api) throws Exception {
        List<ShopApiServer.Request> all = server().requests;
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).api.equals(api)) {
                    return all.get(i).params;
                }
            }
        }
        return null;
    }

    /** The shown goods cell carrying goodsId. */
    static View cell(View v, String goodsId) {
        if (v.isShown() && v.getTag() instanceof goodsData && ((goodsData) v.getTag()).goods_id.equals(goodsId)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = cell(((ViewGroup) v).getChildAt(i), goodsId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void emptyHallLeadsToCategoriesThenFollowedShopsShowAsTabsOfGroupedGoods() throws Exception {
        assertTrue(main.findViewById(Res.id.fh_hall_changetoshop_group).isShown());
        main.findViewById(Res.id.fh_hall_changetoshop_button).performClick();
        assertTrue(main.findViewById(Res.id.fh20_tabs_catelist_select).isSelected());

        follow("14", "18");
        main.findViewById(Res.id.fh20_tabs_hall_group).performClick();
        settle();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(Res.id.favshoplist_tabs)).getChildAt(0);
        assertEquals(List.of("鞋包", "家居"), texts(strip));
        // Newest first, each goods under a row naming its time and shop.
        List<GoodsItemsData> rows = rows(page(0));
        assertEquals(8, rows.size());
        assertEquals("2015-03-16 12:00:00 步履鞋包馆", rows.get(0).ShowshopTitle);
        assertEquals("1013", rows.get(1).goods.get(0).goods_id);
        assertTrue(texts(main.getWindow().getDecorView()).contains("2015-03-16 12:00:00 步履鞋包馆"));

        cell(main.getWindow().getDecorView(), "1013").performClick();
        Intent goods = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CommFragmentActivity.TAG + "GoodInfo", goods.getAction());
        assertEquals("1013", goods.getStringExtra("goodId"));
        main.findViewById(Res.id.search_goods_btn).performClick();
        assertEquals(CommFragmentActivity.TAG + "searchGoods", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getAction());
    }

    private static List<String> titles(List<GoodsItemsData> rows) {
        List<String> out = new ArrayList<>();
        for (GoodsItemsData r : rows) {
            if (r.isShopTitle) {
                out.add(r.ShowshopTitle);
            }
        }
        return out;
    }

    /** Taps the sort switcher; the texts of its two labels (Robolectric keeps its own shown child). */
    private List<String> switchSort() {
        TextSwitcher switcher = main.findViewById(Res.id.favshoplist_sort_textSwitcher);
        switcher.performClick();
        settle();
        return List.of(((TextView) switcher.getChildAt(0)).getText().toString(), ((TextView) switcher.getChildAt(1)).getText().toString());
    }

    @Test
    public void sortSwitcherReloadsAndLastRowPagesInBothSorts() throws Exception {
        follow("18", "19", "22");
        GoodsListFragment f = page(0);
        assertEquals(20, rows(f).size());
        // Page 2 starts with the title of the group that ends page 1: the merge drops that title.
        scrollToLast(f);
        assertEquals("2", last("favshoplist").get("page"));
        List<GoodsItemsData> rows = rows(f);
        List<String> titles = titles(rows);
        int at = rows.indexOf(rows.stream().filter(r -> "2015-02-20 12:00:00 暖巢生活馆".equals(r.ShowshopTitle)).findFirst().get());
        assertEquals(1, titles.stream().filter("2015-02-20 12:00:00 暖巢生活馆"::equals).count());
        assertEquals("1050", rows.get(at + 1).goods.get(0).goods_id);
        assertEquals("1051", rows.get(at + 2).goods.get(0).goods_id);
        assertTrue(idleUntil(() -> {
            scrollToLast(f);
            return main.getString(Res.string.content_lastpage).equals(ShadowToast.getTextOfLatestToast());
        }));

        // Sales: rows of three, no titles; page 2 starts new rows.
        assertTrue(switchSort().contains("销量 "));
        assertEquals("sale", last("favshoplist").get("sort"));
        assertEquals("1", last("favshoplist").get("page"));
        rows = rows(f);
        assertEquals(List.of(3, 3, 3, 1), rows.stream().map(r -> r.goods.size()).toList());
        scrollToLast(f);
        assertEquals("2", last("favshoplist").get("page"));
        rows = rows(f);
        assertTrue(rows.size() > 4 && titles(rows).isEmpty() && rows.get(3).goods.size() == 1);

        assertTrue(switchSort().contains("降价 "));
        assertEquals("off_time", last("favshoplist").get("sort"));
        assertTrue(switchSort().contains("新品 "));
        assertEquals("time", last("favshoplist").get("sort"));

        // Pulling the list down at its top reloads page 1.
        f.getCurrListView().setSelection(0);
        settle();
        int before = requestCount("favshoplist");
        View pull = f.getlistRootView().findViewById(Res.id.pull_refresh_list);
        long t = SystemClock.uptimeMillis();
        float[] ys = {50, 70, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        assertTrue(idleUntil(() -> requestCount("favshoplist") > before));
        assertEquals("1", last("favshoplist").get("page"));
    }

    @Test
    public void failedRequestShowsNetworkError() throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Instrumentation in = new Instrumentation();
            in.callActivityOnPause(main);
            in.callActivityOnResume(main);
            assertTrue(idleUntil(() -> main.getString(Res.string.net_err_str).equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(main.findViewById(Res.id.fh_hall_changetoshop_group).isShown());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
