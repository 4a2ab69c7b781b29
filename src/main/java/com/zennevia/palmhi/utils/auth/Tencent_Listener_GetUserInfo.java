/*
 * Click handler that fetches the Tencent user profile with the token, app id and openid held in
 * CST_Auth, which Tencent_AuthReceiver fills in. It shows dialog 0 before the request and
 * dismisses it on the UI thread on both success and failure. The profile is only printed and never
 * stored, so the hosting activity only needs to provide dialog 0.
 */
package com.zennevia.palmhi.utils.auth;

import android.app.Activity;
import android.view.View;

import com.zennevia.palmhi.utils.cst.CST_Auth;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

public class Tencent_Listener_GetUserInfo implements View.OnClickListener {

    private Activity mActivity;

    public Tencent_Listener_GetUserInfo(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
    	
		// Both values must already be set; if either is missing, nothing is requested and no
		// dialog appears.
		if (CST_Auth.Tencent_Access_token == null || CST_Auth.Tencent_OpenId == null) {
			System.out.println("请先获取access token和open id");
		} 
		else {
			
			mActivity.showDialog(0);
			
	        TencentOpenAPI.userInfo(CST_Auth.Tencent_Access_token,
	        						CST_Auth.Tencent_AppId,
	        						CST_Auth.Tencent_OpenId, new Callback() {
	                    @Override
	                    public void onSuccess(final Object obj) {
	                    	mActivity.runOnUiThread(new Runnable() {   
	            				public void run() {   
	                    
			                		mActivity.dismissDialog(0);
			                		
			                        System.out.println("用户信息："+obj.toString());

	            				}
	                    	});
	                    }

	                    @Override
	                    public void onFail(final int ret, final String msg) {
	                    	mActivity.runOnUiThread(new Runnable() {   
	            				public void run() {   
	                    
			                		mActivity.dismissDialog(0);
			                		
			                        // The error code and message are shown through TDebug on the
			                        // activity and then logged.
			                        TDebug.msg(ret + ": " + msg, mActivity);
			                        System.out.println("获取用户信息失败："+msg);
	            				}
	                    	});
	                    }

	                    @Override
	                    public void onCancel(int flag) {

	                    }
	                }
	        );
		}

	}

}
