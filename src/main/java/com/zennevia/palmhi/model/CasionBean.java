/*
 * Holds eleven string values with no initializer, each behind one getter and one setter. Unlike
 * the beans that start at "", any getter here returns null before its setter has been called, so
 * callers should check for null.
 */
package com.zennevia.palmhi.model;

/**
 * @ClassName: CasionBean
 */
public class CasionBean {

	private static final String TAG = "CasionBean";
	private String ccode;

	private String cname;

	private String ccasino;

	private String clogo;

	private String cbanner;

	private String csummary;

	private String cannouncement;

	/**
	 * This field and the next three are numeric in kind but stored as strings, so any sum or
	 * comparison needs parsing by the caller first.
	 */
	private String ntimesSum;

	private String ntimes;

	private String nsumPrize;

	private String nonLineMan;

	/**
	 * The accessors follow the field order, one getter and one setter each, and none of them
	 * transform their values.
	 */
	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCcasino() {
		return ccasino;
	}

	public void setCcasino(String ccasino) {
		this.ccasino = ccasino;
	}

	public String getClogo() {
		return clogo;
	}

	public void setClogo(String clogo) {
		this.clogo = clogo;
	}

	public String getCbanner() {
		return cbanner;
	}

	public void setCbanner(String cbanner) {
		this.cbanner = cbanner;
	}

	public String getCsummary() {
		return csummary;
	}

	public void setCsummary(String csummary) {
		this.csummary = csummary;
	}

	public String getCannouncement() {
		return cannouncement;
	}

	public void setCannouncement(String cannouncement) {
		this.cannouncement = cannouncement;
	}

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

	public String getNsumPrize() {
		return nsumPrize;
	}

	public void setNsumPrize(String nsumPrize) {
		this.nsumPrize = nsumPrize;
	}

	public String getNonLineMan() {
		return nonLineMan;
	}

	public void setNonLineMan(String nonLineMan) {
		this.nonLineMan = nonLineMan;
	}
}
