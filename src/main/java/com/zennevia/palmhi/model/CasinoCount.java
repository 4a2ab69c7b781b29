/*
 * Holds six string values that have no initializer, so each getter returns null until its setter
 * is called; callers should check for null before using them.
 */
package com.zennevia.palmhi.model;

/**
 * @Title: CasinoCount.java
 * @Description: 统计接口，包括总参与人数，中奖人数，在线人数
 */
public class CasinoCount {
	/**
	 * The class reads no fields other than its own six, and this constant is not read within it.
	 */
	private static final String TAG = "CasinoCount";

	/**
	 * isSuccess
	 */
	private String nisSuccess;

	/**
	 * 总参与人数
	 */
	private String ntimesSum;

	/**
	 * 总参与次数
	 */
	private String ntimes;

	/**
	 * 在线玩家
	 */
	private String nonline;
	
	/**
	 * 中奖人数
	 */
	private String prizeNum;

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
	 * Counts are kept as strings; any arithmetic needs the caller to parse them first and to
	 * handle null or non-numeric text.
	 */
	public String getNtimesSum() {
		return ntimesSum;
	}

	public void setNtimesSum(String ntimesSum) {
		this.ntimesSum = ntimesSum;
	}

	public String getNtimes() {
		return ntimes;
	}

	public void setNtimes(String ntimes) {
		this.ntimes = ntimes;
	}

	public String getNonline() {
		return nonline;
	}

	public void setNonline(String nonline) {
		this.nonline = nonline;
	}

	public String getPrizeNum() {
		return prizeNum;
	}

	public void setPrizeNum(String prizeNum) {
		this.prizeNum = prizeNum;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}
}
