/*
 * Holds six string values, each starting as the empty string, behind one getter and one setter per
 * field.
 */
package com.zennevia.palmhi.model;

/**
 * 读取账号
 */
public class GetAccount {
	/**
	 * ntype
	 */
	private String ntype = "";

	/**
	 * qq
	 */
	private String copenid = "";

	/**
	 * cexpand1
	 */
	private String cexpand1 = "";

	/**
	 * cexpand2
	 */
	private String cexpand2 = "";

	/**
	 * cexpand3
	 */
	private String cexpand3 = "";

	/**
	 * isSuccess
	 */
	private String nstatus = "";

	public String getNtype() {
		return ntype;
	}

	public void setNtype(String ntype) {
		this.ntype = ntype;
	}

	public String getCopenid() {
		return copenid;
	}

	public void setCopenid(String copenid) {
		this.copenid = copenid;
	}

	public String getCexpand1() {
		return cexpand1;
	}

	public void setCexpand1(String cexpand1) {
		this.cexpand1 = cexpand1;
	}

	public String getCexpand2() {
		return cexpand2;
	}

	public void setCexpand2(String cexpand2) {
		this.cexpand2 = cexpand2;
	}

	public String getCexpand3() {
		return cexpand3;
	}

	public void setCexpand3(String cexpand3) {
		this.cexpand3 = cexpand3;
	}

	/**
	 * This value is reached only as getNstatus and setNstatus; no accessor uses the isSuccess name
	 * from its field comment.
	 */
	public String getNstatus() {
		return nstatus;
	}

	public void setNstatus(String nstatus) {
		this.nstatus = nstatus;
	}
}
