// Stand-in for the outside Weibo SDK: only the members the app calls.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
