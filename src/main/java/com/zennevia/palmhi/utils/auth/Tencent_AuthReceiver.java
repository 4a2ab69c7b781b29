/*
 * Receives the broadcast that carries the Tencent authorization result. It stores the token and
 * expiry in the static fields of CST_Auth, shows dialog 0 and asks TencentOpenAPI for the openid.
 * TencentCallBack then works on the UI thread: it stores the openid, dismisses the dialog and
 * posts the binding fields to the server. The parsed reply decides whether the activity refreshes
 * its bindings, when strContent is null, or hands the content on to InviteActivity. The activity
 * must provide dialog 0, and it must be a BindAccountActivity when strContent is null.
 */
package com.zennevia.palmhi.utils.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zennevia.palmhi.model.NormalResult;
import com.zennevia.palmhi.user.BindAccountActivity;
import com.zennevia.palmhi.user.InviteActivity;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.NetworkManager;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.XmlParse;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_Auth;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.util.HashMap;
import java.util.Map;

public class Tencent_AuthReceiver extends BroadcastReceiver{

	private static final String TAG = "AuthReceiver";
	
	public Activity activity = null;
	/**
	 * Invite text to share once binding succeeds; null selects the plain binding path.
	 */
	public String strContent = null;
	public Class<?> activityClass = null;
	
	public Tencent_AuthReceiver(Activity activity,String strContent) {
		this.activity = activity;
		this.strContent = strContent;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 获取Tencent callback携带的参数
		Bundle exts = intent.getExtras();
		// The token and the error are checked in two separate branches below, so either one, both
		// or neither can be acted on.
		String access_token = exts.getString("access_token");
		String expires_in = exts.getString("expires_in");
		String error_ret = exts.getString("error");
		String error_des = exts.getString("error_description");
	
		Log.i(TAG, String.format("expires_in:%s", expires_in));

		if (null != access_token) { // 如果TAuth Callback携带access_token
			
			//保存access_token/expires_in
			CST_Auth.Tencent_Access_token = access_token;
			CST_Auth.Tencent_Expire_In = expires_in;
			
			// Dialog 0 is only shown while the activity is not finishing; the callback dismisses
			// it on success or failure.
			if (!activity.isFinishing()) {
				activity.showDialog(0);
			}

			// The openid request is asynchronous, and its result arrives in TencentCallBack.
			TencentOpenAPI.openid(access_token,
					new TencentCallBack());
		}

		if (error_ret != null) { // 如果TAuth Callback携带错误信息
			System.out.println("获取access token失败\n错误码: " + error_ret
					+ "\n错误信息: " + error_des);
		}
	}
		
	/**
	 * An inner class, so it can reach the enclosing receiver's activity and strContent.
	 */
	class TencentCallBack implements Callback {

		@Override
		//回调中使用ui需要runOnUiThread,否则崩溃
		public void onCancel(int flag) {
		}
		@Override
		public void onSuccess(final Object obj){
			activity.runOnUiThread(new Runnable() {   
				public void run() {   
					// The result is cast to OpenId; the openid must be stored before the request
					// map below reads it.
					CST_Auth.Tencent_OpenId = ((OpenId) obj).getOpenId();
					activity.dismissDialog(0);
					System.out.println("qq登录前");
				    Map<String, String> map = new HashMap<String,String>();
					// The request combines the current user id with the three Tencent values saved
					// earlier.
					map.put(CST.USER_SID, Methods.mUID);
					map.put(CST.NTYPE, "1");
					map.put(CST.COPENID, CST_Auth.Tencent_OpenId);
					map.put(CST.CTOKEN, CST_Auth.Tencent_Access_token);
					map.put(CST.DEXPRIE, CST_Auth.Tencent_Expire_In);
					// This network call runs inside the UI-thread runnable; a null reply is
					// treated as a network failure.
					String strXML =NetworkManager.getXML("http://www.service.example/bobing/partakeUpdate.php", map);
					if (strXML == null) {
						System.out.println("绑定失败");
						Methods.ToastFailNet(activity);
					} 
					else {
						NormalResult normalResult = (NormalResult) XmlParse.getXmlObject(strXML,NormalResult.class);
						// A success flag of "1" means the account is bound; any other value shows
						// the server's cinfo message.
						if (normalResult.getNisSuccess().equals("1")) {
							System.out.println("绑定成功后");
							
							if(strContent == null){
								//重新获取第三方绑定信息
								BindAccountActivity mBindAccountActivity = (BindAccountActivity)activity;
								mBindAccountActivity.Refresh();
							}
							else{
								//跳回邀请好友界面，并准备发送腾讯邀请信息
								System.out.println("跳转回邀请好友界面，准备发送QQ邀请信息");
								Intent mIntent = new Intent(activity,InviteActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putString("TYPE", "3");//共享数据类型为腾讯
								mBundle.putString("CONTENT", strContent);//共享数据内容
								mIntent.putExtras(mBundle);								
								activity.startActivity(mIntent);
								//***清除activity class缓存
								Methods.fromActivityClass = null;
								// When strContent is set, the current activity is finished after
								// InviteActivity starts, on both the success and the failure path.
								activity.finish();
							}
						} else {
							System.out.println("绑定失败");
							Validate.Toast(activity, "绑定失败:" + normalResult.getCinfo());
							// With no invite content, a failure only shows the toast and leaves
							// the current screen open.
							if(strContent != null){
								//跳回邀请好友界面
								System.out.println("跳转回邀请好友界面");
								Intent mIntent = new Intent(activity,InviteActivity.class);
								activity.startActivity(mIntent);
								//***清除activity class缓存
								Methods.fromActivityClass = null;
								activity.finish();
							}
						}
					}		   
				}   
			});   
		}
		@Override
		public void onFail(int ret, String msg) {
			// On failure only dialog 0 is dismissed; ret and msg are not shown to the user.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.dismissDialog(0);
				}
			});
		}

	}
}
