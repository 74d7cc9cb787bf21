/*
 * Tests the pull-to-refresh widgets in Robolectric with hand-built touch streams. list() builds a
 * 30-row list inside an activity and lays it out at 480 by 800, drag() sends a down, two moves and
 * an up starting at y 50, and header() reads the widget's first child as the header text. The
 * fields calls and listFirstSeen are shared by a test's listeners and start fresh in each test
 * instance JUnit creates. The tests check when the refresh and last-item callbacks fire, what the
 * header shows, and that the list still scrolls after it is cleared and given a new listener.
 */
package com.fenvatix.ui.widget.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenvatix.ui.Listview.MyListView;
import com.fenvatix.ui.Listview.MyScrollView;
import com.fenvatix.ui.Listview.SuiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private int calls;
	/**
	 * Stays -1 until the adapter's getFirstAblePosition hook reports a position.
	 */
	private int listFirstSeen = -1;

	/** 30 rows of 50 px on screen (a list takes touches only then), laid out on 480 x 800. */
	private PullToRefreshListView list() {
		PullToRefreshListView view = new PullToRefreshListView(context, null);
		MyListView lv = view.getRefreshableView();
		lv.setAdapter(new SuiteHelper.MyBaseAdapter(lv) {
			public int getCount() { return 30; }
			public Object getItem(int position) { return Integer.valueOf(position); }
			public long getItemId(int position) { return position; }
			public void setViewData(int position, View convertView, ViewGroup parent, SuiteHelper.Holder holder) { }
			public void onStartImage(int position, View view, SuiteHelper.Holder holder) { }
			// Records the first position the adapter reports, for the scroll-listener check in
			// reachingTheLastItemAsksOnce.
			protected void getFirstAblePosition(int first, int visibleCount) { listFirstSeen = first; }
			public SuiteHelper.Holder createNewHolder() {
				return new SuiteHelper.Holder() {
					public View getHolderView(ViewGroup parent, int position) {
						TextView row = new TextView(context);
						// 30 rows of 50 px make 1500 px, taller than the 800 px view, so the list
						// scrolls and its last row starts off screen.
						row.setLayoutParams(new AbsListView.LayoutParams(480, 50));
						return row;
					}
				};
			}
		});
		// Attaching the view to an activity's window gives it a real parent before the manual
		// layout below.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		layout(view);
		return view;
	}

	/**
	 * Measures and lays out at exactly 480 by 800; it is called again after each setSelection so
	 * rows are placed before the next check.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private static void drag(View view, float toY) {
		long t = SystemClock.uptimeMillis();
		// Moves go from 50 to 70 and then to toY, so the total pull is toY - 50: 40 px for 90 and
		// 350 px for 400. The up repeats toY, so the release adds no movement.
		float[] ys = { 50, 70, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Events share down time t, are 20 ms apart and sit at x 100.
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private static TextView header(PullToRefreshBase<?> view) {
		return (TextView) view.getChildAt(0);
	}

	@Test
	public void pullDownAtTheTopRefreshesUntilComplete() {
		PullToRefreshListView view = list();
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<MyListView> refreshView) {
				calls++;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("中午");
			}
			public void onPullUpToRefresh(PullToRefreshBase<MyListView> refreshView) { }
		});

		drag(view, 90); // short of the threshold
		assertEquals(0, calls);
		// A pull that does not refresh leaves the header hidden once the touch ends.
		assertEquals(View.GONE, header(view).getVisibility());

		// A 350 px pull passes the threshold and fires onPullDownToRefresh once; the label the
		// listener sets shows under the loading text.
		drag(view, 400);
		assertEquals(1, calls);
		assertEquals(View.VISIBLE, header(view).getVisibility());
		assertEquals("正在加载…\n中午", header(view).getText().toString());
		view.onRefreshComplete();
		assertEquals(View.GONE, header(view).getVisibility());

		view.getRefreshableView().setSelection(10); // no longer at the top
		layout(view);
		// This pull starts away from the top, so it must not refresh; the final check confirms
		// calls stays 1.
		drag(view, 400);
		view.getRefreshableView().setSelection(0);
		layout(view);
		// Back at the top, DISABLED mode alone must block the pull; the final check covers both
		// drags.
		view.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(view, 400);
		assertEquals(1, calls);
	}

	@Test
	public void reachingTheLastItemAsksOnce() {
		PullToRefreshListView view = list();
		view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				calls++;
			}
		});
		// With row 5 first, the 800 px view shows rows 5 to 20, so row 29 is hidden and the
		// listener stays quiet.
		view.getRefreshableView().setSelection(5);
		layout(view);
		assertEquals(0, calls);
		// Selecting 29 and then scrolling 10 px both leave the last row in view; exactly one call
		// is expected across the two.
		view.getRefreshableView().setSelection(29);
		layout(view);
		view.getRefreshableView().scrollListBy(-10); // a scroll that keeps the last item in view
		assertEquals(1, calls);
		// The list's own scroll listener still hears the scrolling.
		assertEquals(view.getRefreshableView().getFirstVisiblePosition(), listFirstSeen);
	}

	@Test
	public void scrollViewTakesTheChildrenAndRefreshes() {
		PullToRefreshScrollView view = new PullToRefreshScrollView(context, null);
		TextView page = new TextView(context);
		page.setText("page");
		// Adding to the widget should place page inside the refreshable scroll view, as assertSame
		// checks. At 2000 px it is taller than the 800 px layout.
		view.addView(page, new ViewGroup.LayoutParams(480, 2000));
		assertSame(view.getRefreshableView(), page.getParent());
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
			public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				calls++;
			}
		});
		layout(view);
		// At scroll position 0, a 350 px pull calls the single-method OnRefreshListener.
		drag(view, 400);
		assertEquals(1, calls);
	}

	@Test
	public void listKeepsWorkingAfterClearingAndWithAFreshScrollListener() {
		PullToRefreshListView view = list();
		MyListView lv = view.getRefreshableView();
		// Rows cleared of their holders come back through the adapter when the list moves on.
		lv.clearListView();
		lv.setSelection(10);
		layout(view);
		assertEquals(10, lv.getFirstVisiblePosition());
		// A scroll listener set after the adapter (it has no adapter) hears a scroll to its end.
		lv.setOnScrollListener(new MyListView(context).getMyScrollListener());
		// 200 px is four 50 px rows, so from row 10 the first visible row should move past 10.
		// Idling the main looper for a second lets the 100 ms scroll finish.
		lv.smoothScrollBy(200, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(lv.getFirstVisiblePosition() > 10);
	}
}
