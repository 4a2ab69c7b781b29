package com.zennevia.palmhi.model;

/**
 * Login account kept in the NAME_USERINFO preferences (not parsed from XML).
 */
public class Account {

	private String username = "";
	private String password = "";
	private String userid = "";
	private boolean isLogin = false;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

}
