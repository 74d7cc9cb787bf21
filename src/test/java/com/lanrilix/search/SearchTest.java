/*
 * Exercises goods search and shop search against ShopApiServer by driving the UI and reading back
 * the parameters of the request each action sent. The helper sent records how many requests one
 * API has had, runs the step, idles until that count grows, then returns the parameters of the
 * newest matching request. Each assertion therefore checks what the UI asked the server for, and
 * the shown text is checked separately. Shop-search steps both trigger the request and open the
 * results page, so the opened page is stored in the field shops from inside the lambda.
 */
package com.lanrilix.search;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatix.app.baseStruct.MyApplication;
import com.fenvatix.cates.cateItemData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.lanrilix.PageSteps;
import com.lanrilix.main.MainActivity;
import com.lanrilix.res.Res;
import com.shopapi.stub.ShopApiServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods search (request 12, the hall's search button) and shop search (13 and 15, the categories tab). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Like Runnable but allowed to throw, so a step can call helpers such as openNext that declare
     * Exception.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Runs the step and waits for the next request to api; returns its parameters. */
    private static Map<String, String> sent(String api, Step step) throws Exception {
        // The count is taken before the step, so only a request sent by the step itself can make
        // idleUntil succeed.
        int n = requestCount(api);
        step.run();
        // If no new request arrives, idleUntil returns false and the test fails here instead of
        // further on.
        assertTrue(idleUntil(() -> requestCount(api) > n));
        settle();
        ShopApiServer.Request last = null;
        // The loop keeps overwriting last, so when the API was called several times the parameters
        // of the newest call are returned.
        for (ShopApiServer.Request r : server().requests) {
            if (r.api.equals(api)) {
                last = r;
            }
        }
        return last.params;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under v that has a category of the given tag as its tag. */
    private static View cell(View v, String tag) {
        // Matches on the category's param field: "1" picks the cell whose cateItemData.param is
        // "1", whatever its position.
        return PageSteps.find(v, x -> x.getTag() instanceof cateItemData && tag.equals(((cateItemData) x.getTag()).param));
    }

    /**
     * A field rather than a local so that the lambdas passed to sent can assign the page they
     * open.
     */
    private Activity shops;

    @Test
    public void goodsSearchListsSwitchesPagesAndCloses() throws Exception {
        MainActivity main = startApp();
        main.findViewById(Res.id.search_goods_btn).performClick();
        Activity page = openNext();
        EditText box = page.findViewById(Res.id.fh20_layout_search_goods);
        box.setText("旗舰店");
        // The first submit sends type 1; tapping the condition button then resends with type 0 and
        // the same key.
        assertEquals("1", sent("searchgoods", () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)).get("type"));
        Map<String, String> p = sent("searchgoods", () -> page.findViewById(Res.id.search_type_condition_btn).performClick());
        assertEquals("0", p.get("type"));
        assertEquals("旗舰店", p.get("key"));
        // The count text is the formatted string filled with the reply's total, 12 here.
        assertEquals(page.getString(Res.string.fh20_searchgoods_nums, "12"), text(page, Res.id.fh_sort_goods_nums));
        assertEquals("sale", sent("searchgoods", () -> page.findViewById(Res.id.fh_sort_goods_switcher).performClick()).get("sort"));

        ListView list = ((PullToRefreshListView) page.findViewById(Res.id.pull_refresh_list)).getRefreshableView();
        int rows = list.getCount();
        // Selecting the last row asks for page 2, which must keep the current sale sort; the list
        // then has more rows than before.
        p = sent("searchgoods", () -> list.setSelection(rows - 1));
        assertEquals("2", p.get("page"));
        assertEquals("sale", p.get("sort"));
        assertTrue(list.getCount() > rows);

        // On the goods search page the title's right button closes the page.
        page.findViewById(Res.id.fh_page_title_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shopSearchSortsFollowsOpensShopAndHelp() throws Exception {
        MainActivity main = startApp();
        main.findViewById(Res.id.fh20_tabs_catelist_group).performClick();
        settle();
        Map<String, String> p = sent("searchshop", () -> {
            // The cell's click both sends searchshop and starts the results page, so both happen
            // inside one step.
            cell(main.getWindow().getDecorView(), "1").performClick();
            shops = openNext();
        });
        assertEquals("1", p.get("tag_id"));
        assertEquals("找到2家店铺", text(shops, Res.id.fh_sort_shops_nums));
        // The results page's search box takes the category's name as its hint.
        assertEquals("女装", ((EditText) shops.findViewById(Res.id.fh20_layout_search_shop)).getHint().toString());

        // The categories tab has its own search box; submitting it opens a new results page for
        // the typed key.
        EditText box = main.findViewById(Res.id.fh20_layout_inputsearch);
        box.setText("官方");
        p = sent("searchshop", () -> {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shops = openNext();
        });
        assertEquals("官方", p.get("key"));
        assertEquals("找到4家店铺", text(shops, Res.id.fh_sort_shops_nums));
        assertEquals("青禾女装旗舰店", text(shops, Res.id.fh_shop_title));
        // Switching the sort reorders the results, so the first shop title changes.
        assertEquals("like", sent("searchshop", () -> shops.findViewById(Res.id.fh_sort_goods_switcher).performClick()).get("sort"));
        assertEquals("澄光美妆旗舰店", text(shops, Res.id.fh_shop_title));

        // The follow label is read first rather than assumed, so the test holds whichever state
        // the shop starts in: one tap flips the label and sends the matching action, and a second
        // tap restores the original label.
        String label = text(shops, Res.id.fh_shop_addguanzh_textview);
        boolean followed = label.equals(shops.getString(Res.string.fh20_weixin_cancel));
        p = sent("setfavshop", () -> shops.findViewById(Res.id.fh_shop_addguanzh).performClick());
        assertEquals(followed ? "off" : "on", p.get("action"));
        assertEquals(shops.getString(followed ? Res.string.fh20_add_like_hint : Res.string.fh20_weixin_cancel),
                text(shops, Res.id.fh_shop_addguanzh_textview));
        sent("setfavshop", () -> shops.findViewById(Res.id.fh_shop_addguanzh).performClick());
        assertEquals(label, text(shops, Res.id.fh_shop_addguanzh_textview));

        ListView list = ((PullToRefreshListView) shops.findViewById(Res.id.pull_refresh_list)).getRefreshableView();
        View row = shops.findViewById(Res.id.fh_shop_title);
        // Climbs from the title view up to the list's direct child, the row whose click the list
        // handles.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(shop.getAction().endsWith("ShopInfo"));
        // p is the last setfavshop request, made from the first row's button, so the shop opened
        // must be that same shop.
        assertEquals(p.get("shop_id"), shop.getStringExtra("shopID"));

        // On the shop results page the title's right button opens the search help page instead of
        // closing.
        shops.findViewById(Res.id.fh_page_title_right).performClick();
        Activity help = openNext();
        WebView web = help.findViewById(Res.id.fh_html_webview);
        assertEquals("http://www.store.example/new/searchhelp", shadowOf(web).getLastLoadedUrl());
    }

    /** An empty later page ends paging; the sort toggle on an empty box ends its dialog; the
     * closed page leaves the app's activity stack. */
    @Test
    public void goodsSearchEndsPagingDialogAndStackEntry() throws Exception {
        MainActivity main = startApp();
        // Follows shop 19 through the API helper directly, without the UI, before the search
        // starts.
        FavshoplistHetHelp help = new FavshoplistHetHelp(main);
        sent("setfavshop", () -> help.getSetfavshop(null, null, "19", true));
        main.findViewById(Res.id.search_goods_btn).performClick();
        Activity page = openNext();
        EditText box = page.findViewById(Res.id.fh20_layout_search_goods);
        box.setText("暖巢");
        // With no sort chosen, the first search sends sort=time.
        assertEquals("time", sent("searchgoods", () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)).get("sort"));
        // Unfollowed before page 2 of its goods (searched in my shops) is asked for.
        sent("setfavshop", () -> help.getSetfavshop(null, null, "19", false));
        ListView list = ((PullToRefreshListView) page.findViewById(Res.id.pull_refresh_list)).getRefreshableView();
        assertEquals("2", sent("searchgoods", () -> scrollToLast(list)).get("page"));
        // Page 2 came back empty, so a further scroll must send nothing and show the last-page
        // toast.
        int asked = requestCount("searchgoods");
        scrollToLast(list);
        assertEquals(asked, requestCount("searchgoods"));
        assertEquals(page.getString(Res.string.content_lastpage), ShadowToast.getTextOfLatestToast());

        // With an empty box the sort toggle sends no request and must not leave a dialog showing.
        box.setText("");
        page.findViewById(Res.id.fh_sort_goods_switcher).performClick();
        settle();
        assertEquals(asked, requestCount("searchgoods"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        page.findViewById(Res.id.fh_page_title_right).performClick();
        // The finished page is stopped by hand so its stop handling runs, after which main must be
        // the app's current activity again.
        new Instrumentation().callActivityOnStop(page); // as Android stops a finished page
        assertSame(main, MyApplication.getApplication().currentActivity());
    }
}
