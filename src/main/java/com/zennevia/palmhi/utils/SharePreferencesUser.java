/*
 * Stores and reads the signed-in user's name, ids, login flag and region in one private
 * SharedPreferences file named by CST_SharePreferName.NAME_USERINFO. Each method opens that file
 * through the Context given to the constructor and commits every key with its own edit. The
 * no-argument constructor leaves the context unset, so any later call throws NullPointerException.
 */
package com.zennevia.palmhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennevia.palmhi.model.Account;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

/**
 * 保存用户信息
 */
public class SharePreferencesUser {
	/**
	 * Used by every method to open the preferences file; null when the no-argument constructor was
	 * used.
	 */
	private Context mContext;

	public SharePreferencesUser(Context mContext) {
		super();
		this.mContext = mContext;
	}
	public SharePreferencesUser() {}
	
	/**
	 * 保存用户信息（密码保存为空字符串）
	 */
	public void saveUserInfo(String strUserName, String strPassWord,String strUserSID,String strUserID) {
		// Each key is committed on its own, so a failure partway leaves the earlier keys already
		// written; the call also marks the user as logged in.
		SharedPreferences share = mContext.getSharedPreferences(
				CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		share.edit().putString(CST_SharePreferName.USER_NAME, strUserName)
				.commit();
		share.edit().putString(CST_SharePreferName.PASSWORD, "").commit();
		share.edit().putBoolean(CST_SharePreferName.ISLOGIN, true).commit();
		share.edit().putString(CST_SharePreferName.USERSID, strUserSID)
		.commit();
		share.edit().putString(CST_SharePreferName.USERID, strUserID)
		.commit();
	}
	
	/**
	 * 获取用户基本信息
	 */
	public Account getSharePreferences(){
		// Missing keys come back as "" or false; the SID and region are not copied into the
		// Account, so use getUserSID and getUserRegion for those.
		Account userInfo = new Account();
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		userInfo.setUsername(share.getString(CST_SharePreferName.USER_NAME, ""));
		userInfo.setPassword(share.getString(CST_SharePreferName.PASSWORD, ""));
		userInfo.setUserid(share.getString(CST_SharePreferName.USERID, ""));
		userInfo.setIsLogin(share.getBoolean(CST_SharePreferName.ISLOGIN, false));
		return userInfo;
	}
	
	/**
	 * 设置是否登录
	 */
	public void setIsLogin(Boolean tf){
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		// tf is unboxed here, so passing null throws NullPointerException.
		share.edit().putBoolean(CST_SharePreferName.ISLOGIN, tf).commit();
	}
	
	/**
	 * 获取是否登录
	 */
	public Boolean getIsLogin(){
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		// false when no login flag has ever been saved.
		return share.getBoolean(CST_SharePreferName.ISLOGIN, false);
	}
	
	public String getUserID(){
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		// "" when no id has been saved.
		return share.getString(CST_SharePreferName.USERID, "");
	}
	
	public void setUserID(String strUID){
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		share.edit().putString(CST_SharePreferName.USERID, strUID).commit();
		// Storing an id also marks the user as logged in, the same as saveUserInfo does.
		share.edit().putBoolean(CST_SharePreferName.ISLOGIN, true).commit();
	}
	
	public String getUserSID(){
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		return share.getString(CST_SharePreferName.USERSID, "");
	}
	
	public void setUserSID(String strSID){
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		share.edit().putString(CST_SharePreferName.USERSID, strSID).commit();
		// As with setUserID, storing the SID also sets the login flag to true.
		share.edit().putBoolean(CST_SharePreferName.ISLOGIN, true).commit();
	}
	
	public void setUserRegion(String str){
		SharedPreferences share = mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		// Unlike the id setters, this leaves the login flag unchanged.
		share.edit().putString(CST_SharePreferName.REGION, str).commit();
	}
	
	public String getUserRegion(){
		SharedPreferences share=mContext.getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE);
		return share.getString(CST_SharePreferName.REGION, "");
	}
}
