/*
 * Holds two string values, both starting as the empty string, each behind a getter and a setter.
 */
package com.zennevia.palmhi.model;

public class NormalResult {
	/**
	 * isSuccess
	 */
	private String nisSuccess = "";

	/**
	 * Cinfo
	 */
	private String cinfo = "";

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
