// Stand-in for the outside Weibo SDK: only the members the app calls. No network: answers on a new
// thread that the account is followed.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class FriendshipsAPI {

	private Oauth2AccessToken token;

	public FriendshipsAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void create(final long uid, final String screenName, final RequestListener listener) {
		new Thread() {
			public void run() {
				if (!token.isSessionValid())
					listener.onError(new WeiboException("invalid token"));
				else
					listener.onComplete("{\"id\":" + uid + ",\"screen_name\":" + JSONObject.quote(screenName) + ",\"following\":true}");
			}
		}.start();
	}
}
