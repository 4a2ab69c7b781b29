package com.zennevia.palmhi.model;

import java.io.Serializable;

/**
 * User center data of prot/newpersonal.php; cached serialized in prefs. gift, complaint and messageCenter are counts.
 */
public class UserCenter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isSuccess = "";
	private String userName = "";
	private String cid = "";
	private String sex = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String integral = "";
	private String gift = "0";
	private String complaint = "0";
	private String messageCenter = "0";
	private String address = "";
	private String image = "";
	private String ctouxbj = "";

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public String getComplaint() {
		return complaint;
	}

	public void setComplaint(String complaint) {
		this.complaint = complaint;
	}

	public String getMessageCenter() {
		return messageCenter;
	}

	public void setMessageCenter(String messageCenter) {
		this.messageCenter = messageCenter;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCtouxbj() {
		return ctouxbj;
	}

	public void setCtouxbj(String ctouxbj) {
		this.ctouxbj = ctouxbj;
	}

}
