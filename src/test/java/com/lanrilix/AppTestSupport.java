package com.lanrilix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrilix.main.MainActivity;
import com.lanrilix.main.WelcomeActivity;
import com.shopapi.stub.ShopApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as Android would, against the in-process replacement API server. */
public final class AppTestSupport {

    /**
     * One server for the whole JVM, shared by every test class; the proxy settings are never
     * reset.
     */
    private static ShopApiServer server;

    /** The replacement server, started once and set as the HTTP proxy the app uses. */
    public static ShopApiServer server() throws Exception {
        if (server == null) {
            server = new ShopApiServer();
            // Port 0 picks a free port, and start returns the port actually bound.
            int port = server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        return server;
    }

    /** Runs the main looper while request threads work, until done holds (about ten seconds at most). */
    public static boolean idleUntil(BooleanSupplier done) {
        // 1000 rounds of a 10 ms sleep come to about ten seconds, plus the time spent idling.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        }
        return false;
    }

    /** Lets the requests that a step started come back and be shown (about half a second). */
    public static void settle() {
        // An array, because the lambda can only change an effectively final variable; 50 rounds
        // come to about half a second, and the wait never ends early.
        int[] round = {0};
        idleUntil(() -> ++round[0] >= 50);
    }

    /** Scrolls a list from its top to its last row, which asks for the next page. */
    public static void scrollToLast(ListView list) {
        // Selecting the top first makes the move to the last row a real scroll.
        list.setSelection(0);
        settle();
        // An empty list would select -1.
        list.setSelection(list.getCount() - 1);
        settle();
    }

    public static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the reply counted by the server's request list to be received. */
    public static boolean waitForRequest(String api) throws Exception {
        return idleUntil(() -> requestCount(api) > 0);
    }

    public static int requestCount(String api) {
        int n = 0;
        // Server threads add to the list, so it is read under its lock; server() must have run
        // first, or server is null.
        synchronized (server.requests) {
            for (ShopApiServer.Request r : server.requests) {
                if (r.api.equals(api)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The launcher's splash, then the main screen it opens. */
    public static MainActivity startApp() throws Exception {
        server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash opens MainActivity 2 s after its start once the version reply is in, else at 10 s.
        idleUntil(() -> {
            idleFor(20);
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        // If nothing was started this returns null.
        return (MainActivity) openNext();
    }

    /** Builds the activity that the app last started, as Android would bring it up. */
    @SuppressWarnings("unchecked")
    public static Activity openNext() throws Exception {
        // Taking the intent consumes it, so each started activity is opened only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The intent must name a component, or this throws.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the activity posted while starting up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the shown text views under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // GONE and INVISIBLE views are skipped along with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; order is depth first.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private AppTestSupport() {
    }
}
