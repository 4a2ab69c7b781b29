/*
 * Tests the yellow-pages screens against ConvArea: YellowPageMain (search box and category tiles),
 * YellowPageSecond (sub-categories) and YellowPageActivity (entries with paging, refresh, search
 * and calling). It also holds the static helpers that RouteActivityTest and ReportNewsActivityTest
 * reuse. The helpers separate what the ListView has been told (rows) from what the adapter holds
 * now (adapterRows). They also separate running the UI thread (waitFor) from waiting without
 * running it (answered, joinWorkers), so tests can show that worker threads never change list data
 * themselves.
 */
package com.zennevia.palmhi.conveniency;

import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.pullrefresh.PullDownView;

import stubserver.ConvArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YellowPagesTest {

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	/** Data rows the list holds (as the ListView knows them). */
	static int rows(ListView lv) {
		// Returns -1 while no adapter is set, which keeps not loaded distinct from an empty list
		// (0).
		return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Data rows the screen's adapter holds now: the ListView learns them at the adapter's next notice. */
	static int adapterRows(ListView lv) {
		// ListView.getCount keeps the count from the adapter's last change notice, while
		// adapter.getCount is live; the two differ until the UI thread runs.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Runs the UI thread, then waits (not running it) until a worker's answer waits there. */
	static void answered() throws InterruptedException {
		// Drains the looper first so only a new post ends the wait. It waits at most 200 × 50 ms
		// and returns without failing on timeout.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(50);
	}

	/** Waits for the worker threads of class cls to end, not running the UI thread. */
	static void joinWorkers(Class<?> cls) throws InterruptedException {
		// Scans all live threads; a worker is found only if it is a Thread subclass of cls and has
		// already started. Each one gets up to 10 s.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (cls.isInstance(t))
				t.join(10000);
	}

	/** Row i of the list, drawn by the screen's adapter into convert (null: a new row). */
	static View row(ListView lv, int i, View convert) {
		// getView is called on the list's own adapter with the header offset, so a row is drawn
		// without any layout pass.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), convert, lv);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the list's "more" footer. */
	static void tapMore(PullDownView p) {
		ListView lv = p.getListView();
		// For the last position, the list's header-and-footer adapter returns the footer view
		// itself, so the real footer is clicked even when it is off screen.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		((View) footer.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
	}

	/** One long drag down: scrolls the list back to its top, pulls the header out and lets go. */
	static void pull(PullDownView p) {
		long t = SystemClock.uptimeMillis();
		// Touch down at y = 100, moves every 20 px to y = 1100 with timestamps t + y, release at t
		// + 1200: a 1000 px drag, long enough to scroll to the top and pull the header fully.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int y = 120; y <= 1100; y += 20)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, 1100, 0));
	}

	public static Intent intent(Class<?> cls) {
		// Explicit intent on the application context, with no extras.
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	private YellowPageActivity entries(Intent i) throws InterruptedException {
		YellowPageActivity a = Robolectric.buildActivity(YellowPageActivity.class, i).setup().get();
		ListView lv = ((PullDownView) a.findViewById(R.id.list_yellow_page)).getListView();
		// Entries arrive from a worker, so the wait lasts until the adapter is set.
		waitFor(() -> lv.getAdapter() != null);
		return a;
	}

	private ListView list(Activity a) {
		return ((PullDownView) a.findViewById(R.id.list_yellow_page)).getListView();
	}

	@Test
	public void homeSearchOpensEntriesOfKeyword() throws Exception {
		YellowPageMain home = Robolectric.buildActivity(YellowPageMain.class).setup().get();
		((EditText) home.findViewById(R.id.editText_yp_search)).setText(" 医院 ");
		home.findViewById(R.id.btn_yp_search).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(YellowPageActivity.class.getName(), next.getComponent().getClassName());
		// The keyword is passed on trimmed.
		assertEquals("医院", next.getStringExtra(CST.YEP_SEARCH_KEY));
		ListView lv = list(entries(next));
		assertEquals(2, rows(lv));
		assertEquals("海南省人民医院", text(row(lv, 0, null), R.id.item_yp_company_name));
	}

	@Test
	public void homeEmptyKeywordDoesNothing() {
		YellowPageMain home = Robolectric.buildActivity(YellowPageMain.class).setup().get();
		((EditText) home.findViewById(R.id.editText_yp_search)).setText("   ");
		// A whitespace-only keyword starts nothing.
		home.findViewById(R.id.btn_yp_search).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeTilesOpenCategories() {
		YellowPageMain home = Robolectric.buildActivity(YellowPageMain.class).setup().get();
		home.findViewById(R.id.lt_yp_government).performClick();
		Intent gov = shadowOf(home).getNextStartedActivity();
		assertEquals(YellowPageActivity.class.getName(), gov.getComponent().getClassName());
		// The government tile opens entries directly, with first id 1 and second id 0.
		assertEquals("1", gov.getStringExtra(CST.YEP_FIRST_ID));
		assertEquals("0", gov.getStringExtra(CST.YEP_SECOND_ID));
		int[] tiles = { R.id.lt_yp_people, R.id.lt_yp_hotel, R.id.lt_yp_restaurant, R.id.lt_yp_amusement };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(YellowPageSecond.class.getName(), next.getComponent().getClassName());
			// The other four tiles open YellowPageSecond with second ids 2 to 5, in the order of
			// tiles.
			assertEquals(String.valueOf(i + 2), next.getStringExtra(CST.YEP_SECOND_ID));
		}
	}

	@Test
	public void subCategoriesListAndOpenTheirEntries() throws Exception {
		YellowPageSecond a = Robolectric.buildActivity(YellowPageSecond.class,
				intent(YellowPageSecond.class).putExtra(CST.YEP_SECOND_ID, "2")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listYpSecond);
		waitFor(() -> lv.getAdapter() != null);
		// This plain ListView has no header or footer, so its count is the two sub-categories.
		assertEquals(2, lv.getCount());
		assertEquals("医院诊所", text(row(lv, 1, null), R.id.item_tv_yp_id));
		// Item 1 is opened with first id 2 and second id 22, without any row view being needed.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(YellowPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra(CST.YEP_FIRST_ID));
		assertEquals("22", next.getStringExtra(CST.YEP_SECOND_ID));
		ListView entries = list(entries(next));
		assertEquals(2, rows(entries));
		assertEquals("海口市人民医院", text(row(entries, 1, null), R.id.item_yp_company_name));
	}

	@Test
	public void subCategoriesFromAFailingServerCloseTheProgress() throws Exception {
		ConvArea.failing = true;
		Robolectric.buildActivity(YellowPageSecond.class, intent(YellowPageSecond.class).putExtra(CST.YEP_SECOND_ID, "2")).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog progress = ShadowDialog.getLatestDialog();
		// When the server fails, the progress dialog must still close.
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void entriesFirstPageThenMore() throws Exception {
		YellowPageActivity a = entries(intent(YellowPageActivity.class).putExtra(CST.YEP_FIRST_ID, "1").putExtra(CST.YEP_SECOND_ID, "0"));
		ListView lv = list(a);
		assertEquals(30, rows(lv));
		tapMore((PullDownView) a.findViewById(R.id.list_yellow_page));
		// The second page adds 6 entries, so the last row is index 35.
		waitFor(() -> rows(lv) == 36);
		assertEquals("海口市秀英区城市管理局", text(row(lv, 35, null), R.id.item_yp_company_name));
	}

	@Test
	public void pullRefreshReloadsFirstPage() throws Exception {
		YellowPageActivity a = entries(intent(YellowPageActivity.class).putExtra(CST.YEP_FIRST_ID, "1").putExtra(CST.YEP_SECOND_ID, "0"));
		ListView lv = list(a);
		PullDownView pd = (PullDownView) a.findViewById(R.id.list_yellow_page);
		tapMore(pd);
		waitFor(() -> rows(lv) == 36);
		pull(pd);
		answered();
		assertEquals(36, adapterRows(lv)); // the UI thread puts the new page in
		waitFor(() -> rows(lv) == 30);
		// ConvArea.failing makes the next refresh fail.
		ConvArea.failing = true; // a failed refresh keeps the rows, and "more" still works
		pull(pd);
		answered();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, rows(lv));
		ConvArea.failing = false;
		tapMore(pd);
		waitFor(() -> rows(lv) == 36);
	}

	@Test
	public void searchAgainFromItsOwnBoxAndNoEntriesHint() throws Exception {
		YellowPageActivity a = entries(intent(YellowPageActivity.class).putExtra(CST.YEP_FIRST_ID, "2").putExtra(CST.YEP_SECOND_ID, "21"));
		assertEquals(2, rows(list(a)));
		((EditText) a.findViewById(R.id.editText_yp_search)).setText("供电");
		a.findViewById(R.id.btn_yp_search).performClick();
		// Joining the search workers without running the UI thread shows the adapter still holding
		// the old rows.
		joinWorkers(YellowPageActivity.getYellowPageThread.class);
		assertEquals(2, adapterRows(list(a))); // the UI thread puts the new rows in
		waitFor(() -> rows(list(a)) == 1);
		assertEquals("海口市供电局营业厅", text(row(list(a), 0, null), R.id.item_yp_company_name));
		// The hint stays hidden while there are results.
		assertEquals(View.GONE, a.findViewById(R.id.tv_yp_error_hint).getVisibility());
		((EditText) a.findViewById(R.id.editText_yp_search)).setText("没有这家");
		a.findViewById(R.id.btn_yp_search).performClick();
		waitFor(() -> rows(list(a)) == 0);
		// An empty search shows the hint.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_yp_error_hint).getVisibility());
	}

	@Test
	public void callButtonOffersEachNumberAndDials() throws Exception {
		YellowPageActivity a = entries(intent(YellowPageActivity.class).putExtra(CST.YEP_FIRST_ID, "2").putExtra(CST.YEP_SECOND_ID, "22"));
		// The call button belongs to a row drawn directly by getView; the dialog it opens has the
		// company as title and lists its numbers.
		row(list(a), 0, null).findViewById(R.id.item_button_yp_call).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("海南省人民医院", ((TextView) d.findViewById(R.id.tv_dialogModel_title)).getText().toString());
		ListView phones = (ListView) d.findViewById(R.id.list_dialogModel);
		assertEquals(2, phones.getCount());
		assertEquals("0898-68622120", text(phones.getAdapter().getView(1, null, phones), R.id.listitem_tv_telNum));
		// Tapping number 1 dials that number and closes the dialog.
		phones.performItemClick(null, 1, 1);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0898-68622120", call.getDataString());
		assertTrue(!d.isShowing());
	}

	@Test
	public void recycledRowShowsAddressAgain() throws Exception {
		ListView lv = list(entries(intent(YellowPageActivity.class).putExtra(CST.YEP_FIRST_ID, "1").putExtra(CST.YEP_SECOND_ID, "0")));
		View r = row(lv, 4, null); // the fifth entry has no address
		assertEquals(View.GONE, r.findViewById(R.id.item_yp_adr).getVisibility());
		// Row 5 is drawn into row 4's view, so the adapter must make the address visible again,
		// not only hide it.
		r = row(lv, 5, r);
		assertEquals(View.VISIBLE, r.findViewById(R.id.item_yp_adr).getVisibility());
		assertEquals("地址：海口市秀英区政务中心6号窗口", text(r, R.id.item_yp_adr));
	}
}
