/*
 * Walks from the categories tab into the shop pages and checks both what they show and the
 * requests each action sends. cell switches to the tab, waits until category cells exist and taps
 * the one a predicate picks; openShop builds on it to reach shop 19 through category 5's shop
 * search. Following and unfollowing go through the server, so later pages and tabs are checked to
 * reflect each change. Helpers such as step, sent, wasSent, row, shows and find are imported from
 * PageSteps and AppTestSupport.
 */
package com.lanrilix.shop;

import static com.lanrilix.AppTestSupport.*;
import static com.lanrilix.PageSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.cates.cateItemData;
import com.lanrilix.common.Setting;
import com.lanrilix.main.MainActivity;
import com.lanrilix.res.Res;

import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shop pages from the categories tab: shop search, shop page, guess shop, followed, add and import shops. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    /** Taps a cell of the categories tab and opens the page it starts. */
    private Activity cell(MainActivity main, Predicate<cateItemData> which) throws Exception {
        main.findViewById(Res.id.fh20_tabs_catelist_group).performClick();
        // Waits until a category cell exists, since the tab's cells only appear after idling.
        idleUntil(() -> find(main, v -> v.getTag() instanceof cateItemData) != null);
        step();
        // Matches on the cell's cateItemData, such as param "5" or a NativeType constant, and
        // clicks the first match.
        find(main, v -> v.getTag() instanceof cateItemData && which.test((cateItemData) v.getTag())).performClick();
        return openNext();
    }

    private Activity openShop(MainActivity main) throws Exception {
        // Category 5 opens a shop search whose hint is that category's name and whose request
        // carries tag_id 5; the named row then opens shop 19.
        Activity search = cell(main, c -> "5".equals(c.param));
        assertEquals("家居", ((EditText) search.findViewById(Res.id.fh20_layout_search_shop)).getHint().toString());
        assertEquals("5", sent("searchshop").get("tag_id"));
        step();
        row(search, "暖巢生活馆").performClick();
        Activity shop = openNext();
        assertEquals("19", sent("shopgoods").get("shop_id"));
        return shop;
    }

    @Test
    public void shopPageFollowsSearchesSortsAndPages() throws Exception {
        MainActivity main = startApp();
        main.findViewById(Res.id.fh20_tabs_favorites_group).performClick();
        Activity shop = openShop(main);
        assertTrue(texts(shop.getWindow().getDecorView()).containsAll(Arrays.asList("暖巢生活馆", "暖巢 南京", "共13件宝贝", "关注", "¥39.00")));
        assertTrue(shows(shop, "人关注"));
        assertEquals(View.VISIBLE, shop.findViewById(Res.id.fh_shop_grade).getVisibility());
        idleFor(100);
        // After 100 ms of idling, the info group must be laid out to the full window width.
        assertEquals(shop.getWindow().getDecorView().getWidth(), shop.findViewById(Res.id.fh_shop_info_group).getWidth());
        // Not followed yet, so nothing on the main screen names the shop.
        assertFalse(shows(main, "暖巢生活馆"));

        // follow: the server keeps it, the tabs reload and the hall shows the shop's goods, a new shop page shows it followed
        step();
        // Following sends action on and also reloads mygoodslist; the button label then switches
        // to the followed text.
        shop.findViewById(Res.id.fh_shop_addguanzh).performClick();
        assertEquals("on", sent("setfavshop").get("action"));
        assertTrue(wasSent("mygoodslist"));
        assertEquals("取消关注", ((TextView) shop.findViewById(Res.id.fh_shop_addguanzh_textview)).getText().toString());
        main.findViewById(Res.id.fh20_tabs_hall_group).performClick();
        assertTrue(idleUntil(() -> shows(main, "暖巢生活馆")));
        // The old page is closed and a new one opened, so the followed label must come from the
        // new page's own request.
        shop.finish();
        Activity page = openShop(main);
        assertTrue(shows(page, "取消关注"));
        step();
        page.findViewById(Res.id.fh_shop_addguanzh).performClick();
        assertEquals("off", sent("setfavshop").get("action"));
        main.findViewById(Res.id.fh20_tabs_hall_group).performClick();
        // After unfollowing, the hall must stop showing the shop again.
        assertTrue(idleUntil(() -> !shows(main, "暖巢生活馆")));

        // scrolling shows the floating sort bar and asks for the next page
        ViewGroup content = (ViewGroup) page.findViewById(Res.id.fh_page_shop_des_content);
        // The floating sort bar is the content's last child and stays gone until the list scrolls.
        View flow = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, flow.getVisibility());
        ListView list = (ListView) find(content, v -> v instanceof ListView);
        step();
        // Scrolling to the end asks for page 2 and shows the floating bar; a second scroll brings
        // that page's rows, such as ¥19.00.
        list.setSelection(list.getCount() - 1);
        idleFor(100);
        assertEquals("2", sent("shopgoods").get("page"));
        assertEquals(View.VISIBLE, flow.getVisibility());
        list.setSelection(list.getCount() - 1);
        assertTrue(idleUntil(() -> shows(page, "¥19.00")));

        step();
        // Sorting from the floating bar starts again at page 1 with sort=sale.
        flow.findViewById(Res.id.fh_sort_goods_switcher).performClick();
        Map<String, String> sorted = sent("shopgoods");
        assertEquals("sale", sorted.get("sort"));
        assertEquals("1", sorted.get("page"));

        // Opens the bar's search field before typing; 3 is EditorInfo.IME_ACTION_SEARCH.
        flow.findViewById(Res.id.fh_cancel_search_button).performClick();
        EditText key = (EditText) flow.findViewById(Res.id.fh20_layout_search_goods);
        key.setText("小锅");
        step();
        key.onEditorAction(3);
        assertEquals("小锅", sent("shopgoods").get("key"));
        // The key filters the goods: a matching item appears and the earlier ¥39.00 one is gone.
        assertTrue(idleUntil(() -> shows(page, "¥54.00") && !shows(page, "¥39.00")));
    }

    @Test
    public void guessShopAndAnotherOne() throws Exception {
        MainActivity main = startApp();
        // The Type_Like cell opens the guess page, which asks guesslikeshop and then shopgoods for
        // the guessed shop.
        Activity guess = cell(main, c -> c.NativeType == cateItemData.Type_Like);
        sent("guesslikeshop");
        String first = sent("shopgoods").get("shop_id");
        String title = ((TextView) guess.findViewById(Res.id.fh_shop_title)).getText().toString();
        assertTrue(shows(guess, title));
        step();
        // Guessing again must give a different shop, with a different id and title.
        guess.findViewById(Res.id.fh_page_guess_shop).performClick();
        sent("guesslikeshop");
        assertNotEquals(first, sent("shopgoods").get("shop_id"));
        assertNotEquals(title, ((TextView) guess.findViewById(Res.id.fh_shop_title)).getText().toString());
    }

    @Test
    public void followedShopsListToggleAndOpen() throws Exception {
        MainActivity main = startApp();
        Activity follows = cell(main, c -> c.NativeType == cateItemData.Type_Guanzhu);
        sent("myshoplist");
        // Before any follow, no row offers the unfollow label.
        assertFalse(shows(follows, "取消关注"));
        follows.finish();

        Activity shop = openShop(main);
        shop.findViewById(Res.id.fh_shop_addguanzh).performClick();
        sent("setfavshop");
        // Reopened after following shop 19, so the list now includes it.
        follows = cell(main, c -> c.NativeType == cateItemData.Type_Guanzhu);
        sent("myshoplist");
        View row = row(follows, "暖巢生活馆");
        assertTrue(texts(row).contains("取消关注"));
        step();
        row.findViewById(Res.id.fh_shop_addguanzh).performClick();
        assertEquals("off", sent("setfavshop").get("action"));
        // After sending off, the row's label flips back to the follow text.
        assertTrue(texts(row).contains("关注"));
        step();
        // Tapping the row itself opens that shop's page.
        row.performClick();
        openNext();
        assertEquals("19", sent("shopgoods").get("shop_id"));
    }

    @Test
    public void addShopOffersSearchAndImport() throws Exception {
        MainActivity main = startApp();
        Activity add = cell(main, c -> c.NativeType == cateItemData.Type_collectioning);
        // The add page's search button opens a shop search that sends the typed key.
        add.findViewById(Res.id.fh_add_shop_search).performClick();
        Activity search = openNext();
        EditText key = (EditText) search.findViewById(Res.id.fh20_layout_search_shop);
        key.setText("数码");
        step();
        key.onEditorAction(3);
        assertEquals("数码", sent("searchshop").get("key"));
        assertTrue(shows(search, "极客数码"));
        add.findViewById(Res.id.fh_add_shop_import).performClick();
        assertTrue(shows(openNext(), add.getString(Res.string.fh20_import_shop)));
    }

    @Test
    public void importSignsInStoresTheCookieAndListsShops() throws Exception {
        MainActivity main = startApp();
        Activity add = cell(main, c -> c.NativeType == cateItemData.Type_collectioning);
        step();
        add.findViewById(Res.id.fh_add_shop_import).performClick();
        Activity imp = openNext();
        // With no cookie stored yet, the import page starts a sign-in activity and sends no
        // importshopinfo.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(login.getAction().endsWith("taobao"));
        assertFalse(wasSent("importshopinfo"));

        step();
        String cookie = "mk_nick=pages; t=1";
        // Handing the sign-in result back stores the cookie in Setting and sends it Base64-encoded
        // as co.
        shadowOf(imp).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("cookie", cookie));
        assertEquals(cookie, Setting.getPreferences().getCookie());
        assertEquals(cookie, new String(Base64.getDecoder().decode(sent("importshopinfo").get("co"))));
        ListView list = (ListView) find(imp, v -> v instanceof ListView);
        // Header views are subtracted, leaving the 3 imported shops.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Picks a direct row of the list that shows the unfollow label, that is, a followed shop.
        View row = find(list, v -> v.getParent() == list && texts(v).contains("取消关注"));
        step();
        row.findViewById(Res.id.fh_shop_addguanzh).performClick();
        assertEquals("off", sent("setfavshop").get("action"));

        // with the cookie stored, the page asks for the shops at once
        step();
        add.findViewById(Res.id.fh_add_shop_import).performClick();
        openNext();
        // peek rather than get, so nothing is removed from the queue; null means no sign-in was
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(cookie, new String(Base64.getDecoder().decode(sent("importshopinfo").get("co"))));
    }
}
