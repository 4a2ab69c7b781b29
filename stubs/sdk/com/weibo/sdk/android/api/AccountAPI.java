// Stand-in for the outside Weibo SDK: only the members the app calls. No network: answers on a new
// thread, as the SDK's requests do, with a uid made from the token.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI {

	private Oauth2AccessToken token;

	public AccountAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void getUid(final RequestListener listener) {
		new Thread() {
			public void run() {
				if (!token.isSessionValid())
					listener.onError(new WeiboException("invalid token"));
				else
					listener.onComplete("{\"uid\":" + (1000000000L + (token.getToken().hashCode() & 0x7fffffffL)) + "}");
			}
		}.start();
	}
}
