/*
 * Runs Weibo_FriendShipMethods.addMethod and Tencent_Listener_GetUserInfo inside the fixture of
 * BindAccountActivityTest. It reuses that class's setUp and tearDown and its static helpers open,
 * bindQQ and printed. Both helpers answer on another thread, so each test waits for the visible
 * result: a toast or the printed user info.
 */
package com.zennevia.palmhi.utils.auth;

import static com.zennevia.palmhi.user.BindAccountActivityTest.bindQQ;
import static com.zennevia.palmhi.user.BindAccountActivityTest.open;
import static com.zennevia.palmhi.user.BindAccountActivityTest.printed;
import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.zennevia.palmhi.user.BindAccountActivityTest;

/** The public helpers that nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class AuthHelpersTest {

	private final BindAccountActivityTest setup = new BindAccountActivityTest();

	@Before
	public void setUp() {
		setup.setUp();
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	@Test
	public void addMethodFollowsOfficialWeiboAccount() throws Exception {
		new Weibo_FriendShipMethods(open(null).get()).addMethod("2.00abc", "7776000");
		// The toast appears only after the background answer, so the test polls for it before
		// reading its text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您已成功添加关注:示例官方账号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getUserInfoFetchesTheBoundQQUser() throws Exception {
		bindQQ(); // leaves the QQ token and openid in CST_Auth
		Activity a = open(null).get();
		new Tencent_Listener_GetUserInfo(a).onClick(null);
		// The progress dialog is shown as soon as the click runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> printed().contains("用户信息："));
		assertTrue(printed().contains("\"nickname\":\"QQ"));
		// Once the user info has been printed, the dialog has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
