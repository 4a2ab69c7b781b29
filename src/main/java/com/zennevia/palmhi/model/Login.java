/*
 * Holds four string values, each starting as the empty string so getters return "" rather than
 * null before any setter runs; one getter and one setter per field.
 */
package com.zennevia.palmhi.model;

/**
 * 平台登录
 */
public class Login {
	/**
	 * isSuccess
	 */
	private String nisSuccess = "";

	/**
	 * Sid
	 */
	private String csid = "";

	/**
	 * Cinfo
	 */
	private String cinfo = "";

	/**
	 * Uid
	 */
	private String nuid = "";

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}

	public String getNuid() {
		return nuid;
	}

	public void setNuid(String nuid) {
		this.nuid = nuid;
	}

}
