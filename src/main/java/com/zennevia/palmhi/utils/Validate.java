/*
 * Static helpers shared by the screens. Toast may be called from worker threads. The
 * progress-dialog pair keeps at most one loading dialog alive through a static field, and must be
 * called on the main thread because it touches views directly. dateModify normalises the dates the
 * server sends.
 */
package com.zennevia.palmhi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Toasts, the shared loading dialog and small checks.
 */
public class Validate {

	/**
	 * Static, so only one loading dialog exists app-wide. The field holds its context until
	 * closeProgressDialog clears it.
	 */
	private static ProgressDialog mProgressDialog;

	public Validate() {
	}

	/** Short toast, posted to the main thread so any thread may call it. */
	public static void Toast(final Context context, final String text) {
		// The toast is posted even from the main thread, so it always appears on a later pass of
		// the loop rather than at once.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shows the one loading dialog, replacing one still showing, on a tab child's parent window. */
	public static void createProgressDialog(Context context) {
		// Closing first means two quick calls leave one dialog instead of an orphan that nothing
		// can dismiss.
		closeProgressDialog();
		mProgressDialog = new ProgressDialog(ModelDialog.windowContext(context));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		// The back button cancels the dialog. The field still refers to it until the next close,
		// where dismissing it again does nothing.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public static void closeProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				// the window is already gone
			}
			// Cleared even when dismiss threw, so a window that is already gone is not tried
			// again.
			mProgressDialog = null;
		}
	}

	public static boolean IsEmpty(String str) {
		// Whitespace-only text counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/** -1 no network, 1 WiFi, 2/3 mobile. */
	public static int getAPNType(Context context) {
		return NetworkManager.getAPNType(context);
	}

	/**
	 * Reformats a server date: mode 0 gives "yyyy-MM-dd", any other mode "yyyy-MM-dd HH:mm:ss".
	 * Unreadable text is returned unchanged.
	 */
	public static String dateModify(String date, int mode) {
		// Patterns with a time come first because parse accepts a matching prefix. A date-only
		// pattern tried first would succeed on text that has a time and drop the time.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/M/d HH:mm:ss", "yyyy/M/d" };
		for (String p : patterns) {
			try {
				// Parsing is lenient by default, so out-of-range fields roll over instead of
				// failing. A null date throws NullPointerException from trim, which is not caught
				// here.
				Date d = new SimpleDateFormat(p, Locale.US).parse(date.trim());
				// Mode 0 keeps only the day. With any other mode, input that has no time is
				// formatted with 00:00:00.
				return new SimpleDateFormat(mode == 0 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return date;
	}
}
