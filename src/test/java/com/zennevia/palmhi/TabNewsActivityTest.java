/*
 * Drives TabNewsActivity under Robolectric while NewsArea on StubServer supplies the news. Each
 * test starts with a reset server and wifi, builds the activity and moves its ViewPager to reach a
 * column's PullDownView. waitFor alternately runs the main looper and sleeps, so worker threads
 * that fetch pages can post their results to the UI. SharedPreferences outlive one activity within
 * a test: the offline test builds a second activity that reads the cache the first one wrote.
 * NIDS, PD_IDS and KEYS are parallel arrays indexed by pager page.
 */
package com.zennevia.palmhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_ListViewName;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;
import com.zennevia.palmhi.utils.pullrefresh.PullDownView;

import stubserver.NewsArea;
import stubserver.StubServer;

/** The news tab against the stand-in server; built alone, as a tab child is not started under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class TabNewsActivityTest {

	/**
	 * NIDS[c] is the id passed to NewsArea.column for pager page c; page 1 uses id 2, page 2 uses
	 * id 8. Reordering one of the three arrays means reordering all of them.
	 */
	static final int[] NIDS = { 1, 2, 8, 4, 9, 7 };
	/**
	 * View id of the PullDownView on each pager page, in the same order as NIDS.
	 */
	static final int[] PD_IDS = { R.id.pull_down_view_hot, R.id.pull_down_view_people, R.id.pull_down_view_house,
			R.id.pull_down_view_travel, R.id.pull_down_view_video, R.id.pull_down_view_focus };
	/**
	 * The key under NAME_NEWS that holds each page's cached rows, in the same order as NIDS.
	 */
	static final String[] KEYS = { CST_SharePreferName.NEWS_HOT, CST_SharePreferName.NEWS_PEOPLE, CST_SharePreferName.NEWS_HOUSE,
			CST_SharePreferName.NEWS_TRAVEL, CST_SharePreferName.NEWS_VIDEO, CST_SharePreferName.NEWS_FOCUS };

	@Before
	public void setUp() {
		// Starting before resetting lets every test count requests from zero;
		// scrollingToTheEndLoadsEachPageOnce asserts exact pageRequests totals.
		StubServer.start();
		StubServer.reset();
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** The active network: a type of ConnectivityManager (TYPE_MOBILE has no APN: netWorkType 3), or -1 for none. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all; otherwise the given type is reported
		// as connected.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// At most 200 rounds, each with 50 ms of looper time and 50 ms of real sleep. idleFor runs
		// delayed posts, and the sleep gives background threads real time to finish.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// The condition is read once more, so a condition met on the last round still passes.
		assertTrue("condition not reached", cond.getAsBoolean());
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static TabNewsActivity start() {
		// setup() takes the activity through create, start and resume, so its first loads begin
		// here.
		return Robolectric.buildActivity(TabNewsActivity.class).setup().get();
	}

	static ViewPager pager(TabNewsActivity act) {
		return (ViewPager) act.findViewById(R.id.viewpager);
	}

	/** Shows column c and returns its pull-down view. */
	static PullDownView column(TabNewsActivity act, int c) throws InterruptedException {
		// No smooth scroll, so the page changes at once. The pager may inflate that page's views
		// later, which is why the view is waited for.
		pager(act).setCurrentItem(c, false);
		waitFor(() -> act.findViewById(PD_IDS[c]) != null);
		return (PullDownView) act.findViewById(PD_IDS[c]);
	}

	static int rows(PullDownView pd) {
		ListView lv = pd.getListView();
		// Data rows are the list count minus the pull-down header and the footer.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	static Map<String, String> row(PullDownView pd, int i) {
		// The +1 skips the single header view, so i = 0 is the headline row.
		return (Map<String, String>) pd.getListView().getItemAtPosition(i + 1);
	}

	static PullDownView loaded(TabNewsActivity act, int c) throws InterruptedException {
		PullDownView pd = column(act, c);
		// Returns only once the first page has reached the list.
		waitFor(() -> rows(pd) > 0);
		return pd;
	}

	/**
	 * The click goes to the parent of the footer's text view; clicking the text view itself would
	 * not reach that parent.
	 */
	static void tapMore(PullDownView pd) {
		((View) pd.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
	}

	@Test
	public void eachColumnShowsItsFirstPageAndCachesIt() throws Exception {
		TabNewsActivity act = start();
		for (int c = 0; c < 6; c++) {
			PullDownView pd = loaded(act, c);
			List<String[]> items = NewsArea.column(NIDS[c]);
			// Page 0 shows items 0 to SLIDES - 1 in its slideshow, so its first list row is item
			// SLIDES. On the other pages only item 0 is the headline, so the list starts at item
			// 1.
			int head = c == 0 ? NewsArea.SLIDES : 1;
			// One headline row plus one page of items.
			assertEquals(1 + NewsArea.PAGE, rows(pd));
			assertEquals(CST.TOUTIAO, row(pd, 0).get(CST_ListViewName.ROW_INDEX_NEWS));
			assertEquals(items.get(0)[1], row(pd, 0).get(CST_ListViewName.TV_TITLE_NEWS));
			assertEquals(items.get(head)[1], row(pd, 1).get(CST_ListViewName.TV_TITLE_NEWS));
			assertEquals(items.get(head)[0], row(pd, 1).get(CST_ListViewName.TV_CODE_NEWS));
			// The cache is a string decoded by Methods.convertStringToObject into the list of row
			// maps.
			List<?> cached = (List<?>) Methods.convertStringToObject(prefs(CST_SharePreferName.NAME_NEWS).getString(KEYS[c], null));
			// The cache holds 11 rows, the same count offlineStartShowsTheCachedRows expects on
			// screen. Entry 1 equals list row 1, so rows are cached in display order.
			assertEquals(11, cached.size());
			assertEquals(row(pd, 1), cached.get(1));
		}
		// a list row shows its title and the picture from the picture host
		PullDownView pd = column(act, 1);
		ListView lv = pd.getListView();
		// Positions are relative to the first visible child, so the offset shifts if the list has
		// scrolled.
		waitFor(() -> lv.getChildCount() > 2 - lv.getFirstVisiblePosition());
		View r = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		// Position 2 is header, then headline, then the first list row, which is item 1 of
		// NewsArea column 2 (page 1).
		assertEquals(NewsArea.column(2).get(1)[1], ((TextView) r.findViewById(R.id.tvTitle_pulldown_item)).getText().toString());
		ImageView img = (ImageView) r.findViewById(R.id.img_pulldown_item);
		// The image arrives asynchronously, so the wait lasts until the ImageView holds a bitmap
		// 120 pixels wide.
		waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 120); // not the 48 px placeholder
	}

	@Test
	public void offlineStartShowsTheCachedRows() throws Exception {
		loaded(start(), 1);
		// Waits until the NAME_NEWS file holds seven entries before going offline, so that every
		// cache is written before the second activity starts.
		waitFor(() -> prefs(CST_SharePreferName.NAME_NEWS).getAll().size() == 7);
		network(-1);
		TabNewsActivity act = start();
		for (int c = 0; c < 2; c++) {
			PullDownView pd = loaded(act, c);
			List<?> cached = (List<?>) Methods.convertStringToObject(prefs(CST_SharePreferName.NAME_NEWS).getString(KEYS[c], null));
			// With no network, the 11 rows come from the cache alone.
			assertEquals(11, rows(pd));
			assertEquals(cached.get(5), row(pd, 5));
		}
	}

	@Test
	public void tappingATitleOrSwipingSwitchesTheColumn() throws Exception {
		TabNewsActivity act = start();
		// The column titles are the GridView at child 0 of category_layout.
		GridView titles = (GridView) ((LinearLayout) act.findViewById(R.id.category_layout)).getChildAt(0);
		titles.performItemClick(titles.getChildAt(3), 3, 3);
		// Runs the work posted by the item click before the pager is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager(act).getCurrentItem());
		int blue = act.getResources().getColor(R.color.blue);
		// Only the selected title is blue; title 0 was selected before the click.
		assertEquals(blue, ((TextView) titles.getChildAt(3).findViewById(R.id.category_title)).getCurrentTextColor());
		assertNotEquals(blue, ((TextView) titles.getChildAt(0).findViewById(R.id.category_title)).getCurrentTextColor());

		// a swipe from right to left goes on to the next column
		ViewPager pager = pager(act);
		long t = SystemClock.uptimeMillis();
		// The swipe starts 10 px from the right edge, at mid height.
		int y = pager.getHeight() / 2, x = pager.getWidth() - 10;
		// Ten moves of 25 px every 10 ms, then release at t + 110 after 250 px: a quick leftward
		// fling.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 250, y, 0));
		// The fling settles asynchronously, moving from page 3 to page 4.
		waitFor(() -> pager.getCurrentItem() == 4);
		assertEquals(blue, ((TextView) titles.getChildAt(4).findViewById(R.id.category_title)).getCurrentTextColor());
		// The title that was selected goes back to darkgray.
		assertEquals(act.getResources().getColor(R.color.darkgray),
				((TextView) titles.getChildAt(3).findViewById(R.id.category_title)).getCurrentTextColor());
	}

	@Test
	public void moreAppendsTheNextPage() throws Exception {
		// Page 2 shows NewsArea column 8.
		PullDownView pd = loaded(start(), 2);
		tapMore(pd);
		waitFor(() -> rows(pd) > 1 + NewsArea.PAGE);
		// The second page is appended, so 1 + 2 * PAGE rows. On a page without slides, row i is
		// item i; row 1 + PAGE is therefore item 1 + PAGE.
		assertEquals(1 + 2 * NewsArea.PAGE, rows(pd));
		assertEquals(NewsArea.column(8).get(1 + NewsArea.PAGE)[1], row(pd, 1 + NewsArea.PAGE).get(CST_ListViewName.TV_TITLE_NEWS));
	}

	@Test
	public void scrollingToTheEndLoadsEachPageOnce() throws Exception {
		// Publishes 20 more items to column id 2, which page 1 shows.
		for (int i = 0; i < 20; i++)
			NewsArea.publish(2, "新闻" + i); // three full pages, then none
		PullDownView pd = loaded(start(), 1);
		ListView lv = pd.getListView();
		for (int pages = 2; pages <= 4; pages++) {
			// 6 is the count of requests made before any scrolling. Trace: pages 2 gives 1 + 2P
			// rows and 7 requests; pages 3 gives 1 + 3P and 8; pages 4 still asks once more (9)
			// but gets no rows.
			int want = 1 + Math.min(pages, 3) * NewsArea.PAGE, asked = 6 + pages - 1;
			// getCount() - 1 is the footer, so getCount() - 2 is the last data row.
			lv.setSelection(lv.getCount() - 2); // the last row
			waitFor(() -> rows(pd) == want && NewsArea.pageRequests() == asked);
		}
		// About a second of looper time and real time with no input; any further automatic load
		// would raise the count checked below.
		for (int i = 0; i < 20; i++) { // the list stays at its end
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertEquals(6 + 3, NewsArea.pageRequests());
		// Distinct ids must equal the row count, so no page was appended twice.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < rows(pd); i++)
			ids.add(row(pd, i).get(CST_ListViewName.TV_CODE_NEWS));
		assertEquals(1 + 3 * NewsArea.PAGE, ids.size());
		// After the empty load, the footer text is checked as well.
		assertEquals("更多", ((TextView) pd.findViewById(R.id.pulldown_footer_text)).getText().toString());
	}

	@Test
	public void pullToRefreshReloadsTheFirstPage() throws Exception {
		PullDownView pd = loaded(start(), 1);
		// A second page is loaded first, so the refresh can be seen shrinking the list back to one
		// page.
		tapMore(pd);
		waitFor(() -> rows(pd) == 1 + 2 * NewsArea.PAGE);
		// publish returns the new item's id; after the refresh it must be the first list row.
		String id = NewsArea.publish(2, "刚刚发布的新闻");
		long t = SystemClock.uptimeMillis();
		// Touch down at y = 50, then ten moves of 60 px to y = 650, then release: a 600 px drag
		// downward.
		pd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++)
			pd.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 50 + i * 60, 0));
		pd.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 650, 0));
		// Both pages are replaced by the fresh first page, with the new item at row 1 right after
		// the headline.
		waitFor(() -> rows(pd) == 1 + NewsArea.PAGE && id.equals(row(pd, 1).get(CST_ListViewName.TV_CODE_NEWS)));
		List<?> cached = (List<?>) Methods.convertStringToObject(prefs(CST_SharePreferName.NAME_NEWS).getString(KEYS[1], null));
		// The refresh also rewrites the cache with the new first page.
		assertEquals(row(pd, 1), cached.get(1));
	}

	@Test
	public void slideshowFollowsItsPageAndOpensTheSlide() throws Exception {
		TabNewsActivity act = start();
		PullDownView pd = loaded(act, 0);
		// The slideshow row is drawn asynchronously, so the wait lasts until it exists and is
		// visible.
		waitFor(() -> pd.getListView().findViewById(R.id.rlyt_pulldown_item0) != null
				&& pd.getListView().findViewById(R.id.rlyt_pulldown_item0).getVisibility() == View.VISIBLE);
		View slideRow = pd.getListView().findViewById(R.id.rlyt_pulldown_item0);
		ViewPager slides = (ViewPager) slideRow.findViewById(R.id.viewPager_top_item0);
		ViewGroup dots = (ViewGroup) slideRow.findViewById(R.id.layout_circle_images);
		TextView title = (TextView) slideRow.findViewById(R.id.tvTitle_pulldown_item0);
		List<String[]> items = NewsArea.column(1);
		// The slideshow, its dots and its title all follow the first SLIDES items of column 1.
		assertEquals(NewsArea.SLIDES, slides.getAdapter().getCount());
		assertEquals(NewsArea.SLIDES, dots.getChildCount());
		assertEquals(items.get(0)[1], title.getText().toString());

		// Smooth scroll to slide 2; the title updates when the page settles, so it is waited for.
		slides.setCurrentItem(2, true);
		waitFor(() -> items.get(2)[1].equals(title.getText().toString()));
		// Each dot is a ViewGroup whose first child carries the background drawable.
		View dot = ((ViewGroup) dots.getChildAt(2)).getChildAt(0);
		assertEquals(R.drawable.dot_selected, shadowOf(dot.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_none, shadowOf(((ViewGroup) dots.getChildAt(0)).getChildAt(0).getBackground()).getCreatedFromResId());

		// Child 0 of the ViewPager is clicked, yet the URL must carry item 2's id: the opened
		// slide is the current one, whatever the child order.
		slides.getChildAt(0).performClick();
		// getNextStartedActivity removes the intent it returns, so each start can be read only
		// once.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		// The trailing & makes the aid match exactly; aid=12 would otherwise pass as a prefix of
		// aid=123.
		assertTrue(next.getStringExtra(CST.STR_URL).startsWith("http://portal.example/news/content.php?aid=" + items.get(2)[0] + "&"));
	}

	@Test
	public void tappingARowOpensTheArticle() throws Exception {
		// Night style and font size "1" are expected to appear in the article URL as d=1 and f=1.
		prefs(CST_SharePreferName.NAME_SETTING).edit().putBoolean(CST_SharePreferName.NIGHT_STYLE, true)
				.putString(CST_SharePreferName.FRONT_SIZE, "1").commit();
		TabNewsActivity act = start();
		PullDownView pd = loaded(act, 1);
		ListView lv = pd.getListView();
		waitFor(() -> lv.getChildCount() > 3 - lv.getFirstVisiblePosition());
		// Position 3 is header, headline, then list rows 1 and 2, so the tap opens item 2 of
		// column 2.
		lv.performItemClick(lv.getChildAt(3 - lv.getFirstVisiblePosition()), 3, lv.getItemIdAtPosition(3));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		String[] a = NewsArea.column(2).get(2);
		assertEquals("http://portal.example/news/content.php?aid=" + a[0] + "&d=1&f=1", next.getStringExtra(CST.STR_URL));
		assertEquals(a[1], next.getStringExtra(CST.STR_TITLE));
	}

	@Test
	public void noPictureModeOnMobileShowsDefaultImages() throws Exception {
		prefs(CST_SharePreferName.NAME_SETTING).edit().putBoolean(CST_SharePreferName.NOPIC, true).commit();
		network(ConnectivityManager.TYPE_MOBILE);
		TabNewsActivity act = start();
		// start() must have read the mobile network; the class comment on network gives why it is
		// 3.
		assertEquals(3, Methods.netWorkType);
		PullDownView pd = loaded(act, 0);
		// Loading page 1 as well means more list rows have had a chance to request pictures.
		loaded(act, 1);
		ListView lv = pd.getListView();
		waitFor(() -> lv.getChildCount() > 3);
		// One second of looper time, half a second of real time, then draining the looper: any
		// picture fetch would have started by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView img = (ImageView) lv.getChildAt(3).findViewById(R.id.img_pulldown_item);
		assertEquals(R.drawable.default_news_big_image, shadowOf(img.getDrawable()).getCreatedFromResId());
		// No picture was requested from the server at all; the default drawable is shown instead.
		assertEquals(0, NewsArea.picRequests());
	}

	@Test
	public void documentWithoutCountIsReported() throws Exception {
		// NewsArea omits the count from its documents, and the activity must answer with its error
		// toast.
		NewsArea.setWithCount(false);
		start();
		waitFor(() -> "获取新闻接口出错！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moreWithoutNetworkIsReported() throws Exception {
		TabNewsActivity act = start();
		PullDownView pd = loaded(act, 1);
		// Only the shadow changes here; the app sees it after refreshAPNType.
		network(-1);
		Methods.refreshAPNType(act); // as the next screen that reads the network does
		tapMore(pd);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// The refused "more" appended nothing.
		assertEquals(1 + NewsArea.PAGE, rows(pd));
		network(ConnectivityManager.TYPE_WIFI); // the network is back: "more" works again
		Methods.refreshAPNType(act);
		tapMore(pd);
		waitFor(() -> rows(pd) == 1 + 2 * NewsArea.PAGE);
	}
}
