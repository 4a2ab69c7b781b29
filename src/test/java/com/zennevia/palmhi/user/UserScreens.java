/*
 * Holds the setup and helpers shared by the user-account tests. Its @Before runs ahead of any
 * subclass @Before: it starts and resets StubServer, clears both user preference files and sets
 * Methods back to online and logged out, so each test begins from the same state. login then seeds
 * a session in the same places that LoginActivity writes. The other helpers build activities,
 * drive the main looper, poll for the next screen or toast, and read or write TextViews.
 */
package com.zennevia.palmhi.user;

import static com.zennevia.palmhi.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferencesUser;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import stubserver.StubServer;
import stubserver.UserArea;

/** What the user-account tests share: the stand-in server, a logged-in demo user, waiting. */
abstract class UserScreens {

	protected Context app;

	@Before
	public void setUpServer() {
		StubServer.start();
		// reset clears whatever an earlier test left on the server.
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE).edit().clear().commit();
		app.getSharedPreferences(CST_SharePreferName.NAME_USERMAIN, Context.MODE_PRIVATE).edit().clear().commit();
		// 1 makes the app treat the network as available; tests set 0 to go offline.
		Methods.netWorkType = 1;
		Methods.mUID = "";
		Methods.mIsLogin = false;
	}

	/** Logs the demo user in as LoginActivity leaves it: session in Methods, names in preferences. */
	protected static String login() {
		// addUser returns the session id for the demo user, which becomes Methods.mUID.
		String sid = UserArea.addUser(UserArea.DEMO, UserArea.DEMO_PWD);
		Methods.mUID = sid;
		Methods.mIsLogin = true;
		// The second value is stored empty, and the profile's userID is stored as the last value.
		new SharePreferencesUser(RuntimeEnvironment.getApplication()).saveUserInfo(UserArea.DEMO, "", sid, UserArea.profile(UserArea.DEMO).get("userID"));
		return sid;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, resume and visible, so the returned
		// screen has already begun its first requests.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next screen the activity starts, checks its class and returns its intent. */
	protected static Intent next(Activity a, Class<?> expected) throws InterruptedException {
		Intent[] it = new Intent[1];
		// Each getNextStartedActivity call removes the intent it returns, so the poll keeps that
		// value in the array.
		waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), it[0].getComponent().getClassName());
		return it[0];
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		// Searching from the decor view also finds views outside the content layout.
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}
}
