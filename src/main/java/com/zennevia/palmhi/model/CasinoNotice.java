/*
 * Holds three string values with no initializer, so every getter returns null until the matching
 * setter has stored something.
 */
package com.zennevia.palmhi.model;

/**
 * @Title: CasinoNotice.java
 */
public class CasinoNotice {
	private static final String TAG = "CasinoNotice";

	/**
	 * isSuccess
	 */
	private String nisSuccess;

	/**
	 * 通告
	 */
	private String cnotice;

	/**
	 * info
	 */
	private String cinfo;

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	public String getCnotice() {
		return cnotice;
	}

	public void setCnotice(String cnotice) {
		this.cnotice = cnotice;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}
}
