/*
 * Checks, under Robolectric, how MyFragmentActivity hosts MyFragment fragments. Probe appends a
 * word to its log for each lifecycle callback, and Host commits one Probe tagged "first" into the
 * content frame during onCreate. The tests drive the activity through its controller or the
 * fragment manager and then compare logs, view parents and the current fragment. They cover the
 * plain lifecycle, hide and show, finish, the back stack, a fragment tag inflated from a layout,
 * and a ViewPager paged by swipe and by a PagerSlidingTabStrip tab.
 */
package android.mysupport.v4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.mysupport.v4.view.PagerAdapter;
import android.mysupport.v4.view.ViewPager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenvatix.app.baseFragment.MyFragment;
import com.fenvatix.ui.MyView.PagerSlidingTabStrip;
import com.lorrilor.meila.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Fragments hosted by a MyFragmentActivity, and the pager with its tab strip. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHostTest {
    /**
     * Each entry is a word followed by a space, so a run reads like "create view created resume ";
     * logging "release" shows where MyFragment calls onReleaseSource relative to pause, stop and
     * destroy.
     */
    public static class Probe extends MyFragment {
        final StringBuilder log = new StringBuilder();
        @Override public void onCreate(Bundle b) { super.onCreate(b); log.append("create "); }
        @Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { log.append("view "); return new FrameLayout(getActivity()); }
        @Override public void onActivityCreated(Bundle b) { super.onActivityCreated(b); log.append("created "); }
        @Override public void onResume() { super.onResume(); log.append("resume "); }
        @Override public void onPause() { super.onPause(); log.append("pause "); }
        @Override public void onStop() { super.onStop(); log.append("stop "); }
        @Override public void onDestroy() { super.onDestroy(); log.append("destroy "); }
        @Override public void onHiddenChanged(boolean hidden) { log.append(hidden ? "hide " : "show "); }
        @Override public void onReleaseSource() { log.append("release "); }
    }

    public static class Host extends MyFragmentActivity {
        Probe first;

        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            first = add(getSupportFragmentManager().beginTransaction(), "first");
        }
        @Override public void onReleaseSource() { }
    }

    /**
     * The two add overloads serve different tests: this one puts a pager page into its container
     * and returns it, so instantiateItem can use the view itself as the key object, and the next
     * one creates a Probe and commits it into the content frame.
     */
    private static View add(ViewGroup group, View page) {
        group.addView(page);
        return page;
    }

    private static Probe add(FragmentTransaction ft, String tag) {
        Probe p = new Probe();
        ft.add(android.R.id.content, p, tag).commit();
        return p;
    }

    @Test
    public void fragmentsFollowTheActivityLifecycle() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).create();
        Probe first = controller.get().first;
        // After create() alone, the fragment has run onCreate and onCreateView but not yet
        // onActivityCreated.
        assertEquals("create view ", first.log.toString());
        controller.start().resume();
        assertTrue(first.isResumed());
        controller.pause().stop().destroy();
        assertEquals("create view created resume pause stop release destroy ", first.log.toString());
    }

    @Test
    public void hideShowRemoveAndIndexZeroFinishesTheActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Probe second = add(fm.beginTransaction(), "second");
        View secondView = second.getView();
        assertSame(host.findViewById(android.R.id.content), secondView.getParent());
        assertEquals("create view created resume ", second.log.toString());

        fm.beginTransaction().hide(host.first).commit();
        assertEquals(View.GONE, host.first.getView().getVisibility());
        fm.beginTransaction().show(host.first).commit();
        // Hide and show reach the fragment only through onHiddenChanged; hide also sets its view
        // to GONE and show restores VISIBLE.
        assertTrue(host.first.log.toString().endsWith("hide show "));
        assertEquals(View.VISIBLE, host.first.getView().getVisibility());

        second.finish();
        assertNull(fm.findFragmentByTag("second"));
        assertNull(secondView.getParent());
        // Finishing second removes it from the manager and detaches its view. Here release comes
        // between pause and stop, whereas a back-stack pop and an activity destroy log it after
        // stop.
        assertTrue(second.log.toString().endsWith("resume pause release stop destroy "));
        assertFalse(host.isFinishing());
        // Finishing first, the fragment added in the host's onCreate, finishes the whole activity,
        // unlike finishing second above.
        host.first.finish();
        assertTrue(host.isFinishing());
    }

    @Test
    public void backPopsTheTransactionPutOnTheBackStack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        // Because this transaction is on the back stack, onBackPressed pops it and "first" becomes
        // current again instead of the activity finishing.
        Probe regin = add(fm.beginTransaction().addToBackStack(""), "regin");
        assertSame(regin, fm.findFragmentById(android.R.id.content));
        host.onBackPressed();
        assertSame(host.first, fm.findFragmentById(android.R.id.content));
        assertTrue(regin.log.toString().endsWith("pause stop release destroy "));
        assertTrue(host.first.isResumed());
        assertFalse(host.isFinishing());
    }

    @Test
    public void fragmentTagOfALayoutBecomesAFragment() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Creating a view for the tag name "fragment" goes through the activity's inflater
        // factory, which instantiates the named Probe, registers it under the given id and returns
        // its view.
        View view = host.getLayoutInflater().tryCreateView(new LinearLayout(host), "fragment", host, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.name, Probe.class.getName())
                .addAttribute(android.R.attr.id, "@id/fh20_tabs_fragment").build());
        Probe tabs = (Probe) host.getSupportFragmentManager().findFragmentById(R.id.fh20_tabs_fragment);
        assertSame(view, tabs.getView());
        assertEquals("create view created resume ", tabs.log.toString());
    }

    @Test
    public void pagerPagesBySwipeAndByTabs() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StringBuilder pages = new StringBuilder();
        StringBuilder seen = new StringBuilder();
        ViewPager pager = new ViewPager(host, null);
        // The adapter logs "+p" when it builds a page and "-p" when it drops one, so pages traces
        // which pages the pager keeps around the current one.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 4; }
            @Override public CharSequence getPageTitle(int p) { return "t" + p; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(View container, int p) {
                pages.append("+" + p);
                return add((ViewGroup) container, new TextView(host));
            }
            @Override public void destroyItem(View container, int p, Object object) {
                pages.append("-" + p);
                ((ViewGroup) container).removeView((View) object);
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(host, null);
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int p) { seen.append("page" + p + " "); }
            @Override public void onPageScrolled(int p, float offset, int pixels) { }
            @Override public void onPageScrollStateChanged(int state) { seen.append("state" + state + " "); }
        });
        // At 480 px wide, only the current page 0 and its neighbour 1 are built.
        pager.layout(0, 0, 480, 800);
        assertEquals("+0+1", pages.toString());

        long t = SystemClock.uptimeMillis();
        // The drag runs from x=400 to x=100, 300 px in three steps, and moves one page forward.
        // The listener sees dragging (1), page 1 selected, then settling (2), and page 2 is built
        // as the new neighbour.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int i = 1; i <= 3; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 - 100 * i, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("state1 page1 state2 ", seen.toString());
        assertEquals("+0+1+2", pages.toString());

        // The strip's first child holds one tab view per page, so child 3 is the tab titled "t3".
        TextView tab3 = (TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(3);
        assertEquals("t3", tab3.getText().toString());
        tab3.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tab3.isSelected());
        assertEquals("state1 page1 state2 page3 state0 ", seen.toString());
        // Jumping from page 1 to page 3 drops pages 1 and 0 and builds page 3, while page 2 stays
        // as its neighbour; the scroll ends at 3 × 480 = 1440 px.
        assertEquals("+0+1+2-1-0+3", pages.toString());
        assertEquals(3 * 480, pager.getScrollX());
    }
}
