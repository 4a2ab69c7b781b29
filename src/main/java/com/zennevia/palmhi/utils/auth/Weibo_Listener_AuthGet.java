/*
 * Handles the result of the Weibo authorize dialog. onComplete stores the token and expiry in
 * CST_Auth, builds the shared Oauth2AccessToken and, while it is valid, asks AccountAPI for the
 * user's uid. The uid reply drives one of two flows chosen by flag. R.id.addFriend follows the
 * fixed account through Weibo_FriendShipMethods. Any other flag posts a third-party login request;
 * once the account is bound, it either shares strContent through Weibo_ShareMethods or refreshes a
 * BindAccountActivity. Cancellation, dialog errors and exceptions are only logged.
 */
package com.zennevia.palmhi.utils.auth;

import android.app.Activity;
import android.os.Bundle;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.LoginExtraOne;
import com.zennevia.palmhi.user.BindAccountActivity;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_Auth;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Weibo_Listener_AuthGet implements WeiboAuthListener {

	private Activity activity = null;
	
	/**
	 * View id that picks the action; it is compared with R.id.addFriend in the uid callback.
	 */
	public int flag =  0;
	
	/**
	 * Content to share after binding; null means the binding screen is refreshed instead.
	 */
	public String strContent = null;
	
	public Weibo_Listener_AuthGet(Activity activity,int flag,String strContent)
	{
		this.activity = activity;
		this.flag = flag;
		this.strContent = strContent;
		
	}
	
	public void onCancel() {
		System.out.println("auth获取取消");
		
	}

	public void onComplete(Bundle values) {
		//获取access_token
		CST_Auth.Weibo_Access_token = values.getString("access_token");
		//获取超时时间
		CST_Auth.Weibo_Expires_In = values.getString("expires_in");
		
		CST_Auth.oauth2AccessToken = new Oauth2AccessToken(CST_Auth.Weibo_Access_token, CST_Auth.Weibo_Expires_In);
		System.out.println("auth获取成功：expires_in="+CST_Auth.Weibo_Expires_In);
		
        // An expired token stops here: no uid is requested and the user sees no message.
        if(CST_Auth.oauth2AccessToken.isSessionValid()){
        	System.out.println("session有效");
        	AccountAPI accountAPI = new AccountAPI(CST_Auth.oauth2AccessToken);
        	accountAPI.getUid(new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					System.out.println("获取uid onIOException");
					
				}
				
				@Override
				public void onError(WeiboException e) {
					System.out.println("获取uid onError");
				}
				
				@Override
				public void onComplete(String arg0) {
					//截取uid中的数字
					String strUid = arg0.substring(arg0.indexOf(":") + 1, arg0.length() - 1);
					System.out.println("已成功获取uid="+strUid);
					CST_Auth.Weibo_OpenId = strUid;
        
			        // The map is only filled in the login branch.
			        Map<String, String> map = new HashMap<String,String>();
			        if(flag == R.id.addFriend)
					{
			        	new Weibo_FriendShipMethods(activity).addMethod(CST_Auth.Weibo_Access_token,CST_Auth.Weibo_Expires_In);
					}
			        else
			        {
				        map.put("openid", CST_Auth.Weibo_OpenId);
				        map.put("ctoken", CST_Auth.Weibo_Access_token);
				        map.put("type", "4");
				        map.put("expireIn", CST_Auth.Weibo_Expires_In);
				        map.put("nItem", "1");
				        map.put(CST.USER_SID, Methods.mUID);
				        // A synchronous request made inside the uid callback; a null reply shows
				        // the generic failure toast.
				        String strXML = Methods.getXML("http://www.service.example/prot/ThirdLogin.php",map);
				        // 解析xml
						if (strXML != null) {
							LoginExtraOne loginExtraOne = (LoginExtraOne) Methods.getParserFromXmlObject(strXML,LoginExtraOne.class);
							// Only IsSuccess "1" together with IsBind "1" goes on to share or
							// refresh; success without a binding is only logged.
							if (loginExtraOne.getIsSuccess().equals("1")) {
								// login_QQ
								if (!loginExtraOne.getIsBind().equals("1")) {
									System.out.println("login_QQ前");
								}			
								else if (strContent != null)
									new Weibo_ShareMethods(activity).shareMethod(CST_Auth.Weibo_Access_token, CST_Auth.Weibo_Expires_In, strContent);
								else
									((BindAccountActivity) activity).Refresh();
							} else {
								System.out.println(loginExtraOne.getInfo());
								Validate.Toast(activity, loginExtraOne.getInfo());
							}
						} else {
							Methods.ToastFail(activity);
						}
			        }
					
				}
			});
        }
		 
	}

	public void onError(WeiboDialogError arg0) {
		System.out.println("auth获取错误");
	}

	public void onWeiboException(WeiboException arg0) {
		System.out.println("auth获取异常");
	}

}
