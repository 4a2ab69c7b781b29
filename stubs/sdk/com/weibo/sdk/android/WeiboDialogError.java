// Stand-in for the outside Weibo SDK: only the members the app calls.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

	public WeiboDialogError(String message) {
		super(message);
	}
}
