// Stand-in for the outside Tencent (QQ) SDK: only the members the app calls.
package com.tencent.tauth.bean;

public class OpenId {

	private String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
