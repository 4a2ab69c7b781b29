/*
 * Holds seven string values, each starting as the empty string, so a getter returns "" rather than
 * null until its setter runs. There is one getter and one setter per field and no other logic.
 */
package com.zennevia.palmhi.model;

public class APKVersion {
	/**
	 * isSuccess
	 */
	private String isSuccess = "";
	
	/**
	 * 序号
	 */
	private String nxuh = "";

	/**
	 * 版本号
	 */
	private String nbanbh = "";

	/**
	 * 发布时间
	 */
	private String dfabsj = "";

	/**
	 * 地址
	 */
	private String curl = "";

	/**
	 * 软件名称
	 */
	private String cruanjmc = "";

	/**
	 * Info
	 */
	private String Info = "";

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getNxuh() {
		return nxuh;
	}

	public void setNxuh(String nxuh) {
		this.nxuh = nxuh;
	}

	public String getNbanbh() {
		return nbanbh;
	}

	public void setNbanbh(String nbanbh) {
		this.nbanbh = nbanbh;
	}

	public String getDfabsj() {
		return dfabsj;
	}

	public void setDfabsj(String dfabsj) {
		this.dfabsj = dfabsj;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public String getCruanjmc() {
		return cruanjmc;
	}

	public void setCruanjmc(String cruanjmc) {
		this.cruanjmc = cruanjmc;
	}

	public String getInfo() {
		return Info;
	}

	/**
	 * Like APKUpdateInfo, the field is named Info, and the lowercase parameter keeps the two apart
	 * without this.
	 */
	public void setInfo(String info) {
		Info = info;
	}
	
}
