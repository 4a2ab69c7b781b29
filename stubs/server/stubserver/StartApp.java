package stubserver;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/** Stand-in host start. Main class of `mvn test-compile exec:exec@start`: runs AppLauncher with JUnit and exits with its status. */
public class StartApp {

	public static void main(String[] args) throws Exception {
		// The class path plus the androidx.test monitor classes (an AAR that Maven leaves off); Robolectric's
		// sandbox takes its class path from the context class loader.
		List<URL> urls = new ArrayList<URL>();
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(p).toURI().toURL());
		urls.add(new File(StubServer.buildDir(), "monitor/classes.jar").toURI().toURL());
		ClassLoader cl = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Thread.currentThread().setContextClassLoader(cl);
		Object result = cl.loadClass("org.junit.runner.JUnitCore").getMethod("runClasses", Class[].class)
				.invoke(null, (Object) new Class<?>[] { cl.loadClass(AppLauncher.class.getName()) });
		for (Object f : (List<?>) result.getClass().getMethod("getFailures").invoke(result))
			System.err.println(f.getClass().getMethod("getTrace").invoke(f));
		System.exit((Boolean) result.getClass().getMethod("wasSuccessful").invoke(result) ? 0 : 1);
	}
}
