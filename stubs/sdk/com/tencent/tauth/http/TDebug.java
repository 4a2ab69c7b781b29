// Stand-in for the outside Tencent (QQ) SDK: only the members the app calls.
package com.tencent.tauth.http;

import android.content.Context;
import android.widget.Toast;

public class TDebug {

	public static void msg(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
