/*
 * Posts an invite share to Tencent through TencentOpenAPI2.sendStore. The bundle combines a fixed
 * title, image and type, the invite URL string resource and the caller's content as the summary.
 * ShareCallBack only logs the outcome, so the caller never learns whether the share succeeded.
 */
package com.zennevia.palmhi.utils.auth;

import android.app.Activity;
import android.os.Bundle;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.cst.CST_Auth;
import com.tencent.tauth.TencentOpenAPI2;
import com.tencent.tauth.http.Callback;

public class Tencent_ShareMethods {

	public void shareMethod(Activity activity, String strContent, String strToken, String strAppId, String strOpenid){
		//分享所需的参数
        Bundle mBundleQQ = new Bundle();
        mBundleQQ.putString("title", "摇宝客户端邀请好友，点击下载应用");
        mBundleQQ.putString("url",activity.getResources().getString(R.string.inviteURL));
        // The comment ends with the current time in milliseconds, so each share carries a
        // different trailing number.
        mBundleQQ.putString("comment", "摇宝客户端分享，安装应用并输入此邀请码：" + System.currentTimeMillis());
        mBundleQQ.putString("summary", strContent);
        mBundleQQ.putString("images","http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        mBundleQQ.putString("type","4");

		// The token and openid come from the arguments, while the app id is read from CST_Auth.
		TencentOpenAPI2.sendStore(activity, strToken, CST_Auth.Tencent_AppId, strOpenid, "_self", mBundleQQ, new ShareCallBack(), null);
	}
	
	class ShareCallBack implements Callback {

	    public void onSuccess(Object result) {
	    	System.out.println("发表邀请信息成功");
	    }

	    public void onFail(int ret, String msg) {
	    	System.out.println("发表邀请信息失败");
	    }

	    public void onCancel(int flag) {
	    	System.out.println("发表邀请信息取消");
	    }
	}
	
}
