/*
 * Builds dialogs that already hold their layout and picks the context their window is attached to;
 * windowContext is also used by Validate when it creates the loading dialog.
 */
package com.zennevia.palmhi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * A themed dialog whose content view is set at construction, so callers can findViewById before
 * show(). A tab child's dialog is built on its TabActivity, whose window token is valid.
 */
public class ModelDialog extends Dialog {

	public ModelDialog(Context context, int layoutRes, int themeRes) {
		this(context, layoutRes, themeRes, false);
	}

	public ModelDialog(Context context, int layoutRes, int themeRes, boolean cancelOnTouchOutside) {
		// The context is resolved before anything else because the dialog's window is attached to
		// it.
		super(windowContext(context), themeRes);
		setContentView(layoutRes);
		// The three-argument constructor passes false, so a touch outside does not close the
		// dialog unless a caller asks for it.
		setCanceledOnTouchOutside(cancelOnTouchOutside);
	}

	/** A tab child's TabActivity, whose window token is valid; otherwise the context itself. */
	static Context windowContext(Context context) {
		return context instanceof Activity && ((Activity) context).getParent() != null
				? ((Activity) context).getParent() : context;
	}
}
