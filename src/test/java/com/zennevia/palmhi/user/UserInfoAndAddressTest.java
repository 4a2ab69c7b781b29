/*
 * Exercises the personal-info screen and the address screens against StubServer, reading the
 * server's side through UserArea.profile and UserArea.addresses for the demo user. Every test
 * starts logged in: JUnit runs UserScreens.setUpServer before setUpRegionDb, so login happens on a
 * freshly reset server. Regions are picked in a dialog with three cascading spinners, filled from
 * a region database that each test makes the app copy again. Dialog buttons and gallery, crop or
 * camera results are driven by hand through Robolectric shadows, and asynchronous loads are polled
 * with waitFor.
 */
package com.zennevia.palmhi.user;

import static com.zennevia.palmhi.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.dbHelper.DbHelper;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import stubserver.StubServer;
import stubserver.UserArea;

/** Personal info (region, birthday, sex, save, head image) and addresses, each run from its screen. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoAndAddressTest extends UserScreens {

	@Before
	public void setUpRegionDb() {
		// the app's data directory, which Android makes at install; the region database is copied into it
		new File(DbHelper.DB_PATH).mkdirs();
		// Deleting the database file makes the app copy it afresh, so no test depends on a copy
		// left by another.
		new File(DbHelper.DB_PATH, DbHelper.DB_NAME).delete();
		// This runs after the superclass @Before, which has already reset the server.
		login();
	}

	private static Map<String, String> profile() {
		return UserArea.profile(UserArea.DEMO);
	}

	private static List<Map<String, String>> addresses() {
		return UserArea.addresses(UserArea.DEMO);
	}

	private static UserInfoModify personalInfo() throws Exception {
		UserInfoModify a = start(UserInfoModify.class);
		// The user id appears once the profile has loaded, so callers can read the other fields
		// right after.
		waitFor(() -> text(a, R.id.tv_UserID).equals(profile().get("userID")));
		return a;
	}

	/** Opens the region dialog by tapping row, picks the province at index p and returns the dialog. */
	private static AlertDialog pickRegion(Activity a, int row, int p) throws Exception {
		a.findViewById(row).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The spinners hold province, city and district.
		Spinner[] s = { d.findViewById(R.id.spinner1), d.findViewById(R.id.spinner2), d.findViewById(R.id.spinner3) };
		// The initial cascade must reach the district spinner before anything is selected.
		waitFor(() -> s[2].getAdapter() != null && s[2].getCount() > 0);
		assertEquals(3, s[0].getCount());
		s[0].setSelection(p);
		// Only index 1 is supported. With p of 1 the city becomes 广州 with one district, later
		// shown as "广东 广州 天河区". Any other p would time out here.
		waitFor(() -> "广州".equals(s[1].getSelectedItem() == null ? null : ((com.zennevia.palmhi.utils.spinner.RegionListItem) s[1].getSelectedItem()).getName())
				&& s[2].getCount() == 1);
		// Flushes the selection events still queued, so the dialog's OK reads the settled choice.
		idle();
		return d;
	}

	/** Taps a dialog button; its click reaches the listener through the main looper. */
	private static void tap(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	@Test
	public void personalInfoLoadsFromServer() throws Exception {
		UserInfoModify a = personalInfo();
		assertEquals("小明", text(a, R.id.et_userinfo_name));
		assertEquals("海南 海口 美兰区", text(a, R.id.tv_region));
		assertEquals("1990-05-06", text(a, R.id.tv_birthday));
		assertTrue(((RadioButton) a.findViewById(R.id.radio_male)).isChecked());
		type(a, R.id.et_userinfo_name, "小红");
		// Back leaves the screen without saving the edited name.
		a.findViewById(R.id.mhead_left_img).performClick(); // back, without saving
		next(a, UserManagerActivity.class);
		assertTrue(a.isFinishing());
		// The server still holds the old name.
		assertEquals("小明", profile().get("username"));
	}

	@Test
	public void editRegionBirthdaySexAndSave() throws Exception {
		UserInfoModify a = personalInfo();
		tap(pickRegion(a, R.id.Rl_Region, 1), DialogInterface.BUTTON_POSITIVE);
		assertEquals("广东 广州 天河区", text(a, R.id.tv_region));
		a.findViewById(R.id.Rl_Birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(1990, date.getDatePicker().getYear());
		// DatePicker months are zero-based, so month 2 is March. The screen writes the date
		// unpadded as "1985-3-9", unlike the server's "1990-05-06" loaded earlier.
		date.updateDate(1985, 2, 9);
		tap(date, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1985-3-9", text(a, R.id.tv_birthday));
		((RadioButton) a.findViewById(R.id.radio_female)).setChecked(true);
		type(a, R.id.et_userinfo_name, "小红");
		a.findViewById(R.id.mhead_right_img).performClick();
		Intent it = next(a, UserManagerActivity.class);
		assertEquals(R.id.doLoadNet, it.getIntExtra(CST_SharePreferName.USERMAIN_OBJ, 0));
		// The server received all six edited fields in one save.
		assertEquals("小红|女|1985-3-9|广东|广州|天河区", String.join("|", profile().get("username"), profile().get("sex"), profile().get("birthday"),
				profile().get("province"), profile().get("city"), profile().get("district")));
	}

	@Test
	public void offlinePersonalInfoPicksBirthdayAndSaveReportsNoNetwork() throws Exception {
		// Both the system connectivity and the app's own flag say offline, so no profile is
		// loaded.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Methods.netWorkType = 0;
		UserInfoModify a = start(UserInfoModify.class);
		a.findViewById(R.id.Rl_Birthday).performClick(); // no birthday loaded: the picker starts at today
		// With no loaded birthday, the picker opens on the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
		a.findViewById(R.id.mhead_right_img).performClick();
		waitForToast("网络连接失败，请检查网络");
	}

	@Test
	public void cancelledRegionIsNotSaved() throws Exception {
		UserInfoModify a = personalInfo();
		// The negative button discards the picked region.
		tap(pickRegion(a, R.id.Rl_Region, 1), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("海南 海口 美兰区", text(a, R.id.tv_region));
		a.findViewById(R.id.mhead_right_img).performClick();
		next(a, UserManagerActivity.class);
		// Saving afterwards sends the original region.
		assertEquals("海南|海口|美兰区", String.join("|", profile().get("province"), profile().get("city"), profile().get("district")));
	}

	@Test
	public void newHeadImageIsUploaded() throws Exception {
		UserInfoModify a = personalInfo();
		a.findViewById(R.id.Rl_HeadPhoto).performClick();
		// The negative button of the head-photo dialog chooses the gallery.
		tap((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A gallery result naming a media uri, which the screen must hand on unchanged to the crop
		// action.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
		Bitmap photo = Bitmap.createBitmap(132, 132, Bitmap.Config.ARGB_8888);
		// Crop returns the bitmap in the "data" extra. The screen uploads it to the server under
		// the profile's userID and shows that same bitmap.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertNotNull(UserArea.HEADS.get(profile().get("userID")));
		assertTrue(UserArea.HEADS.get(profile().get("userID")).length > 0);
		assertEquals(photo, ((android.graphics.drawable.BitmapDrawable) ((ImageView) a.findViewById(R.id.headImage)).getDrawable()).getBitmap());
	}

	@Test
	public void cameraPhotoGoesToCrop() throws Exception {
		UserInfoModify a = personalInfo();
		a.findViewById(R.id.headImageBtn).performClick();
		// The positive button chooses the camera.
		tap((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera returns no data intent, so the screen must crop the file it named in
		// EXTRA_OUTPUT.
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(out, shadowOf(a).getNextStartedActivityForResult().intent.getData());
	}

	private static AdrManagerActivity addressList(int rows) throws Exception {
		AdrManagerActivity a = start(AdrManagerActivity.class);
		ListView list = (ListView) a.findViewById(R.id.ListAddress);
		// Polls until the adapter exists and holds exactly rows items, so a count from an earlier
		// load cannot pass.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return a;
	}

	/** Long-presses row i of the address list and returns the action dialog. */
	private static Dialog longPress(AdrManagerActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.ListAddress);
		// Calls the listener directly with a null view and the id equal to the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void addressListShowsDefault() throws Exception {
		AdrManagerActivity a = addressList(1);
		ListView list = (ListView) a.findViewById(R.id.ListAddress);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小明", text(row, R.id.tv_adrname));
		assertEquals("海南海口美兰区海甸岛人民大道58号", text(row, R.id.tv_addr));
		// The default address is flagged by the icon that the drawable was created from.
		assertEquals(R.drawable.icon_address_default, shadowOf(((ImageView) row.findViewById(R.id.img_default_flag)).getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.mhead_left_img).performClick();
		next(a, UserManagerActivity.class);
	}

	@Test
	public void addAddress() throws Exception {
		AdrManagerActivity list = addressList(1);
		list.findViewById(R.id.mhead_right_img).performClick();
		AdrModifyActivity a = start(AdrModifyActivity.class, next(list, AdrModifyActivity.class));
		// The new-address form starts with a region filled in before any pick.
		assertEquals("海南海口龙华区", text(a, R.id.tv_adr_region));
		tap(pickRegion(a, R.id.tv_adr_region, 1), DialogInterface.BUTTON_POSITIVE);
		assertEquals("广东 广州 天河区", text(a, R.id.tv_adr_region));
		type(a, R.id.et_adrname, "小红");
		type(a, R.id.et_addr, "天河路385号太古汇");
		type(a, R.id.et_pcode, "510620");
		type(a, R.id.et_phone, "13912345678");
		a.findViewById(R.id.mhead_right_img).performClick();
		next(a, AdrManagerActivity.class);
		// The new address is appended at index 1 and is not made the default ("0" last).
		Map<String, String> added = addresses().get(1);
		assertEquals("小红|广东|广州|天河区|天河路385号太古汇|510620|13912345678|0", String.join("|", added.get("cconsignee"), added.get("cprivince"),
				added.get("ccity"), added.get("cdistrict"), added.get("caddress"), added.get("nzipcode"), added.get("nmobile"), added.get("ndefault")));
		assertFalse(StubServer.PLAIN.contains("shop.example/prot/dizhiAdd.php"));
		// Reopening the list loads both rows.
		addressList(2);
	}

	@Test
	public void editAddress() throws Exception {
		AdrManagerActivity list = addressList(1);
		longPress(list, 0).findViewById(R.id.btn_alert_dialog_addr).performClick();
		AdrModifyActivity a = start(AdrModifyActivity.class, next(list, AdrModifyActivity.class));
		// Editing prefills the stored region, space-separated, and the zip code.
		assertEquals("海南 海口 美兰区", text(a, R.id.tv_adr_region));
		assertEquals("570228", text(a, R.id.et_pcode));
		type(a, R.id.et_addr, "海甸岛和平大道1号");
		a.findViewById(R.id.mhead_right_img).performClick();
		next(a, AdrManagerActivity.class);
		assertEquals("海甸岛和平大道1号", addresses().get(0).get("caddress"));
		// Saving an edit updates row 0 in place rather than adding a row.
		assertEquals(1, addresses().size());
		// A new edit screen without extras still returns to the list on back.
		AdrModifyActivity back = start(AdrModifyActivity.class);
		back.onBackPressed();
		next(back, AdrManagerActivity.class);
	}

	@Test
	public void setDefaultAndDeleteToEmpty() throws Exception {
		// A second, non-default address with nid 9 is added on the server before the list loads.
		addresses().add(new java.util.HashMap<>(Map.of("nid", "9", "cconsignee", "小红", "cprivince", "广东", "ccity", "广州", "cdistrict", "天河区",
				"caddress", "天河路1号", "nzipcode", "", "nmobile", "13912345678", "tel", "", "ndefault", "0")));
		AdrManagerActivity a = addressList(2);
		longPress(a, 1).findViewById(R.id.btn_setDefault_dialog_addr).performClick();
		ListView list = (ListView) a.findViewById(R.id.ListAddress);
		// Making row 1 the default sets setDefault to "1" in the adapter's item, and on the server
		// flips ndefault so that only the new row is "1".
		waitFor(() -> "1".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("setDefault")));
		assertEquals("1|0", addresses().get(1).get("ndefault") + "|" + addresses().get(0).get("ndefault"));
		// Row 0, the former default, is deleted, leaving one row and a success toast.
		longPress(a, 0).findViewById(R.id.btn_delete_dialog_addr).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		longPress(a, 0).findViewById(R.id.btn_delete_dialog_addr).performClick();
		// Deleting the last row swaps the list layout for the empty-data layout.
		waitFor(() -> a.findViewById(R.id.layout_null_data_adr_main).getVisibility() == View.VISIBLE);
		assertTrue(addresses().isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.layout_listview_adr_main).getVisibility());
	}

	@Test
	public void busyServerLeavesListFreeAndFailedDeleteSaysSo() throws Exception {
		addresses().add(new java.util.HashMap<>(Map.of("nid", "9", "cconsignee", "小红", "cprivince", "广东", "ccity", "广州", "cdistrict", "天河区",
				"caddress", "天河路1号", "nzipcode", "", "nmobile", "13912345678", "tel", "", "ndefault", "0")));
		AdrManagerActivity a = addressList(2);
		ListView list = (ListView) a.findViewById(R.id.ListAddress);
		synchronized (UserArea.class) { // the server is busy while the user taps: the screen must not wait for it
			// The click must return while this thread holds the UserArea lock; the change lands
			// only after release, which the waitFor below observes.
			longPress(a, 1).findViewById(R.id.btn_setDefault_dialog_addr).performClick();
		}
		waitFor(() -> "1".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("setDefault")));
		synchronized (UserArea.class) {
			longPress(a, 0).findViewById(R.id.btn_delete_dialog_addr).performClick();
		}
		waitFor(() -> list.getAdapter().getCount() == 1);
		addresses().clear(); // deleted elsewhere meanwhile: this delete fails
		longPress(a, 0).findViewById(R.id.btn_delete_dialog_addr).performClick();
		waitForToast("删除失败");
		// A failed delete leaves the row in the list.
		assertEquals(1, list.getAdapter().getCount());
	}
}
