/*
 * Makes the current Weibo user follow one fixed account. addMethod wraps the token and expiry in
 * an Oauth2AccessToken and calls FriendshipsAPI.create with a hard-coded uid. The shared rListener
 * only logs errors and, on completion, shows a success toast on the held activity.
 */
package com.zennevia.palmhi.utils.auth;

import android.app.Activity;

import com.zennevia.palmhi.utils.Validate;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class Weibo_FriendShipMethods {
	
	private Activity activity = null;
	
	public Weibo_FriendShipMethods(Activity activity)
	{
		this.activity = activity;
	}
	
	public void addMethod(String access_token,String expire_in){
		
		//封装access_token和超时时间
		Oauth2AccessToken oaaccessToken = new Oauth2AccessToken(access_token, expire_in);
		
		System.out.println("expire_in=" + expire_in);
		
    	// Unlike Weibo_ShareMethods, no isSessionValid check happens before this request.
    	FriendshipsAPI friendshipsAPI = new FriendshipsAPI(oaaccessToken);
    	//关注摇宝官方微博
    	Long uid = Long.parseLong("3068769597");
    	friendshipsAPI.create(uid, "示例官方账号", rListener);
	}
	
	/**
	 * Created once per instance and reused by every addMethod call; activity is read only when a
	 * callback fires.
	 */
	RequestListener rListener = new RequestListener() {
		
		@Override
		public void onIOException(IOException arg0) {
			System.out.println("onIOException");
		}
		
		@Override
		public void onError(WeiboException arg0) {
			System.out.println("onError");
		}
		
		@Override
		public void onComplete(String arg0) {
			System.out.println("onComplete");
			Validate.Toast(activity, "您已成功添加关注:示例官方账号");
		}
	};
	

}
