/*
 * Holds four string values, each starting as the empty string, behind one getter and one setter
 * per field. It has no logic beyond storing and returning what it is given.
 */
package com.zennevia.palmhi.model;

/**
 * 类功能说明 已绑定QQ,微博
 */
public class BindAccount {
	/**
	 * qq
	 */
	private String cqq = "";

	/**
	 * weibo
	 */
	private String cweibo = "";

	/**
	 * isSuccess
	 */
	private String nisSuccess = "";

	/**
	 * Cinfo
	 */
	private String cinfo = "";

	public String getCqq() {
		return cqq;
	}

	public void setCqq(String cqq) {
		this.cqq = cqq;
	}

	public String getCweibo() {
		return cweibo;
	}

	public void setCweibo(String cweibo) {
		this.cweibo = cweibo;
	}

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}

}
