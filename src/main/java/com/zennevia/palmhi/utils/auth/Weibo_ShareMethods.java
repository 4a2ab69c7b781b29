/*
 * Posts invite content as a Weibo status. shareMethod checks the token first: a valid token sends
 * StatusesAPI.update, and every outcome ends in backToInvite. An expired token restarts
 * authorization with a Weibo_Listener_AuthGet that carries the same content, so a successful,
 * bound login calls shareMethod again. backToInvite only navigates when the held activity's class
 * is exactly BindAccountActivity.
 */
package com.zennevia.palmhi.utils.auth;

import android.app.Activity;
import android.content.Intent;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.user.BindAccountActivity;
import com.zennevia.palmhi.user.InviteActivity;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST_Auth;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class Weibo_ShareMethods {

	private Activity activity = null;
	public Weibo_ShareMethods(Activity activity)
	{
		this.activity = activity;
	}
	
	//返回邀请好友界面
	void backToInvite(){
		// An exact class comparison, so subclasses of BindAccountActivity do not navigate.
		if(activity.getClass() == BindAccountActivity.class)
		{
			Intent mIntent = new Intent(activity,InviteActivity.class);
			activity.startActivity(mIntent);
			activity.finish();
		}
	}
	
	public void shareMethod(String access_token, String expire_in, String strContent){
		
		//封装access_token和超时时间
		Oauth2AccessToken oaaccessToken = new Oauth2AccessToken(access_token, expire_in);
		
		System.out.println("expire_in=" + expire_in);
		
		//判断access_token是否过期
		if(oaaccessToken.isSessionValid()){
			StatusesAPI api = new StatusesAPI(oaaccessToken);
			// Success only logs; both error paths also show a toast before going back.
			api.update(strContent, null, null, new RequestListener() {
				
				@Override
				public void onIOException(IOException arg0) {
					System.out.println("分享至新浪微博异常");
					Validate.Toast(activity, "分享至新浪微博异常");
					backToInvite();
				}
				
				@Override
				public void onError(WeiboException arg0) {
					System.out.println("分享至新浪微博出错");
					Validate.Toast(activity, "分享至新浪微博出错");
					backToInvite();
				}
				
				@Override
				public void onComplete(String arg0) {
					System.out.println("分享至新浪微博成功");
					backToInvite();
				}
			});		
		}
		else{
			System.out.println("该access_token已过期，请重新登录");
			// R.id.login_bind_extra is not R.id.addFriend, so the listener takes its login branch
			// and shares strContent again once the account is bound.
			Weibo.getInstance(CST_Auth.Weibo_Consumer_Key, CST_Auth.Weibo_Redirect_Url).authorize(activity,
					new Weibo_Listener_AuthGet(activity, R.id.login_bind_extra, strContent));
		}
	}
}
