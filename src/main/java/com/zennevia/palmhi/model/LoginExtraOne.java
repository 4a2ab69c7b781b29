package com.zennevia.palmhi.model;

/**
 * Answer of prot/ThirdLogin.php.
 */
public class LoginExtraOne {

	private String isSuccess = "";
	private String isBind = "";
	private String info = "";

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getIsBind() {
		return isBind;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
