// Stand-in for the outside Tencent (QQ) SDK: only the members the app calls. No network: logIn ends at
// once with the "com.tencent.auth.BROWSER" broadcast carrying a token made from its inputs; sendStore
// answers on a new thread, and accepts only a token with the openid that openid() gave for it.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.http.Callback;

import org.json.JSONObject;

public class TencentOpenAPI2 {

	public static void logIn(Context context, String openId, String scope, String appId, String target,
			String callback, Bundle shareParams, String fromCmd) {
		Intent intent = new Intent("com.tencent.auth.BROWSER");
		if (appId == null) {
			intent.putExtra("error", "100008");
			intent.putExtra("error_description", "client_id is missing");
		} else {
			intent.putExtra("access_token", TencentOpenAPI.md5(appId + scope + callback));
			intent.putExtra("expires_in", "7776000");
		}
		context.sendBroadcast(intent);
	}

	public static void sendStore(Context context, final String accessToken, String appId, final String openId,
			String target, final Bundle params, final Callback callback, String fromCmd) {
		new Thread() {
			public void run() {
				if (accessToken == null || openId == null || !openId.equals(TencentOpenAPI.md5(accessToken)))
					callback.onFail(100016, "access token or openid is not valid");
				else
					callback.onSuccess("{\"ret\":0,\"msg\":\"ok\",\"openid\":" + JSONObject.quote(openId)
							+ ",\"title\":" + JSONObject.quote(params.getString("title")) + "}");
			}
		}.start();
	}
}
