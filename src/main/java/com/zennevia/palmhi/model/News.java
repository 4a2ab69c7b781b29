package com.zennevia.palmhi.model;

/**
 * One news list row: <item> of news/index.php.
 */
public class News {

	private String id = "";
	private String title = "";
	private String summary = "";
	private String pic = "";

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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
