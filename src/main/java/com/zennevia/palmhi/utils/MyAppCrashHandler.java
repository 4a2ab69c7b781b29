/*
 * Installs one process-wide crash handler that keeps the default handler it replaced and passes
 * each crash on to it. init must run before a crash is handled, because it stores the Context
 * whose files dir holds the log. Calling init again only swaps in the newer Context.
 */
package com.zennevia.palmhi.utils;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import android.content.Context;
import android.util.Log;

/**
 * Default uncaught exception handler: logs the crash, appends the stack trace to crash.log in
 * the app's files dir, then hands the exception on to the handler that was installed before.
 */
public class MyAppCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "MyAppCrashHandler";
	/**
	 * Created eagerly and always returned by getInstance, so the identity check in init sees the
	 * same object every time.
	 */
	private static final MyAppCrashHandler INSTANCE = new MyAppCrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyAppCrashHandler() {
	}

	public static MyAppCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// A second init must not record this handler as its own predecessor.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			// The second FileWriter argument opens the file in append mode, so each crash is added
			// after the earlier entries.
			PrintWriter pw = new PrintWriter(new FileWriter(mContext.getFilesDir() + "/crash.log", true));
			pw.println(new Date() + " " + thread.getName());
			ex.printStackTrace(pw);
			// close flushes the buffered text to the file.
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "cannot write crash.log", e);
		}
		// The earlier handler then runs its own crash handling. When none was installed, nothing
		// more happens here.
		if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
	}
}
