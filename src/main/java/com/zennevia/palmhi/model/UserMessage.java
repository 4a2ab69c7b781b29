/*
 * Holds one message record as four string fields, all starting as empty strings, exposed through
 * plain getters and setters that do no checks.
 */
package com.zennevia.palmhi.model;

public class UserMessage {
	/**
	 * ntime is a String like the others, so any time value is kept as text and is not parsed here.
	 */
	private String nid = "", cfrom = "", ccontent = "", ntime = "";

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getCfrom() {
		return cfrom;
	}

	public void setCfrom(String cfrom) {
		this.cfrom = cfrom;
	}

	public String getCcontent() {
		return ccontent;
	}

	public void setCcontent(String ccontent) {
		this.ccontent = ccontent;
	}

	public String getNtime() {
		return ntime;
	}

	public void setNtime(String ntime) {
		this.ntime = ntime;
	}
}
