/*
 * Exercises the invite screen's four ways of passing on the download link: QQ and Weibo sharing
 * through a confirm dialog, an SMS composer and the clipboard. Account state and printed output
 * come from BindAccountActivityTest; its setUp and tearDown run around every test here, and its
 * bindQQ and bindWeibo mark an account as bound beforehand. The unbound cases follow a hand-off.
 * The invite screen starts BindAccountActivity and finishes, then the bind screen logs in,
 * finishes and starts the invite screen again with the same text. Success is judged by messages
 * appearing in the printed output, polled with waitFor.
 */
package com.zennevia.palmhi.user;

import static com.zennevia.palmhi.user.BindAccountActivityTest.bindQQ;
import static com.zennevia.palmhi.user.BindAccountActivityTest.bindWeibo;
import static com.zennevia.palmhi.user.BindAccountActivityTest.printed;
import static com.zennevia.palmhi.user.BindAccountActivityTest.text;
import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

	/**
	 * Every invite path must carry this link: the dialog text ends with it, and the SMS body and
	 * the clipboard hold exactly it.
	 */
	private static final String URL = "http://download.example/palmhi/palmhi.apk";
	/**
	 * This object is used only as a fixture, so the same preparation and cleanup apply here
	 * through the delegating setUp and tearDown below.
	 */
	private final BindAccountActivityTest setup = new BindAccountActivityTest();

	private static InviteActivity open(Intent i) {
		return Robolectric.buildActivity(InviteActivity.class, i).setup().get();
	}

	@Before
	public void setUp() {
		setup.setUp();
	}

	@After
	public void tearDown() {
		setup.tearDown();
	}

	/** Taps QQ or Weibo on the invite screen and OK in its dialog, which holds the invite text. */
	private static InviteActivity invite(int row) {
		InviteActivity a = open(null);
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's editable text must already end with the link before OK is tapped, otherwise
		// the test fails before anything is shared.
		assertTrue(((EditText) d.findViewById(R.id.et_content_dialog_invite)).getText().toString().endsWith(URL));
		d.findViewById(R.id.btn_ok_dialog_invite).performClick();
		return a;
	}

	/** The intent of the screen that a went on to, finishing itself. */
	private static Intent next(Activity a, Class<?> to) {
		// The started intent is read at once, without polling, so this only works when the start
		// happened synchronously inside the preceding click; a null here fails on the next line.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		assertTrue(a.isFinishing());
		return i;
	}

	@Test
	public void qqInviteOnBoundAccountSharesWithStoredToken() throws Exception {
		bindQQ();
		invite(R.id.layout_qq_invite);
		// With a bound account the share completes in the background, so the test polls the
		// printed output instead of asserting right away.
		waitFor(() -> printed().contains("发表邀请信息成功"));
	}

	@Test
	public void qqInviteOnUnboundAccountBindsThenShares() throws Exception {
		// With no QQ binding, OK sends the user to the bind screen first, and the invite text
		// travels in the CONTENT extra.
		Intent toBind = next(invite(R.id.layout_qq_invite), BindAccountActivity.class);
		assertTrue(toBind.getStringExtra("CONTENT").endsWith(URL));
		Activity bind = Robolectric.buildActivity(BindAccountActivity.class, toBind).setup().get(); // starts the QQ login
		waitFor(() -> bind.isFinishing());
		Intent back = next(bind, InviteActivity.class);
		// The invite text survives the round trip unchanged, so the reopened invite screen can
		// share it without asking again.
		assertEquals(toBind.getStringExtra("CONTENT"), back.getStringExtra("CONTENT"));
		open(back);
		waitFor(() -> printed().contains("发表邀请信息成功"));
		// A failure message printed alongside the success would mean a second, failed attempt, and
		// the test rejects it.
		assertFalse(printed().contains("发表邀请信息失败"));
	}

	@Test
	public void weiboInviteOnBoundAccountSharesWithStoredToken() throws Exception {
		bindWeibo();
		invite(R.id.layout_weibo_invite);
		waitFor(() -> printed().contains("分享至新浪微博成功"));
	}

	@Test
	public void weiboInviteOnUnboundAccountBindsSharesAndComesBack() throws Exception {
		Intent toBind = next(invite(R.id.layout_weibo_invite), BindAccountActivity.class);
		Activity bind = Robolectric.buildActivity(BindAccountActivity.class, toBind).setup().get(); // starts the Weibo login
		waitFor(() -> bind.isFinishing());
		next(bind, InviteActivity.class);
		// The Weibo share has already happened by the time the bind screen finishes, so no wait is
		// needed here, unlike the QQ path.
		assertTrue(printed().contains("分享至新浪微博成功"));
		// A new bind screen reads the stored state and shows Weibo as bound.
		assertEquals("已绑定", text(BindAccountActivityTest.open(null).get(), R.id.leftTitle_weibo_bind_account));
	}

	@Test
	public void weiboInviteWithExpiredTokenSignsInAgainThenShares() throws Exception {
		Map<String, String> bound = new HashMap<String, String>();
		bound.put("sid", Methods.mUID);
		bound.put("openid", "1");
		bound.put("ctoken", "2.00old");
		// With expireIn at "0", the stored token counts as expired the first time the invite uses
		// it.
		bound.put("expireIn", "0");
		Methods.getXML("http://www.service.example/prot/ThirdLogin.php", bound);
		invite(R.id.layout_weibo_invite);
		waitFor(() -> printed().contains("分享至新浪微博成功"));
		// The expired-token error is printed first, and the share still succeeds after the new
		// sign-in.
		assertTrue(printed().contains("该access_token已过期"));
	}

	@Test
	public void smsInviteOpensComposerWithLink() {
		InviteActivity a = open(null);
		a.findViewById(R.id.tv_Sms_invite).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// SMS goes through the system composer: ACTION_SENDTO to an empty smsto: address, with the
		// bare link as the body.
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto:", i.getDataString());
		assertEquals(URL, i.getStringExtra("sms_body"));
	}

	@Test
	public void copyLinkPutsLinkOnClipboard() {
		InviteActivity a = open(null);
		a.findViewById(R.id.btn_copyLink_invite).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(URL, cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
