/*
 * Robolectric tests for binding QQ and Weibo accounts to a logged-in user against the stub
 * server's UserArea, plus static helpers (login, open, bind, bindQQ, printed) that other tests
 * call as well. setUp starts and resets the stub, logs in a new user, and sends System.out to a
 * buffer so printed() can return what the share callbacks printed; tearDown restores the real
 * stream. Binding and unbinding finish asynchronously, so every step waits for a label or a toast
 * to change. The left title shows whether an account is bound ("已绑定" or "未绑定"), and the right
 * title is the button that flips that state.
 */
package com.zennevia.palmhi.user;

import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;

import stubserver.StubServer;
import stubserver.UserArea;

@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

	/** What the app printed (its share callbacks only print). */
	static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	/**
	 * Holds the real standard output so tearDown can put it back after the redirect.
	 */
	private static PrintStream sysOut;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		sysOut = System.out;
		OUT.reset();
		// Autoflush is on, so printed text reaches OUT at once and printed() never misses a
		// buffered line.
		System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
		login("13800000001");
	}

	@After
	public void tearDown() {
		System.setOut(sysOut);
	}

	public static String printed() {
		return OUT.toString(StandardCharsets.UTF_8);
	}

	static void login(String name) {
		// addUser returns the new user's id; storing it in Methods.mUID makes that user current,
		// so calling again switches users.
		Methods.mUID = UserArea.addUser(name, "123456");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the bind screen and waits for the server's answer (the icons get their background). */
	public static ActivityController<BindAccountActivity> open(Intent i) throws InterruptedException {
		ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class, i).setup();
		// The icons get a background only after the screen's first status query returns, so later
		// reads see the server's state rather than the layout defaults.
		waitFor(() -> c.get().findViewById(R.id.icon_weibo_bind_account).getBackground() != null);
		return c;
	}

	static int icon(Activity a, int id) {
		Drawable d = a.findViewById(id).getBackground();
		// The resource the background was created from identifies the icon, so it can be compared
		// with R.drawable.qq, weibo or their offline forms.
		return shadowOf(d).getCreatedFromResId();
	}

	/** Taps "绑定" of QQ (or Weibo) on a fresh bind screen and waits until it shows bound. */
	static void bind(int right, int left) throws InterruptedException {
		ActivityController<BindAccountActivity> c = open(null);
		assertEquals("绑定", text(c.get(), right));
		c.get().findViewById(right).performClick();
		waitFor(() -> text(c.get(), left).equals("已绑定"));
		assertEquals("解除绑定", text(c.get(), right));
		// The screen is torn down so the next open starts fresh and reads the binding back from
		// the server.
		c.pause().stop().destroy();
	}

	public static void bindQQ() throws InterruptedException {
		bind(R.id.rightTitle_qq_bind_account, R.id.leftTitle_qq_bind_account);
	}

	static void bindWeibo() throws InterruptedException {
		bind(R.id.rightTitle_weibo_bind_account, R.id.leftTitle_weibo_bind_account);
	}

	/** Reopens the screen: the account shows bound from the server; unbind shows it unbound. */
	private void showsBoundThenUnbinds(int iconId, int boundIcon, int offIcon, int right, int left) throws Exception {
		BindAccountActivity a = open(null).get();
		// A newly opened screen shows the bound icon, which proves the binding was stored on the
		// server and not only shown on the first screen.
		assertEquals(boundIcon, icon(a, iconId));
		assertEquals("已绑定", text(a, left));
		a.findViewById(right).performClick();
		waitFor(() -> text(a, left).equals("未绑定"));
		assertEquals("绑定", text(a, right));
		assertEquals(offIcon, icon(a, iconId));
	}

	@Test
	public void bindAndUnbindQQ() throws Exception {
		bindQQ(); // logIn → broadcast → Tencent_AuthReceiver → openid → partakeUpdate
		showsBoundThenUnbinds(R.id.icon_qq_bind_account, R.drawable.qq, R.drawable.qq_offline,
				R.id.rightTitle_qq_bind_account, R.id.leftTitle_qq_bind_account);
		// Unbinding QQ leaves Weibo unbound, so the two bindings are kept apart.
		assertEquals("未绑定", text(open(null).get(), R.id.leftTitle_weibo_bind_account));
	}

	@Test
	public void bindAndUnbindWeibo() throws Exception {
		bindWeibo(); // authorize → getUid → ThirdLogin → refresh
		showsBoundThenUnbinds(R.id.icon_weibo_bind_account, R.drawable.weibo, R.drawable.weibo_offline,
				R.id.rightTitle_weibo_bind_account, R.id.leftTitle_weibo_bind_account);
	}

	@Test
	public void unbindOnADroppedSessionShowsTheServersMessage() throws Exception {
		bindWeibo();
		BindAccountActivity a = open(null).get();
		// Removing the user's session makes the stub refuse the unbind; the screen shows the
		// server's message as a toast and keeps the label bound.
		UserArea.SIDS.remove(Methods.mUID);
		a.findViewById(R.id.rightTitle_weibo_bind_account).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已绑定", text(a, R.id.leftTitle_weibo_bind_account));
	}

	@Test
	public void qqBoundToAnotherUserShowsBindFailedWithServerMessage() throws Exception {
		bindQQ();
		// A second user tries to bind the same QQ account; the stub refuses, the toast shows
		// "绑定失败:" followed by the server's message, and the label stays unbound.
		login("13800000002");
		BindAccountActivity a = open(null).get();
		a.findViewById(R.id.rightTitle_qq_bind_account).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("绑定失败:"));
		assertEquals("绑定失败:该QQ已绑定其他帐号", ShadowToast.getTextOfLatestToast());
		assertEquals("未绑定", text(a, R.id.leftTitle_qq_bind_account));
	}
}
