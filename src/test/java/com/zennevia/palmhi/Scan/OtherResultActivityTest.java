/*
 * Each test puts a scanned text into Methods' static fields, builds the result screen and reads
 * its rows or text. It then runs Methods.vcard.handleText and checks the result: a dial, a
 * message, a mail chooser, a Wi-Fi network, a new contact or a clipboard copy.
 */
package com.zennevia.palmhi.Scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The result screen of a QR text, and Vcard.handleText acting on the text it parsed (Methods.vcard). */
@RunWith(RobolectricTestRunner.class)
public class OtherResultActivityTest {

	private OtherResultActivity act;

	private void show(String text) {
		// Both statics are set before the activity is built, so it starts with this text.
		Methods.strURL = text;
		Methods.isOneDFormats = false;
		act = Robolectric.buildActivity(OtherResultActivity.class).setup().get();
	}

	/**
	 * Package-private so that CaptureActivityTest can reuse it; each row is rendered through the
	 * adapter's getView and its item text is read.
	 */
	static List<String> rows(OtherResultActivity res) {
		ListView list = (ListView) res.findViewById(R.id.ListOtherResult);
		ListAdapter a = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			rows.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_other_result_item)).getText().toString());
		return rows;
	}

	private Intent handle() {
		Methods.vcard.handleText();
		// Idles the main looper so that work posted by handleText runs before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void phoneNumberDials() {
		show("TEL:13912345678");
		assertEquals(Arrays.asList("电话：13912345678"), rows(act));
		Intent it = handle();
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:13912345678", it.getDataString());
	}

	@Test
	public void smstoOpensMessage() {
		show("SMSTO:13912345678:晚上七点见");
		assertEquals(Arrays.asList("收件人：13912345678", "消息：晚上七点见"), rows(act));
		Intent it = handle();
		assertEquals(Intent.ACTION_SENDTO, it.getAction());
		assertEquals("smsto:13912345678", it.getDataString());
		// The message text travels in the sms_body extra, not in the URI.
		assertEquals("晚上七点见", it.getStringExtra("sms_body"));
	}

	@Test
	public void mailOpensChooser() {
		show("MATMSG:TO:li@example.com;SUB:Hello;BODY:See you;;");
		Intent it = handle();
		assertEquals(Intent.ACTION_CHOOSER, it.getAction());
		// The mail intent sits inside the chooser as EXTRA_INTENT.
		Intent mail = it.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:li@example.com", mail.getDataString());
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void wifiIsAddedThroughWifiManager() {
		// Set before show, as in the other Wi-Fi test, so the handler sees a network type of 1.
		Methods.netWorkType = 1;
		show("WIFI:T:WPA;S:home-net;P:secret99;;");
		assertEquals(Arrays.asList("协议：WPA", "wifi名称：home-net", "密码：secret99"), rows(act));
		handle();
		WifiConfiguration added = ((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
		// Android's WifiConfiguration expects the SSID and key in double quotes.
		assertEquals("\"home-net\"", added.SSID);
		assertEquals("\"secret99\"", added.preSharedKey);
		assertEquals("添加wifi成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openWifiWithoutTypeIsAdded() {
		Methods.netWorkType = 1;
		show("WIFI:S:cafe;;");
		handle();
		WifiConfiguration added = ((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
		assertEquals("\"cafe\"", added.SSID);
		// Without a T field, the network is added as open, with key management NONE.
		assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals("添加wifi成功", ShadowToast.getTextOfLatestToast());
		// A code with no S field adds nothing, so the list still holds only cafe.
		show("WIFI:T:WPA;P:secret99;;");
		handle();
		assertEquals(1, ((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().size());
	}

	@Test
	public void mecardShowsRowsAndAddsContact() {
		show("MECARD:N:Zhang San;ADR:Main Street 5;TEL:13812345678;EMAIL:zs@example.com;;");
		// The rows are ordered name, phone, email, address, unlike the MECARD's order N, ADR, TEL,
		// EMAIL.
		assertEquals(Arrays.asList("姓名：Zhang San", "电话：13812345678", "邮箱：zs@example.com", "地址：Main Street 5"), rows(act));
		Intent it = handle();
		assertEquals(Intent.ACTION_INSERT, it.getAction());
		assertEquals("Zhang San", it.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("zs@example.com", it.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("Main Street 5", it.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
	}

	@Test
	public void otherTextIsCopied() {
		show("hello: world");
		assertEquals("hello: world", ((TextView) act.findViewById(R.id.tv_other_result)).getText().toString());
		handle();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello: world", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// Plain text is shown in the single text view, and the row list stays hidden.
		assertTrue(act.findViewById(R.id.ListOtherResult).getVisibility() != android.view.View.VISIBLE);
	}
}
