package com.zennevia.palmhi.model;

/**
 * Yellow-page entry; tel may hold several numbers separated by commas.
 */
public class YellowPageInfo {

	private String title = "";
	private String address = "";
	private String tel = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
