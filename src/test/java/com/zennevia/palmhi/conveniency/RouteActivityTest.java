/*
 * Tests RouteActivity in browse mode (no word extra) and search mode (a word extra), using list
 * helpers shared from YellowPagesTest. Results come from ConvArea: the first page has 30 routes
 * and "more" adds 5. The tests separate work done by worker threads from work done on the UI
 * thread, to show that new rows reach the list only when the main looper runs. They also check
 * that a failed refresh keeps the old rows.
 */
package com.zennevia.palmhi.conveniency;

import static com.zennevia.palmhi.conveniency.YellowPagesTest.adapterRows;
import static com.zennevia.palmhi.conveniency.YellowPagesTest.answered;
import static com.zennevia.palmhi.conveniency.YellowPagesTest.joinWorkers;
import static com.zennevia.palmhi.conveniency.YellowPagesTest.pull;
import static com.zennevia.palmhi.conveniency.YellowPagesTest.row;
import static com.zennevia.palmhi.conveniency.YellowPagesTest.rows;
import static com.zennevia.palmhi.conveniency.YellowPagesTest.tapMore;
import static com.zennevia.palmhi.conveniency.YellowPagesTest.text;
import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.pullrefresh.PullDownView;

import stubserver.ConvArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	private RouteActivity open(Intent i) throws InterruptedException {
		RouteActivity a = Robolectric.buildActivity(RouteActivity.class, i).setup().get();
		// The adapter is set once the first answer has been handled, so tests start with rows in
		// place.
		waitFor(() -> list(a).getAdapter() != null);
		return a;
	}

	private static PullDownView pdv(RouteActivity a) {
		return (PullDownView) a.findViewById(R.id.list_route);
	}

	private static ListView list(RouteActivity a) {
		return pdv(a).getListView();
	}

	private static Intent search(String word) {
		return YellowPagesTest.intent(RouteActivity.class).putExtra("word", word);
	}

	@Test
	public void browseThenMoreShowsTheNextPage() throws Exception {
		// A null intent gives no word extra, so the screen browses all routes.
		RouteActivity a = open(null);
		ListView lv = list(a);
		assertEquals(30, rows(lv));
		View r = row(lv, 0, null);
		assertEquals("1路", text(r, R.id.item_tv_route_subject));
		assertEquals("首班6:30 末班22:00 票价1元", text(r, R.id.item_tv_route_brief));
		// The info text is two lines, one route direction on each.
		assertEquals("秀英港-万绿园-美兰机场\n美兰机场-万绿园-秀英港", text(r, R.id.item_tv_route_info));
		tapMore(pdv(a));
		// waitFor runs the looper until the five appended rows are counted.
		waitFor(() -> rows(lv) == 35); // the list is told of the appended rows
		assertEquals("35路", text(row(lv, 34, null), R.id.item_tv_route_subject));
	}

	@Test
	public void pullRefreshReloadsFirstPage() throws Exception {
		RouteActivity a = open(null);
		tapMore(pdv(a));
		waitFor(() -> rows(list(a)) == 35);
		pull(pdv(a));
		// answered returns once the worker's result is queued on the main looper but not yet run.
		answered();
		// The adapter still holds both old pages, so the worker has not changed the list data
		// itself.
		assertEquals(35, adapterRows(list(a))); // the UI thread puts the new page in
		waitFor(() -> rows(list(a)) == 30);
		ConvArea.failing = true; // a failed refresh keeps the rows, and "more" still works
		pull(pdv(a));
		answered();
		// Runs whatever the failed refresh posted; the 30 rows must survive it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, rows(list(a)));
		ConvArea.failing = false;
		tapMore(pdv(a));
		waitFor(() -> rows(list(a)) == 35);
	}

	@Test
	public void searchOpensSearchScreenThatSearchesInPlace() throws Exception {
		RouteActivity tab = open(null);
		((EditText) tab.findViewById(R.id.editText_Search_route)).setText("1路");
		tab.findViewById(R.id.btn_search_route).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1路", next.getStringExtra("word"));

		RouteActivity a = open(next);
		// The bottom menu is shown only on the search screen.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lt_buttom_menu).getVisibility());
		assertEquals(4, rows(list(a))); // 1, 11, 21, 31
		assertEquals("31路", text(row(list(a), 3, null), R.id.item_tv_route_subject));
		tapMore(pdv(a)); // a new search starts again at its first page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the footer is laid out before the search replaces the rows
		((EditText) a.findViewById(R.id.editText_Search_route)).setText("35路");
		a.findViewById(R.id.btn_search_route).performClick();
		// Waits for every search worker to end, without running the UI thread.
		joinWorkers(RouteActivity.getRouteThread.class);
		// The old four rows remain until the UI thread runs.
		assertEquals(4, adapterRows(list(a))); // the UI thread puts the new rows in
		waitFor(() -> rows(list(a)) == 1);
		// Searching in place starts no new screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noRoutesShowsHint() throws Exception {
		// A word with no matches gives 0 rows and shows the error hint.
		RouteActivity a = open(search("999路"));
		assertEquals(0, rows(list(a)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_route_error_hint).getVisibility());
	}
}
