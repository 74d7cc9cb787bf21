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

import com.fenvatix.goods.goodsData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.lanrilix.goodsFragment.GoodsListFragment;
import com.lanrilix.res.Res;

import java.util.List;

import org.junit.Test;

/** The goods tabs: Hall (categories of followed shops, request 2, as pages of goods, request 3),
 * Specials (themes, request 4, as pages of goods, request 5) and Favourites (request 7). */
public class GoodsTabsTest extends TabsTestBase {

    /** Follows shops through the app (request 15); the Hall's first page. */
    private GoodsListFragment follow(String... shops) {
        // Each follow should reload the Hall's categories. The wait needs at least one more
        // request per shop and the pager shown.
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
    public void hallEmptyLeadsToCategoriesThenShowsFollowedShopsGoods() throws Exception {
        // A new device follows no shop, so the Hall offers the way to categories.
        assertTrue(main.findViewById(Res.id.fh_hall_changetoshop_group).isShown());
        main.findViewById(Res.id.fh_hall_changetoshop_button).performClick();
        assertTrue(main.findViewById(Res.id.fh20_tabs_catelist_select).isSelected());

        GoodsListFragment f = follow("14", "18");
        main.findViewById(Res.id.fh20_tabs_hall_group).performClick();
        settle();
        assertEquals(List.of("鞋包", "家居"), texts(((ViewGroup) main.findViewById(Res.id.favshoplist_tabs)).getChildAt(0)));
        // Newest first, each goods under a row naming its time and shop.
        assertEquals(8, rows(f).size());
        assertEquals("2015-03-16 12:00:00 步履鞋包馆", rows(f).get(0).ShowshopTitle);
        assertTrue(texts(f.getView()).contains("2015-03-16 12:00:00 步履鞋包馆"));
        // Goods cells are tagged with their goodsData.
        find(f.getView(), t -> t instanceof goodsData && ((goodsData) t).goods_id.equals("1013")).performClick();
        Intent goods = started();
        assertEquals("GoodInfo", page(goods));
        assertEquals("1013", goods.getStringExtra("goodId"));
        main.findViewById(Res.id.search_goods_btn).performClick();
        assertEquals("searchGoods", page(started()));
    }

    /** Taps the sort switcher: its labels (Robolectric shows a child of its own) and the sort sent. */
    private String switchSort(GoodsListFragment f) throws Exception {
        f.getCurrListView().setSelection(0);
        settle();
        TextSwitcher switcher = main.findViewById(Res.id.favshoplist_sort_textSwitcher);
        switcher.performClick();
        settle();
        // Every sort switch reloads from page 1.
        assertEquals("1", last("favshoplist").get("page"));
        // The result reads "label|label|sort". Callers match the label anywhere, since either
        // child may hold the current one.
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText() + "|" + last("favshoplist").get("sort");
    }

    @Test
    public void hallSortSwitcherReloadsAndLastRowPagesInBothSorts() throws Exception {
        GoodsListFragment f = follow("18", "19", "22");
        // With three shops, page 1 has 20 rows, titles included.
        assertEquals(20, rows(f).size());
        // Page 2 starts with the title row of the group that ends page 1: the merge drops it.
        scrollToLast(f);
        assertEquals("2", last("favshoplist").get("page"));
        List<String> ids = rows(f).stream().map(r -> r.isShopTitle ? r.ShowshopTitle : r.goods.get(0).goods_id).toList();
        String g = "2015-02-20 12:00:00 暖巢生活馆";
        // Title g must be directly followed by the goods of page 2. The next assertion checks it
        // occurs once.
        assertEquals(List.of(g, "1050", "1051"), ids.subList(ids.indexOf(g), ids.indexOf(g) + 3));
        assertEquals(ids.indexOf(g), ids.lastIndexOf(g));
        // Each scroll loads at most one more page, so this scrolls until the last-page toast
        // shows.
        assertTrue(idleUntil(() -> {
            scrollToLast(f);
            return toasted(Res.string.content_lastpage);
        }));

        // By sales: rows of three without titles; page 2 starts rows of its own.
        assertTrue(switchSort(f).matches(".*销量 .*\\|sale"));
        // Page 1 holds ten goods in rows of three: 3, 3, 3, 1.
        assertEquals(List.of(3, 3, 3, 1), sizes(f));
        scrollToLast(f);
        assertEquals("2", last("favshoplist").get("page"));
        // Page 2 is appended after the row of one, not used to fill it.
        assertTrue(sizes(f).size() > 4 && sizes(f).get(3) == 1);
        // Taps cycle sale, then off_time, then time, back to the sort set before each test.
        assertTrue(switchSort(f).matches(".*降价 .*\\|off_time"));
        assertTrue(switchSort(f).matches(".*新品 .*\\|time"));

        // Pulling the list down at its top reloads page 1.
        int before = requestCount("favshoplist");
        View pull = f.getlistRootView().findViewById(Res.id.pull_refresh_list);
        long t = SystemClock.uptimeMillis();
        // These steps press at y 50, move to 70 and then 400, and lift at 400, 20 ms apart. That
        // is a 350 px pull down from the list's top.
        int[] ys = {50, 70, 400, 400}, actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        assertTrue(idleUntil(() -> requestCount("favshoplist") > before));
        assertEquals("1", last("favshoplist").get("page"));
    }

    /** The last row loads page 2 into rows of its own, then says it was the last. */
    private void pageToEnd(GoodsListFragment f, String api, int page2) throws Exception {
        assertEquals(List.of(3, 3, 3, 1), sizes(f));
        scrollToLast(f);
        assertEquals("2", last(api).get("page"));
        // Page 2 adds its own rows after the row of one.
        assertEquals(List.of(3, 3, 3, 1, page2), sizes(f));
        scrollToLast(f);
        assertTrue(toasted(Res.string.content_lastpage));
    }

    @Test
    public void specialsShowThemesAsTabsWithPagedGoods() throws Exception {
        SpecialgoodsFragment specials = tab(Res.id.fh20_tabs_specialgoods_group, 1);
        ViewGroup strip = (ViewGroup) ((ViewGroup) specials.getView().findViewById(Res.id.favshoplist_tabs)).getChildAt(0);
        assertEquals(List.of("新品上市", "限时特价", "人气爆款"), texts(strip));
        pageToEnd(fragment("indexGoodslist=20001"), "specialgoods", 2);
        // The first theme sends type 101. The third sends 103 and has its own list, tagged 20021.
        assertEquals("101", last("specialgoods").get("type"));
        strip.getChildAt(2).performClick();
        settle();
        assertEquals("103", last("specialgoods").get("type"));
        assertEquals(List.of(3, 3, 2), sizes(fragment("indexGoodslist=20021")));
    }

    @Test
    public void favouritesPageAndReloadAfterFavouritingOrLogin() throws Exception {
        GoodsListFragment f = tab(Res.id.fh20_tabs_favorites_group, 3);
        View page = f.getView();
        assertTrue(texts(page).contains(main.getString(Res.string.content_no_content)));

        // Goods favourited elsewhere show when the tab comes back.
        FavshoplistHetHelp help = new FavshoplistHetHelp(main);
        int faved = requestCount("setfavgoods");
        // Eleven goods: page 1 shows ten as 3, 3, 3, 1, and page 2 the last one.
        for (int id = 1001; id <= 1011; id++) {
            help.getSetfavgoods(null, null, String.valueOf(id), true);
        }
        assertTrue(idleUntil(() -> requestCount("setfavgoods") == faved + 11));
        settle();
        // The reload happens in onResume, so the pause and resume stand in for the tab coming
        // back.
        resume();
        settle();
        pageToEnd(f, "mygoodslist", 1);

        // A shop followed elsewhere, and a login, reload the list at once.
        int loads = requestCount("mygoodslist");
        help.getSetfavshop(null, null, "11", true);
        assertTrue(idleUntil(() -> requestCount("mygoodslist") == loads + 1));
        login();
        assertTrue(idleUntil(() -> requestCount("mygoodslist") == loads + 2));
        settle();
        // Login switches to a fresh account, so the list is empty again.
        assertTrue(texts(page).contains(main.getString(Res.string.content_no_content)));
    }

    /** A next page that failed to load is asked for again on the next scroll. */
    @Test
    public void failedNextPageIsAskedForAgain() throws Throwable {
        tab(Res.id.fh20_tabs_specialgoods_group, 1);
        GoodsListFragment f = fragment("indexGoodslist=20001");
        serverDown(() -> {
            scrollToLast(f);
            assertTrue(idleUntil(() -> toasted(Res.string.net_err_str)));
        });
        // The failed load must not advance the page: the retry still asks for page 2.
        scrollToLast(f);
        assertEquals("2", last("specialgoods").get("page"));
    }
}
