// Stand-in for the outside Weibo SDK: only the members the app calls. No network: answers on a new
// thread with the posted status.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {

	private Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(final String status, String lat, String lon, final RequestListener listener) {
		new Thread() {
			public void run() {
				if (!token.isSessionValid())
					listener.onError(new WeiboException("invalid token"));
				else if (status == null || status.length() == 0)
					listener.onError(new WeiboException("empty status"));
				else
					listener.onComplete("{\"id\":" + System.currentTimeMillis() + ",\"text\":" + JSONObject.quote(status) + "}");
			}
		}.start();
	}
}
