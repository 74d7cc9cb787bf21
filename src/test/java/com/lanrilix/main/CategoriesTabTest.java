/*
 * Exercises the categories tab of MainActivity under Robolectric through TabsTestBase helpers. It
 * opens the tab, reads the list rows straight from the fragment's adapter, taps cells found by
 * their view tag and reads the intent each tap starts. The checks cover the row layout, the cell
 * routes, the search box, and a failed load that is retried with a tap.
 */
package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenvatix.cates.CateItemDatas;
import com.fenvatix.cates.cateItemData;
import com.lanrilix.res.Res;

import java.util.List;

import org.junit.Test;

/** Categories tab: request 6 as the three native cells, then titled sections of image cells. */
public class CategoriesTabTest extends TabsTestBase {

    /**
     * Taps the tab group, settles, and returns the fragment tagged "index=2".
     */
    private CatelistFragment open() {
        return tab(Res.id.fh20_tabs_catelist_group, 2);
    }

    /** Taps a cell of a row of categories. */
    private Intent tap(CatelistFragment f, int row, int cell) {
        // A cell's view carries its data object as its tag, and find compares by identity, so only
        // the shown view bound to this exact item is clicked.
        cateItemData c = TabsTestBase.<CateItemDatas>items(f).get(row).cates.get(cell);
        find(f.getView(), t -> t == c).performClick();
        return started();
    }

    @Test
    public void nativeRowThenSectionsWhoseCellsOpenTheirRoutes() throws Exception {
        CatelistFragment f = open();
        // Each row becomes one string: a title row gives its name, and any other row gives its
        // cell count plus " native" when flagged, so the first row with three native cells reads
        // "3 native".
        List<String> rows = TabsTestBase.<CateItemDatas>items(f).stream()
                .map(r -> r.iscateName ? r.showCateName : r.cates.size() + (r.isNative ? " native" : "")).toList();
        assertEquals(List.of("3 native", "服饰鞋包", "3", "生活数码", "3"), rows);

        // Row 2 is the first cell row, under the title "服饰鞋包"; cell 1 carries tag_id "2".
        Intent shops = tap(f, 2, 1);
        assertEquals("searchShop", page(shops));
        assertEquals("2", shops.getStringExtra("tag_id"));
        assertEquals("男装", shops.getStringExtra("searchhint"));
        // Each tap takes the next started intent in turn, so the native cells are checked one at a
        // time.
        assertEquals("followShop", page(tap(f, 0, 0)));
        assertEquals("GuessShop", page(tap(f, 0, 1)));
        assertEquals("AddShop", page(tap(f, 0, 2)));
    }

    @Test
    public void searchBoxOpensShopSearchOrShakesWhenEmpty() throws Exception {
        open();
        EditText box = main.findViewById(Res.id.fh20_layout_inputsearch);
        // With an empty box, a search sets an animation, shows the hint toast and starts nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(box.getAnimation());
        assertTrue(toasted(Res.string.fh20_search_hint));
        assertNull(started());
        // The surrounding spaces are dropped, so the key sent is "数码".
        box.setText(" 数码 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = started();
        assertEquals("searchShop", page(search));
        assertEquals("数码", search.getStringExtra("key"));
    }

    /** The Hall toasts the message and shows its empty view; a list page shows it and retries on a tap. */
    @Test
    public void failedRequestsShowTheNetworkError() throws Throwable {
        // A one-element array lets the lambda hand the fragment out, because captured locals must
        // be effectively final.
        CatelistFragment[] f = new CatelistFragment[1];
        serverDown(() -> {
            resume();
            assertTrue(idleUntil(() -> toasted(Res.string.net_err_str)));
            assertTrue(main.findViewById(Res.id.fh_hall_changetoshop_group).isShown());
            f[0] = open();
        });
        // This runs after serverDown has restored the proxy port, so tapping the error's parent
        // retries against a reachable server and fills the same 5 rows as the first test.
        View error = f[0].getView().findViewById(Res.id.error_loading_text);
        assertEquals(List.of(main.getString(Res.string.net_err_str)), texts(error));
        ((View) error.getParent()).performClick();
        settle();
        assertEquals(5, items(f[0]).size());
        assertFalse(error.isShown());
    }
}
