/*
 * Runs the account screens end to end against StubServer, using the helpers in UserScreens. Each
 * test starts an activity, fills its fields with type and taps buttons. It then checks the toast,
 * the next started screen and the server's records in UserArea. Refusal tests push a table of
 * inputs through one flow and require the matching toast and no new screen. Most tests first call
 * login to seed a session, and some set Methods.netWorkType to 0 to force the offline paths.
 */
package com.zennevia.palmhi.user;

import static com.zennevia.palmhi.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferencesUser;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import stubserver.StubServer;
import stubserver.UserArea;

/** Register, log in, user centre, password and messages, each run from its screen. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends UserScreens {

	/**
	 * Builds a fresh register screen, fills all three fields and ticks the agreement box, so the
	 * outcome depends only on the phone number and passwords given.
	 */
	private static RegisterActivity register(String user, String pwd, String confirm) {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.et_user_reg, user);
		type(reg, R.id.et_pwd_reg, pwd);
		type(reg, R.id.et_pwd_confirm_reg, confirm);
		((CheckBox) reg.findViewById(R.id.chkAgreement_register_new)).setChecked(true);
		reg.findViewById(R.id.btn_reg_reg).performClick();
		return reg;
	}

	@Test
	public void registerThenUserCentre() throws Exception {
		RegisterActivity reg = register("13912345678", "abcdef", "abcdef");
		android.content.Intent it = next(reg, UserManagerActivity.class);
		// USERMAIN_OBJ tells the user centre to load from the network; 0 would mean the extra was
		// never put.
		assertEquals(R.id.doLoadNet, it.getIntExtra(CST_SharePreferName.USERMAIN_OBJ, 0));
		assertTrue(reg.isFinishing() && Methods.mIsLogin);
		// The server stores the password exactly as typed.
		assertEquals("abcdef", UserArea.USERS.get("13912345678"));
		assertFalse(StubServer.PLAIN.contains("service.example/prot/register.php"));
		UserManagerActivity centre = start(UserManagerActivity.class, it);
		// A new account has no name yet, so the centre shows the phone number as its uid; the
		// region and the no-address message come from the new profile.
		waitFor(() -> text(centre, R.id.tv_main_uid).equals("13912345678"));
		assertEquals("海南海口龙华区", text(centre, R.id.tv_main_region));
		assertEquals("您还未添加收货地址", text(centre, R.id.tv_adrmanage_content));
	}

	@Test
	public void registerRefusesBadInput() throws Exception {
		// Each row holds the phone, password, confirmation and expected toast: a five-digit phone,
		// a three-character password, mismatched passwords, and the demo number, which is already
		// registered.
		String[][] cases = { { "12345", "abcdef", "abcdef", "请输入正确的手机号" }, { "13912345678", "abc", "abc", "密码长度不能小于6位" },
				{ "13912345678", "abcdef", "abcdeg", "您输入两次密码不一致" }, { UserArea.DEMO, "abcdef", "abcdef", "该手机号已被注册" } };
		for (String[] c : cases) {
			RegisterActivity reg = register(c[0], c[1], c[2]);
			waitForToast(c[3]);
			// A refused registration must not start any screen.
			assertEquals(null, shadowOf(reg).getNextStartedActivity());
		}
		RegisterActivity reg = start(RegisterActivity.class);
		// Leaving the register screen with back leads to the login screen.
		reg.onBackPressed();
		next(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void loginOpensUserCentreWithProfile() throws Exception {
		// Preferences start with the demo name, a non-empty second value and stale "old" ids. The
		// login screen must prefill only the name, and logging in must replace the ids.
		new SharePreferencesUser(app).saveUserInfo(UserArea.DEMO, "x", "old", "old");
		byte[] head = png();
		// A 40×40 PNG is stored as the demo user's head image, under the profile's userID.
		UserArea.HEADS.put(UserArea.profile(UserArea.DEMO).get("userID"), head);
		LoginActivity login = start(LoginActivity.class);
		assertEquals(UserArea.DEMO, text(login, R.id.user));
		assertEquals("", text(login, R.id.pwd));
		type(login, R.id.pwd, UserArea.DEMO_PWD);
		login.findViewById(R.id.login_bt).performClick();
		UserManagerActivity centre = start(UserManagerActivity.class, next(login, UserManagerActivity.class));
		// The session id kept in Methods.mUID is one the server maps back to the demo user.
		assertEquals(UserArea.DEMO, UserArea.userOfSid(Methods.mUID));
		assertFalse(StubServer.PLAIN.contains("service.example/prot/login.php"));
		assertEquals(UserArea.profile(UserArea.DEMO).get("userID"), new SharePreferencesUser(app).getUserID());
		waitFor(() -> text(centre, R.id.tv_main_uid).equals("小明"));
		assertEquals("男", text(centre, R.id.tv_main_sex));
		assertEquals("海南海口美兰区", text(centre, R.id.tv_main_region));
		assertEquals("海南海口美兰区海甸岛人民大道58号", text(centre, R.id.tv_adrmanage_content));
		// two messages on the server; the screen adds one while USERMAIN_MESSAGE is 0 (see setData)
		assertEquals("您有3条信息未读", text(centre, R.id.tv_mymassage_content));
		ImageView img = (ImageView) centre.findViewById(R.id.imageView1);
		// The 40-pixel upload shows as a 200-pixel-wide bitmap, so the screen scales the head
		// image; polling covers the asynchronous download.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 200);
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void loginRefusals() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// Each row holds the user, password and expected toast: empty user, empty password, then a
		// wrong password that the server refuses.
		String[][] cases = { { "", "123456", "用户名不能为空" }, { UserArea.DEMO, "", "密码不能为空" }, { UserArea.DEMO, "wrong1", "登录失败：用户名或密码错误" } };
		// One login screen is reused across the cases, and each case overwrites both fields before
		// tapping.
		for (String[] c : cases) {
			type(login, R.id.user, c[0]);
			type(login, R.id.pwd, c[1]);
			login.findViewById(R.id.login_bt).performClick();
			waitForToast(c[2]);
		}
		assertFalse(Methods.mIsLogin);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void userCentreOfflineShowsCacheAndExitLogsOut() throws Exception {
		login();
		// The first, online visit is what fills the local cache; without it the offline visit
		// below would have nothing to show.
		UserManagerActivity online = start(UserManagerActivity.class);
		waitFor(() -> text(online, R.id.tv_main_uid).equals("小明"));
		Methods.netWorkType = 0;
		UserManagerActivity offline = start(UserManagerActivity.class);
		waitFor(() -> text(offline, R.id.tv_main_uid).equals("小明"));
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// The right header button logs out. ISLOGIN must read false even though the default passed
		// is true, the session flag is cleared, and USERID is blanked to "" rather than removed.
		offline.findViewById(R.id.mhead_right_img).performClick();
		SharedPreferences prefs = app.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean(CST_SharePreferName.ISLOGIN, true) || Methods.mIsLogin);
		assertEquals("", prefs.getString(CST_SharePreferName.USERID, null));
	}

	@Test
	public void userCentreOfflineWithoutCacheTriesTheCacheOnce() throws Exception {
		login();
		Methods.netWorkType = 0;
		start(UserManagerActivity.class);
		// After two toasts, the main looper is idled ten more times, 50 ms apart, so that a third
		// toast would have time to appear before the count is checked.
		waitFor(() -> ShadowToast.shownToastCount() >= 2);
		// The sleep sits in the update clause, so it runs after each idle, about half a second in
		// all.
		for (int i = 0; i < 10; i++, Thread.sleep(50))
			idle();
		assertEquals(2, ShadowToast.shownToastCount()); // the server, then the empty cache (which asks the server)
	}

	@Test
	public void userCentreRowsOpenTheirScreens() throws Exception {
		login();
		// rows and screens are parallel arrays: tapping rows[i] must open screens[i]. A new user
		// centre is built each round because next consumes the started intent.
		int[] rows = { R.id.img_modify_usermain, R.id.Rl_Adr, R.id.Rl_Message, R.id.Rl_PwdModify };
		Class<?>[] screens = { UserInfoModify.class, AdrManagerActivity.class, MessageActivity.class, PwdModifyActivity.class };
		for (int i = 0; i < rows.length; i++) {
			UserManagerActivity centre = start(UserManagerActivity.class);
			centre.findViewById(rows[i]).performClick();
			next(centre, screens[i]);
		}
	}

	private static PwdModifyActivity changePwd(String old, String pwd, String confirm) {
		PwdModifyActivity a = start(PwdModifyActivity.class);
		type(a, R.id.editTextOld, old);
		type(a, R.id.editTextNew, pwd);
		type(a, R.id.editTextConfirm, confirm);
		a.findViewById(R.id.btn_confirm).performClick();
		return a;
	}

	@Test
	public void changePassword() throws Exception {
		login();
		PwdModifyActivity a = changePwd(UserArea.DEMO_PWD, "654321", "654321");
		waitForToast("密码修改成功！");
		next(a, UserManagerActivity.class);
		assertEquals("654321", UserArea.USERS.get(UserArea.DEMO));
		assertFalse(StubServer.PLAIN.contains("server.example/prot/UpdatePassword.php"));
		// The password is now 654321, so "1234567" is refused by the server rather than by the
		// local checks.
		changePwd("1234567", "abcdefg", "abcdefg");
		waitForToast("修改失败:原密码错误");
	}

	@Test
	public void changePasswordLocalChecksAndBack() throws Exception {
		login();
		// Rows are old, new, confirmation and expected toast, one per local rule: missing old, old
		// under six characters, missing new, new under six, missing confirmation, mismatch.
		String[][] cases = { { "", "654321", "654321", "请输入旧密码" }, { "12345", "654321", "654321", "旧密码长度不得少于6位" },
				{ "123456", "", "", "请输入新密码" }, { "123456", "65432", "65432", "新密码长度不得少于6位" },
				{ "123456", "654321", "", "请再次输入新密码" }, { "123456", "654321", "654322", "您两次输入的新密码不一致" } };
		for (String[] c : cases) {
			changePwd(c[0], c[1], c[2]);
			// These checks never leave the device, so one idle of the main looper is enough and
			// the toast is read without polling.
			idle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No case reached the server: the demo password is unchanged.
		assertEquals(UserArea.DEMO_PWD, UserArea.USERS.get(UserArea.DEMO));
		PwdModifyActivity a = start(PwdModifyActivity.class);
		a.findViewById(R.id.mhead_left_img).performClick();
		next(a, UserManagerActivity.class);
	}

	@Test
	public void messagesListed() throws Exception {
		login();
		MessageActivity a = start(MessageActivity.class);
		ListView list = (ListView) a.findViewById(R.id.ListMessage);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second server message; a null convertView makes the adapter inflate a new
		// row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("活动通知", text(row, R.id.tv_message_type));
		assertEquals("2013-05-20", text(row, R.id.tv_message_date));
		assertEquals("端午活动开始报名", text(row, R.id.tv_message_content));
		a.onBackPressed();
		next(a, UserManagerActivity.class);
	}

	@Test
	public void unknownSessionIsRefused() throws Exception {
		// The server knows no such session, and each screen reacts to the refusal in its own way.
		Methods.mUID = "nobody";
		Activity a = start(MessageActivity.class);
		waitForToast("获取数据失败");
		a = start(AdrManagerActivity.class);
		waitForToast("登录已失效，请重新登录");
		// When the session is refused, the address list stays hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ListAddress).getVisibility());
		a = start(UserManagerActivity.class); // the user centre goes to the login screen
		next(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}
}
