package com.zennevia.palmhi.model;

/**
 * Yellow-page sub-category: <item> of service/index.php.
 */
public class YPageSecond {

	private String id = "";
	private String title = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
