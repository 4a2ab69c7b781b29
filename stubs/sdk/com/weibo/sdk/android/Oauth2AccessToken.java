// Stand-in for the outside Weibo SDK: only the members the app (and the stand-in APIs) call.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String token;
	private long expiresTime;

	// expiresIn: seconds from now, as a String
	public Oauth2AccessToken(String accessToken, String expiresIn) {
		token = accessToken;
		expiresTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
