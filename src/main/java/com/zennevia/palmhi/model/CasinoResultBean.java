/*
 * Holds two string values, both null until their setters run, with one getter and one setter each.
 */
package com.zennevia.palmhi.model;

public class CasinoResultBean {
	
       private static final String TAG = "CasinoResultBean";
       
       private String cresult;
       
       private String nid;

	public String getCresult() {
		return cresult;
	}

	public void setCresult(String cresult) {
		this.cresult = cresult;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

}
