package com.lanrilix;

import static com.lanrilix.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.shopapi.stub.ShopApiServer;

import java.util.Map;
import java.util.function.Predicate;

/** Steps of the page tests: find views on screen, and read what the server got since a step began. */
public final class PageSteps {

    /**
     * Index into the server's request list where the current step began.
     */
    private static int mark;

    /**
     * Depth-first search that checks v itself first; returns the first match, or null.
     */
    public static View find(View v, Predicate<View> test) {
        if (test.test(v))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null)
                return found;
        }
        return null;
    }

    public static View find(Activity a, Predicate<View> test) {
        return find(a.getWindow().getDecorView(), test);
    }

    /** The shown list row holding text. */
    public static View row(Activity a, String text) {
        // A row is a direct child of a list view.
        return find(a, v -> v.getParent() instanceof AbsListView && texts(v).contains(text));
    }

    public static boolean shows(Activity a, String text) {
        // Matches against the list's joined string, so a text can also match across ", " between
        // two views.
        return texts(a.getWindow().getDecorView()).toString().contains(text);
    }

    /** Begins a step: sent() looks at what the server gets from here on. */
    public static void step() throws Exception {
        // Also starts the server if this is the first use.
        mark = server().requests.size();
    }

    private static ShopApiServer.Request since(String api) {
        synchronized (server.requests) {
            for (ShopApiServer.Request q : server.requests.subList(mark, server.requests.size()))
                if (q.api.equals(api))
                    return q;
        }
        return null;
    }

    /**
     * Set by sent and wasSent before since reads it.
     */
    private static ShopApiServer server;

    /** The params of the step's first request to api, once its reply had time to be shown. */
    public static Map<String, String> sent(String api) throws Exception {
        server = server();
        // Fails with the API name if nothing is sent within about ten seconds.
        assertTrue(api + " not sent", idleUntil(() -> since(api) != null));
        // Gives the reply time to be shown before the caller checks the screen.
        settle();
        return since(api).params;
    }

    /** Whether the step sent api (after letting it go out). */
    public static boolean wasSent(String api) throws Exception {
        server = server();
        settle();
        return since(api) != null;
    }

    private PageSteps() {
    }
}
