/*
 * Tests the two-item bottom menu. In ReportNewsActivity only the left item shows, and it finishes
 * the activity. In YellowPageActivity the right item starts ReportNewsActivity with no extras and
 * leaves the caller open. A ButtomPopupWindow built with a listener sends clicks on both items to
 * that listener. Robolectric records started activities instead of launching them, so each test
 * checks the recorded Intent or the finishing flag right after a performClick.
 */
package com.zennevia.palmhi.utils;

import com.zennevia.palmhi.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.conveniency.ReportNewsActivity;
import com.zennevia.palmhi.conveniency.YellowPageActivity;
import com.zennevia.palmhi.conveniency.YellowPagesTest;
import com.zennevia.palmhi.utils.pullrefresh.PullDownView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ButtomMenuTest {

	@Test
	public void leftItemLeavesTheScreen() {
		Activity a = Robolectric.buildActivity(ReportNewsActivity.class).setup().get(); // suggestion mode: left item only
		// Checking GONE first shows that the left item is the only one the user can reach on this
		// screen.
		assertEquals(View.GONE, a.findViewById(R.id.lt_bottom_menu_right).getVisibility());
		a.findViewById(R.id.lt_bottom_menu_left).performClick();
		// performClick runs the click handler at once, so isFinishing is already true if that
		// handler called finish.
		assertTrue(a.isFinishing());
	}

	@Test
	public void rightItemOpensSuggestionScreen() throws Exception {
		StubServer.start();
		// StubServer is started and reset before the activity exists, and the wait below lets the
		// list finish loading before the click.
		StubServer.reset();
		Activity a = Robolectric.buildActivity(YellowPageActivity.class).setup().get(); // both items
		Waits.waitFor(() -> ((PullDownView) a.findViewById(R.id.list_yellow_page)).getListView().getAdapter() != null);
		a.findViewById(R.id.lt_bottom_menu_right).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReportNewsActivity.class.getName(), next.getComponent().getClassName());
		// Null extras mean the suggestion screen gets no data from the yellow pages.
		assertNull(next.getExtras());
		// Unlike the left item, the right item leaves this screen open under the new one.
		assertFalse(a.isFinishing());
	}

	@Test
	public void popupShowsItsItemsCallingTheListener() {
		Activity a = Robolectric.buildActivity(ReportNewsActivity.class).setup().get();
		final List<Integer> clicked = new ArrayList<Integer>();
		ButtomPopupWindow menu = new ButtomPopupWindow(a, new View.OnClickListener() {
			public void onClick(View v) {
				// Ids are kept in click order, so the final check proves that both items reach
				// this one listener, left first and then right.
				clicked.add(v.getId());
			}
		});
		// The popup has to be shown on a window before isShowing reports true.
		menu.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.lt_bottom_menu_left).performClick();
		menu.getContentView().findViewById(R.id.lt_bottom_menu_right).performClick();
		assertEquals(List.of(R.id.lt_bottom_menu_left, R.id.lt_bottom_menu_right), clicked);
	}
}
