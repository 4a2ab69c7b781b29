/*
 * Holds ten string values, each starting as the empty string, behind a getter and a setter per
 * field, with no validation or formatting.
 */
package com.zennevia.palmhi.model;

public class Address {

	/**
	 * 序号
	 */
	private String nid = "";

	/**
	 * 收货人
	 */
	private String cconsignee = "";

	/**
	 * 省
	 */
	private String cprivince = "";

	/**
	 * 地级市
	 */
	private String ccity = "";

	/**
	 * 县/市
	 */
	private String cdistrict = "";

	/**
	 * 地址
	 */
	private String caddress = "";

	/**
	 * 邮编
	 */
	private String nzipcode = "";

	/**
	 * 手机
	 */
	private String nmobile = "";

	/**
	 * 电话
	 */
	private String tel = "";

	/**
	 * 默认
	 */
	private String ndefault = "";

	public String getNid() {
		return nid;
	}

	/**
	 * The setter is named setNuid but writes nid, so its pair is getNid; code that finds setters
	 * by name must use nuid to reach this field.
	 */
	public void setNuid(String nuid) {
		this.nid = nuid;
	}

	public String getCconsignee() {
		return cconsignee;
	}

	public void setCconsignee(String cconsignee) {
		this.cconsignee = cconsignee;
	}

	public String getCprivince() {
		return cprivince;
	}

	public void setCprivince(String cprivince) {
		this.cprivince = cprivince;
	}

	public String getCcity() {
		return ccity;
	}

	public void setCcity(String ccity) {
		this.ccity = ccity;
	}

	public String getCdistrict() {
		return cdistrict;
	}

	public void setCdistrict(String cdistrict) {
		this.cdistrict = cdistrict;
	}

	public String getCaddress() {
		return caddress;
	}

	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}

	public String getNzipcode() {
		return nzipcode;
	}

	public void setNzipcode(String nzipcode) {
		this.nzipcode = nzipcode;
	}

	public String getNmobile() {
		return nmobile;
	}

	public void setNmobile(String nmobile) {
		this.nmobile = nmobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNdefault() {
		return ndefault;
	}

	public void setNdefault(String ndefault) {
		this.ndefault = ndefault;
	}

}
