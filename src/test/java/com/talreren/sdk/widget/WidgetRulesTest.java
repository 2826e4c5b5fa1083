/*
 * Drives three SDK widgets under Robolectric with synthetic touches and clicks: the wizard pager's
 * per-page swipe limits, the pull-to-refresh list's single outstanding refresh, and the adapter
 * that keeps at most one list row expanded. Each test gets a fresh plain activity from setUp, puts
 * the widget on screen with show so it is measured and laid out, then drives it with drag or
 * performClick and checks the result. Both drag and show drain the main looper, so queued
 * scrolling, layout and listener work has run before any assertion.
 */
package com.talreren.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talreren.sdk.R;
import com.talreren.sdk.adapter.slideexpandable.SlideExpandableListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of the SDK widgets the wizard, the chat and the lists rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

	/**
	 * Rebuilt before every test, so no content view or widget state carries over from one test to
	 * the next.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Drags a finger over the view from (x0, y0) to (x1, y1) in ten steps. */
	private static void drag(View view, float x0, float y0, float x1, float y1) {
		// Every event of the gesture shares this down time, which ties the moves and the up to the
		// same touch.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten evenly spaced moves, 10 ms apart; for a drag from 0.9 to 0.1 of the width, each step
		// covers 0.08 of the width, so the widget sees a steady drag rather than a single jump.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		// Lets the settle animation and posted callbacks run, so the final page or listener call
		// is in place when the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(View view) {
		// Setting the view as content and idling gives it a real size; the pager test takes its
		// drag coordinates from getWidth and getHeight, which are zero before layout.
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wizardPagerSwipesOnlyBetweenItsLimits() {
		WLViewPager pager = new WLViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(activity);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		show(pager);
		// Coordinates are fractions of the laid-out size, so dragging from 0.9 to 0.1 of the width
		// at mid-height is a full right-to-left swipe toward the next page.
		float w = pager.getWidth(), y = pager.getHeight() / 2f;

		pager.setUnScrollPage(0); // page 0 not answered yet
		drag(pager, w * 0.9f, y, w * 0.1f, y);
		assertEquals(0, pager.getCurrentItem());

		// Moving the limit to page 1 allows one forward swipe from 0 to 1, and the next swipe
		// stops there: the limit is the last page a swipe may reach.
		pager.setUnScrollPage(1);
		drag(pager, w * 0.9f, y, w * 0.1f, y);
		assertEquals(1, pager.getCurrentItem());
		drag(pager, w * 0.9f, y, w * 0.1f, y);
		assertEquals(1, pager.getCurrentItem());

		pager.setUnScrollLeftPage(1); // answered pages before it are closed
		// A left-to-right drag heads back toward page 0, but the left limit at 1 keeps the pager
		// on page 1.
		drag(pager, w * 0.1f, y, w * 0.9f, y);
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(2); // the code itself is not limited
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void chatListRefreshesOnlyAfterAPullPastItsHeader() {
		DragRefreshListView list = new DragRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }));
		// Kept in an array so the anonymous listener can increment it; it counts onRefresh calls.
		final int[] refreshes = { 0 };
		list.setonRefreshListener(new DragRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(DragRefreshListView view) {
				refreshes[0]++;
			}

			@Override
			public void onStartLoading() {
			}
		});
		show(list);

		// A 10-pixel pull that starts near the top does not get past the header, so no refresh
		// fires.
		drag(list, 50, 5, 50, 15);
		assertEquals(0, refreshes[0]);
		// Pulling down to y 400 goes past the header and triggers exactly one refresh.
		drag(list, 50, 5, 50, 400);
		assertEquals(1, refreshes[0]);

		drag(list, 50, 5, 50, 400); // still loading: no second request
		assertEquals(1, refreshes[0]);
		// Ends the loading state; only after this call does another long pull start a new refresh.
		list.onRefreshComplete();
		drag(list, 50, 5, 50, 400);
		assertEquals(2, refreshes[0]);
	}

	@Test
	public void slideExpandableAdapterKeepsOneRowOpen() {
		// The wrapped adapter builds each row with the two ids the expandable adapter looks up:
		// the clickable item, and the part that is shown and hidden.
		SlideExpandableListAdapter adapter = new SlideExpandableListAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(activity);
				View item = new View(activity);
				item.setId(R.id.unexpandable_item);
				row.addView(item);
				View expand = new View(activity);
				expand.setId(R.id.expandable);
				row.addView(expand);
				return row;
			}
		});
		FrameLayout parent = new FrameLayout(activity);
		// Rows come straight from the adapter with no ListView; the FrameLayout only serves as the
		// parent argument to getView.
		View row0 = adapter.getView(0, null, parent);
		View row1 = adapter.getView(1, null, parent);
		// A newly built row starts with its expandable part hidden.
		assertEquals(View.GONE, row0.findViewById(R.id.expandable).getVisibility());

		row0.findViewById(R.id.unexpandable_item).performClick();
		assertEquals(View.VISIBLE, row0.findViewById(R.id.expandable).getVisibility());

		// Opening row 1 collapses row 0, which was open, but leaves row 0's clickable item
		// visible.
		row1.findViewById(R.id.unexpandable_item).performClick();
		assertEquals(View.VISIBLE, row1.findViewById(R.id.expandable).getVisibility());
		assertEquals(View.GONE, row0.findViewById(R.id.expandable).getVisibility());
		assertEquals(View.VISIBLE, row0.findViewById(R.id.unexpandable_item).getVisibility());

		// collapseLastOpen closes the open row and returns true; the second call finds no open row
		// and returns false.
		assertTrue(adapter.collapseLastOpen());
		assertEquals(View.GONE, row1.findViewById(R.id.expandable).getVisibility());
		assertFalse(adapter.collapseLastOpen());
	}
}
