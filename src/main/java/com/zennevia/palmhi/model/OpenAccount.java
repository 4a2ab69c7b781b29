/*
 * Holds nine string values with no initializer, so each getter returns null until its setter is
 * called. There is one getter and one setter per field, with no checks or conversions.
 */
package com.zennevia.palmhi.model;

/**
 * @Title: OpenAccount.java
 */
public class OpenAccount {
	private static final String TAG = "OpenAccount";

	/**
	 * isSuccess
	 */
	private String nisSuccess;

	/**
	 * cqq
	 */
	private String cqq;

	/**
	 * cqqopenid
	 */
	private String cqqopenid;

	/**
	 * cqqtoken
	 */
	private String cqqtoken;

	/**
	 * dqqexpire
	 */
	private String dqqexpire;

	/**
	 * cweibo
	 */
	private String cweibo;

	/**
	 * cweiboopenid
	 */
	private String cweiboopenid;

	/**
	 * cweibotoken
	 */
	private String cweibotoken;

	/**
	 * dweiboexpire
	 */
	private String dweiboexpire;

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	/**
	 * @return cqq
	 */
	public String getCqq() {
		return cqq;
	}

	/**
	 * @param cqq
	 */
	public void setCqq(String cqq) {
		this.cqq = cqq;
	}

	public String getCqqopenid() {
		return cqqopenid;
	}

	public void setCqqopenid(String cqqopenid) {
		this.cqqopenid = cqqopenid;
	}

	public String getCqqtoken() {
		return cqqtoken;
	}

	public void setCqqtoken(String cqqtoken) {
		this.cqqtoken = cqqtoken;
	}

	/**
	 * The expire fields are plain strings; nothing here parses or compares them, so any check on
	 * them has to parse the text and handle null.
	 */
	public String getDqqexpire() {
		return dqqexpire;
	}

	public void setDqqexpire(String dqqexpire) {
		this.dqqexpire = dqqexpire;
	}

	public String getCweibo() {
		return cweibo;
	}

	public void setCweibo(String cweibo) {
		this.cweibo = cweibo;
	}

	/**
	 * The four weibo accessors mirror the four qq ones above; the two groups are independent and
	 * may be set separately.
	 */
	public String getCweiboopenid() {
		return cweiboopenid;
	}

	public void setCweiboopenid(String cweiboopenid) {
		this.cweiboopenid = cweiboopenid;
	}

	public String getCweibotoken() {
		return cweibotoken;
	}

	public void setCweibotoken(String cweibotoken) {
		this.cweibotoken = cweibotoken;
	}

	public String getDweiboexpire() {
		return dweiboexpire;
	}

	public void setDweiboexpire(String dweiboexpire) {
		this.dweiboexpire = dweiboexpire;
	}
}
