/*
 * Carries the result of a registration call as three strings, each starting empty and set or read
 * only through its accessor pair.
 */
package com.zennevia.palmhi.model;

public class Register {
	/**
	 * Kept as text, so callers compare its string value rather than test a boolean.
	 */
	private String isSuccess = "";
	private String sid = "";
	private String Info = "";

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		this.Info = info;
	}

	public String getSid() {
		return this.sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
