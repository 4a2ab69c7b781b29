/*
 * Holds one prize record as plain string fields with getters and setters. Every field starts as an
 * empty string, so a getter returns "" rather than null until a setter stores another value. The
 * setters do no checks, so a null passed in is stored and later returned as null.
 */
package com.zennevia.palmhi.model;

public class Prize {
	/**
	 * The empty-string starting values let callers read any field before it is filled without a
	 * null check.
	 */
	private String nid = "";
	private String nmark = "";
	private String nresult = "";
	private String dtime = "";
	private String cbanner = "";
	private String clogo = "";
	private String csummary = "";
	private String cname = "";
	private String cannouncement = "";
	private String ccasino = "";

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getNresult() {
		return nresult;
	}

	public void setNresult(String nresult) {
		this.nresult = nresult;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getCbanner() {
		return cbanner;
	}

	public void setCbanner(String cbanner) {
		this.cbanner = cbanner;
	}

	public String getClogo() {
		return clogo;
	}

	public void setClogo(String clogo) {
		this.clogo = clogo;
	}

	public String getCsummary() {
		return csummary;
	}

	public void setCsummary(String csummary) {
		this.csummary = csummary;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCannouncement() {
		return cannouncement;
	}

	public void setCannouncement(String cannouncement) {
		this.cannouncement = cannouncement;
	}

	public String getCcasino() {
		return ccasino;
	}

	public void setCcasino(String ccasino) {
		this.ccasino = ccasino;
	}

	public String getNmark() {
		return nmark;
	}

	public void setNmark(String nmark) {
		this.nmark = nmark;
	}
}
