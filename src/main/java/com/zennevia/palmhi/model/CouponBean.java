/*
 * Holds eight string values with no initializer, so every getter returns null until its setter is
 * called. There is one getter and one setter per field, and the setters store their arguments
 * unchanged.
 */
package com.zennevia.palmhi.model;

public class CouponBean {

	private static final String TAG = "CouponBean";

	/**
	 * nisSuccess
	 */
	private String nisSuccess;

	/**
	 * 活动编码
	 */
	private String ccode;

	/**
	 * 活动名称
	 */
	private String ccasino;

	/**
	 * 最低中奖
	 */
	private String nresult;

	/**
	 * 摘要
	 */
	private String csummary;

	/**
	 * 购买金额
	 */
	private String ntimes;

	/**
	 * 生成个数
	 */
	private String nnumber;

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

	/**
	 * ntimes and nnumber are kept as strings, so the caller must parse them before any arithmetic
	 * and must handle null.
	 */
	public String getNtimes() {
		return ntimes;
	}

	public void setNtimes(String ntimes) {
		this.ntimes = ntimes;
	}

	/**
	 * @return ccode
	 */
	public String getCcode() {
		return ccode;
	}

	/**
	 * @param ccode
	 */
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getCcasino() {
		return ccasino;
	}

	public void setCcasino(String ccasino) {
		this.ccasino = ccasino;
	}

	public String getNresult() {
		return nresult;
	}

	public void setNresult(String nresult) {
		this.nresult = nresult;
	}

	public String getCsummary() {
		return csummary;
	}

	public void setCsummary(String csummary) {
		this.csummary = csummary;
	}

	public String getNnumber() {
		return nnumber;
	}

	public void setNnumber(String nnumber) {
		this.nnumber = nnumber;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}
}
