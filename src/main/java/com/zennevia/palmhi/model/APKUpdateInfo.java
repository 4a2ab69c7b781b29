/*
 * Holds three string values, each starting as the empty string, behind one getter and one setter
 * per field.
 */
package com.zennevia.palmhi.model;

public class APKUpdateInfo {
	/**
	 * isSuccess
	 */
	private String isSuccess = "";
	
	/**
	 * Cbeiz
	 */
	private String cbeiz = "";

	/**
	 * Info
	 */
	private String Info = "";

	public String getCbeiz() {
		return cbeiz;
	}

	public void setCbeiz(String cbeiz) {
		this.cbeiz = cbeiz;
	}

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
		// The parameter is lowercase info, so the bare name Info here refers to the field.
		Info = info;
	}
	
}
