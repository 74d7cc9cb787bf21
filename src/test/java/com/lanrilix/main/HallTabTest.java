package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenvatix.goods.GoodsItemsData;
import com.fenvatix.goods.goodsData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.lanrilix.goodsFragment.GoodsListFragment;
import com.lanrilix.res.Res;

import java.util.List;

import org.junit.Test;

/** Hall tab: followed-shop categories (request 2) as pager tabs, each page listing goods (request 3). */
public class HallTabTest extends TabsTestBase {

    /** Follows shops as the app does (request 15), which has the Hall reload its tabs. */
    private GoodsListFragment follow(String... shops) {
        int from = requestCount("favshopcate");
        for (String id : shops) {
            new FavshoplistHetHelp(main).getSetfavshop(null, null, id, true);
        }
        assertTrue(idleUntil(() -> requestCount("favshopcate") >= from + shops.length
                && main.findViewById(Res.id.favshoplist_pager).getVisibility() == View.VISIBLE));
        settle();
        return fragment("indexGoodslist=10001");
    }

    @Test
    public void emptyHallLeadsToCategoriesThenFollowedShopsShowAsTabsOfGroupedGoods() throws Exception {
        assertTrue(main.findViewById(Res.id.fh_hall_changetoshop_group).isShown());
        main.findViewById(Res.id.fh_hall_changetoshop_button).performClick();
        assertTrue(main.findViewById(Res.id.fh20_tabs_catelist_select).isSelected());

        GoodsListFragment f = follow("14", "18");
        main.findViewById(Res.id.fh20_tabs_hall_group).performClick();
        settle();
        assertEquals(List.of("鞋包", "家居"), texts(((ViewGroup) main.findViewById(Res.id.favshoplist_tabs)).getChildAt(0)));
        // Newest first, each goods under a row naming its time and shop.
        List<GoodsItemsData> rows = rows(f);
        assertEquals(8, rows.size());
        assertEquals("2015-03-16 12:00:00 步履鞋包馆", rows.get(0).ShowshopTitle);
        assertTrue(texts(f.getView()).contains("2015-03-16 12:00:00 步履鞋包馆"));
        find(f.getView(), t -> t instanceof goodsData && ((goodsData) t).goods_id.equals("1013")).performClick();
        Intent goods = started();
        assertEquals("GoodInfo", page(goods));
        assertEquals("1013", goods.getStringExtra("goodId"));
        main.findViewById(Res.id.search_goods_btn).performClick();
        assertEquals("searchGoods", page(started()));
    }

    /** Taps the sort switcher: its two labels (Robolectric's switcher shows a child of its own) and the sort sent. */
    private String switchSort(GoodsListFragment f) throws Exception {
        f.getCurrListView().setSelection(0);
        settle();
        TextSwitcher switcher = main.findViewById(Res.id.favshoplist_sort_textSwitcher);
        switcher.performClick();
        settle();
        assertEquals("1", last("favshoplist").get("page"));
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText() + "|" + last("favshoplist").get("sort");
    }

    @Test
    public void sortSwitcherReloadsAndLastRowPagesInBothSorts() throws Exception {
        GoodsListFragment f = follow("18", "19", "22");
        assertEquals(20, rows(f).size());
        // Page 2 starts with the title row of the group that ends page 1: the merge drops it.
        scrollToLast(f);
        assertEquals("2", last("favshoplist").get("page"));
        List<String> ids = TabsTestBase.<GoodsItemsData>rows(f).stream().map(r -> r.isShopTitle ? r.ShowshopTitle : r.goods.get(0).goods_id).toList();
        String group = "2015-02-20 12:00:00 暖巢生活馆";
        int at = ids.indexOf(group);
        assertEquals(List.of(group, "1050", "1051"), ids.subList(at, at + 3));
        assertEquals(at, ids.lastIndexOf(group));
        assertTrue(idleUntil(() -> {
            scrollToLast(f);
            return toasted(Res.string.content_lastpage);
        }));

        // By sales: rows of three without titles; page 2 starts rows of its own.
        assertTrue(switchSort(f).matches(".*销量 .*\\|sale"));
        assertEquals(List.of(3, 3, 3, 1), sizes(f));
        scrollToLast(f);
        assertEquals("2", last("favshoplist").get("page"));
        assertTrue(sizes(f).size() > 4 && sizes(f).get(3) == 1);
        assertTrue(switchSort(f).matches(".*降价 .*\\|off_time"));
        assertTrue(switchSort(f).matches(".*新品 .*\\|time"));

        // Pulling the list down at its top reloads page 1.
        int before = requestCount("favshoplist");
        View pull = f.getlistRootView().findViewById(Res.id.pull_refresh_list);
        long t = SystemClock.uptimeMillis();
        int[] ys = {50, 70, 400, 400}, actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        assertTrue(idleUntil(() -> requestCount("favshoplist") > before));
        assertEquals("1", last("favshoplist").get("page"));
    }
}
