package stubserver;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TabHost;

import com.zennevia.palmhi.MainActivity;
import com.zennevia.palmhi.ShowPicActivity;
import com.zennevia.palmhi.TabControlActivity;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

/** Stand-in host: launches the app under Robolectric the way the host does (run by StartApp) and prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		File state = new File(StubServer.buildDir(), "start-times");
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(CST_SharePreferName.NAME_SETTING, Context.MODE_PRIVATE);
		int times = state.isFile() ? Integer.parseInt(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8).trim()) : 0;
		settings.edit().putInt(CST_SharePreferName.START_TIMES, times).commit();
		System.out.println("Launch " + (times + 1) + ": MainActivity (splash, update check)");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(main).getNextStartedActivity();
		}
		String name = next == null ? null : next.getComponent().getClassName();
		if (name == null) {
			System.out.println("Reached: MainActivity (no next screen started)");
		} else if (name.equals(ShowPicActivity.class.getName())) {
			Robolectric.buildActivity(ShowPicActivity.class, next).setup();
			System.out.println("Reached: ShowPicActivity (guide pages)");
		} else if (name.equals(TabControlActivity.class.getName())) {
			TabHost host = Robolectric.buildActivity(TabControlActivity.class, next).setup().get().getTabHost();
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric does not run a tab's embedded activity: report the current tab's content intent
			Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			System.out.println("Reached: TabControlActivity (tab screen, " + host.getCurrentTabTag() + " tab "
					+ tab.getComponent().getShortClassName().replaceFirst("^\\.", "") + ")");
		} else {
			System.out.println("Reached: " + name);
		}
		Files.write(state.toPath(), String.valueOf(settings.getInt(CST_SharePreferName.START_TIMES, 0)).getBytes(StandardCharsets.UTF_8));
	}
}
