/*
 * Tests ReportNewsActivity in its two modes. With CST.ISREPORT set, it sends a tip with phone and
 * content and offers to call the newsroom; without it, it sends a suggestion with the phone field
 * and call button hidden. Each submission appears in ConvArea.reports() or ConvArea.suggestions(),
 * and the outcome shows in the content text of the latest dialog.
 */
package com.zennevia.palmhi.conveniency;

import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.cst.CST;

import stubserver.ConvArea;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportNewsActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	private ReportNewsActivity report() {
		// YellowPagesTest.intent gives an explicit intent for the screen; ISREPORT true selects
		// tip mode.
		return Robolectric.buildActivity(ReportNewsActivity.class,
				YellowPagesTest.intent(ReportNewsActivity.class).putExtra(CST.ISREPORT, true)).setup().get();
	}

	private static void type(ReportNewsActivity a, String tel, String content) {
		((EditText) a.findViewById(R.id.et_report_tel)).setText(tel);
		((EditText) a.findViewById(R.id.et_report_content)).setText(content);
	}

	private static String dialogText() {
		// Reads the newest dialog, so every call sees the result of the most recent send.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialogModel)).getText().toString();
	}

	@Test
	public void tipIsSentToServer() throws Exception {
		ReportNewsActivity a = report();
		type(a, "13800138000", "滨海大道积水严重");
		a.findViewById(R.id.btn_report_send).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null); // once the server has answered
		assertEquals("发送成功", dialogText());
		assertEquals(1, ConvArea.reports().size());
		Map<String, String> got = ConvArea.reports().get(0);
		// The server receives the fields as phoneNumber and reportContent, exactly as typed.
		assertEquals("13800138000", got.get("phoneNumber"));
		assertEquals("滨海大道积水严重", got.get("reportContent"));
		assertTrue(ConvArea.suggestions().isEmpty());
		ConvArea.failing = true; // a failed request is told as one
		a.findViewById(R.id.btn_report_send).performClick();
		// The second send opens a new dialog; waitFor runs the looper until its failure text
		// appears.
		waitFor(() -> "发送失败，请检查网络".equals(dialogText()));
	}

	@Test
	public void tipWithoutPhoneOrContentIsRefused() throws Exception {
		ReportNewsActivity a = report();
		// A blank phone and blank content are each refused, so whitespace-only input counts as
		// missing.
		String[][] cases = { { " ", "有内容" }, { "13800138000", "  " } };
		for (String[] c : cases) {
			// Both cases expect the same toast, so without the reset the first case's toast would
			// satisfy the second check.
			ShadowToast.reset();
			type(a, c[0], c[1]);
			a.findViewById(R.id.btn_report_send).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("请填写相关信息", ShadowToast.getTextOfLatestToast());
		}
		// Neither refused case reached the server.
		assertTrue(ConvArea.reports().isEmpty());
	}

	@Test
	public void rewriteClearsContentOnly() {
		ReportNewsActivity a = report();
		type(a, "13800138000", "草稿");
		a.findViewById(R.id.btn_report_rewrite).performClick();
		// Rewrite empties only the content; the phone number stays.
		assertEquals("", ((EditText) a.findViewById(R.id.et_report_content)).getText().toString());
		assertEquals("13800138000", ((EditText) a.findViewById(R.id.et_report_tel)).getText().toString());
	}

	@Test
	public void callButtonOffersToCallNewsroom() {
		ReportNewsActivity a = report();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_report_call).getVisibility());
		a.findViewById(R.id.btn_report_call).performClick();
		assertEquals(a.getString(R.string.confirm_to_call_media), dialogText());
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the dialog's OK button starts the call, with ACTION_CALL to CST.MEDIA_NUMBER.
		d.findViewById(R.id.btn_ok_dialogModel).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + CST.MEDIA_NUMBER, call.getDataString());
	}

	@Test
	public void suggestionIsSentToServer() throws Exception {
		// No ISREPORT extra, so the screen opens in suggestion mode.
		ReportNewsActivity a = Robolectric.buildActivity(ReportNewsActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.et_report_tel).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_report_call).getVisibility());
		((EditText) a.findViewById(R.id.et_report_content)).setText("希望增加夜班公交");
		a.findViewById(R.id.btn_report_send).performClick();
		waitFor(() -> ConvArea.suggestions().size() == 1);
		List<Map<String, String>> got = ConvArea.suggestions();
		assertEquals("希望增加夜班公交", got.get(0).get("suggestion"));
		// With the phone field hidden, phoneNumber is sent as an empty string, not left out.
		assertEquals("", got.get(0).get("phoneNumber"));
		assertTrue(ConvArea.reports().isEmpty());
	}
}
