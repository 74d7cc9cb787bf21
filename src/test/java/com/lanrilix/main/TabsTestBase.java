package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenvatix.goods.GoodsItemsData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.MyAppInfo;
import com.lanrilix.common.Setting;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.module.baseListFragment.FmBaseListFragment;
import com.shopapi.stub.ShopApiServer;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tab tests: each starts the app on a new device, which the server gives a new account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
abstract class TabsTestBase {

    MainActivity main;

    @Before
    public void startAsNewDevice() throws Exception {
        MyAppInfo.get_ClientInfoData().setImei("tabs" + System.nanoTime());
        HallFragment.sort = "time"; // as after a process start
        main = startApp();
    }

    /** Leaves the main screen and comes back. */
    void resume() {
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
    }

    /** Runs step while the server cannot be reached. */
    static void serverDown(ThrowingRunnable step) throws Throwable {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Registers a user on the server, then logs in through the app (request 11). */
    void login() throws Exception {
        String name = "tabs" + System.nanoTime();
        try (InputStream in = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/new/newreg?name=" + name + "&passwd=pw").openStream()) {
            in.readAllBytes();
        }
        new FavshoplistHetHelp(main).getNewlogin(null, null, name, "pw");
        assertTrue(idleUntil(() -> !Setting.getPreferences().getUniqid().isEmpty()));
    }

    /** The rows a list page holds, without its footer. */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(FmBaseListFragment f) {
        Adapter a = ((HeaderViewListAdapter) f.getCurrListView().getAdapter()).getWrappedAdapter();
        List<T> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add((T) a.getItem(i));
        }
        return out;
    }

    /** The goods in each row of a goods list (a shop-title row throws). */
    static List<Integer> sizes(FmBaseListFragment f) {
        return TabsTestBase.<GoodsItemsData>rows(f).stream().map(r -> r.goods.size()).toList();
    }

    /** Scrolls a list from its top to its last row, which asks for the next page. */
    static void scrollToLast(FmBaseListFragment f) {
        ListView list = f.getCurrListView();
        list.setSelection(0);
        settle();
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** The params of the last request of api. */
    static Map<String, String> last(String api) throws Exception {
        List<ShopApiServer.Request> all = server().requests;
        synchronized (all) {
            return all.stream().filter(r -> r.api.equals(api)).reduce((a, b) -> b).get().params;
        }
    }

    /** The first shown view under v whose tag passes the test. */
    static View find(View v, Predicate<Object> tag) {
        if (v.isShown() && tag.test(v.getTag())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The intent of the activity the app last started. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether the last toast says the string res. */
    boolean toasted(int res) {
        return main.getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The page of CommFragmentActivity an intent opens. */
    static String page(Intent i) {
        return i.getAction().replace(CommFragmentActivity.TAG, "");
    }

    @SuppressWarnings("unchecked")
    <T> T fragment(String tag) {
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a tab of the tab bar: its fragment. */
    <T> T tab(int group, int index) {
        main.findViewById(group).performClick();
        settle();
        return fragment("index=" + index);
    }
}
