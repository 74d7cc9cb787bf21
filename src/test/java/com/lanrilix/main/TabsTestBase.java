package com.lanrilix.main;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.fenvatix.goods.GoodsItemsData;
import com.fenvatix.net.NetResponseHelp.FavshoplistHetHelp;
import com.fenvatix.net.NetResponseHelp.MyAppInfo;
import com.lanrilix.AppTestSupport;
import com.lanrilix.PageSteps;
import com.lanrilix.common.Setting;
import com.lanrilix.otherpage.CommFragmentActivity;
import com.module.baseListFragment.FmBaseListFragment;
import com.shopapi.stub.ShopApiServer;

import java.net.ServerSocket;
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

/** Tab tests: each starts the app as a new device, so a new account on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
abstract class TabsTestBase {

    MainActivity main;

    @Before
    public void startAsNewDevice() throws Exception {
        // A unique IMEI per test makes the server see a new device, so a new account.
        MyAppInfo.get_ClientInfoData().setImei("tabs" + System.nanoTime());
        // The static sort survives between tests in one process, so it is reset here.
        HallFragment.sort = "time"; // as after a process start
        main = startApp();
    }

    void resume() {
        // A pause then a resume runs the activity's onResume reloads without a restart.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
    }

    /** Runs step while the server cannot be reached. */
    static void serverDown(ThrowingRunnable step) throws Throwable {
        String port = System.getProperty("http.proxyPort");
        // The socket is closed before step runs, so connections to this port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Registers a user (request 10), then logs in (request 11), through the app. */
    void login() {
        String name = "tabs" + System.nanoTime();
        FavshoplistHetHelp help = new FavshoplistHetHelp(main);
        help.getNewreg(null, null, name, "pw", "");
        // Login waits for registration to store a uniqid.
        assertTrue(idleUntil(() -> !Setting.getPreferences().getUniqid().isEmpty()));
        help.getNewlogin(null, null, name, "pw");
        settle();
    }

    /** The rows a goods list holds, without its footer. */
    static List<GoodsItemsData> rows(FmBaseListFragment f) {
        return items(f);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> items(FmBaseListFragment f) {
        // The list view's adapter wraps the real one because of the footer. The wrapped adapter
        // leaves the footer out.
        Adapter a = ((HeaderViewListAdapter) f.getCurrListView().getAdapter()).getWrappedAdapter();
        List<T> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add((T) a.getItem(i));
        }
        return out;
    }

    /** The goods in each row (a shop-title row throws). */
    static List<Integer> sizes(FmBaseListFragment f) {
        return rows(f).stream().map(r -> r.goods.size()).toList();
    }

    static void scrollToLast(FmBaseListFragment f) {
        AppTestSupport.scrollToLast(f.getCurrListView());
    }

    static Map<String, String> last(String api) throws Exception {
        List<ShopApiServer.Request> all = server().requests;
        synchronized (all) {
            // This is the most recent request to api. get throws if api was never requested.
            return all.stream().filter(r -> r.api.equals(api)).reduce((a, b) -> b).get().params;
        }
    }

    /** The first shown view under v whose tag passes the test. */
    static View find(View v, Predicate<Object> tag) {
        // Only shown views count, so hidden views with the same tag are skipped.
        return PageSteps.find(v, x -> x.isShown() && tag.test(x.getTag()));
    }

    static Intent started() {
        // This takes the intent off the queue. It is null when nothing was started since the last
        // call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    boolean toasted(int res) {
        return main.getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The page of CommFragmentActivity an intent opens. */
    static String page(Intent i) {
        // The action is CommFragmentActivity.TAG plus the page name.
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
        // Each tab's page is the fragment tagged "index=" plus its position.
        return fragment("index=" + index);
    }
}
