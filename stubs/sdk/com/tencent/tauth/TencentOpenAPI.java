// Stand-in for the outside Tencent (QQ) SDK: only the members the app calls. No network: answers on a
// new thread, as the SDK's requests do, with an openid made from the token (userInfo wants that pair).
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class TencentOpenAPI {

	static String md5(String text) {
		try {
			return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void openid(final String accessToken, final Callback callback) {
		new Thread() {
			public void run() {
				if (accessToken == null)
					callback.onFail(100016, "access token is null");
				else
					callback.onSuccess(new OpenId(md5(accessToken)));
			}
		}.start();
	}

	public static void userInfo(final String accessToken, String appId, final String openId, final Callback callback) {
		new Thread() {
			public void run() {
				if (accessToken == null || openId == null || !openId.equals(md5(accessToken)))
					callback.onFail(100016, "access token or openid is not valid");
				else
					callback.onSuccess("{\"ret\":0,\"msg\":\"\",\"openid\":" + JSONObject.quote(openId)
							+ ",\"nickname\":\"QQ" + openId.substring(0, 6) + "\"}");
			}
		}.start();
	}
}
