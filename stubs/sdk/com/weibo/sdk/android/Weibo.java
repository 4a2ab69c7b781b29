// Stand-in for the outside Weibo SDK: only the members the app calls. No network: authorize completes
// at once with a token made from the app key and redirect URL.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {

	private static Weibo instance;
	private String appKey, redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null)
			instance = new Weibo();
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (appKey == null || appKey.length() == 0) {
			listener.onWeiboException(new WeiboException("no app key"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", "2.00" + Long.toHexString((appKey + redirectUrl).hashCode() & 0xffffffffL));
		values.putString("expires_in", "7776000");
		listener.onComplete(values);
	}
}
