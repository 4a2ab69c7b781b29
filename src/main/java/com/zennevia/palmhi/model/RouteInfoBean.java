package com.zennevia.palmhi.model;

/**
 * Bus route: <item> of bus/index.php.
 */
public class RouteInfoBean {

	private String title = "";
	private String summary = "";
	private String station = "";
	private String station2 = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getStation2() {
		return station2;
	}

	public void setStation2(String station2) {
		this.station2 = station2;
	}

}
