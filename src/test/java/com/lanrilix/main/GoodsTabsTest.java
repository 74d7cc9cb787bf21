package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.lanrilix.goodsFragment.GoodsListFragment;
import com.lanrilix.res.Res;

import java.util.List;

import org.junit.Test;

/** The Specials tab (themes, request 4, each listing its goods, request 5) and the Favourites tab (request 7). */
public class GoodsTabsTest extends TabsTestBase {

    /** The last row asks for page 2, whose goods start a row of their own, then says it was the last. */
    private void pageToEnd(GoodsListFragment f, String api, int page2) throws Exception {
        assertEquals(List.of(3, 3, 3, 1), sizes(f));
        scrollToLast(f);
        assertEquals("2", last(api).get("page"));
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
        for (int id = 1001; id <= 1011; id++) {
            help.getSetfavgoods(null, null, String.valueOf(id), true);
        }
        assertTrue(idleUntil(() -> requestCount("setfavgoods") == faved + 11));
        settle();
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
        assertTrue(texts(page).contains(main.getString(Res.string.content_no_content)));
    }
}
