/*
 * Holds the fixed registration values for the two login SDKs and, in mutable static fields, the
 * tokens obtained at login. The mutable fields start null and live only as long as the process, so
 * they are gone after a restart unless they were saved elsewhere.
 */
package com.zennevia.palmhi.utils.cst;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * App registration of the QQ and Weibo SDKs, and the tokens obtained at run time.
 */
public class CST_Auth {
	public static final String Tencent_AppId = "100000001";
	public static final String Tencent_Scope = "get_user_info,add_share";
	public static final String Tencent_CALLBACK = "auth://tauth.qq.com/";

	public static final String Weibo_Consumer_Key = "1000000001";
	public static final String Weibo_Redirect_Url = "http://www.service.example/weibo/callback";

	public static String Tencent_Access_token = null;
	public static String Tencent_Expire_In = null;
	public static String Tencent_OpenId = null;

	public static String Weibo_Access_token = null;
	public static String Weibo_Expires_In = null;
	public static String Weibo_OpenId = null;

	/**
	 * Null until some caller assigns it; nothing here creates it.
	 */
	public static Oauth2AccessToken oauth2AccessToken;
}
