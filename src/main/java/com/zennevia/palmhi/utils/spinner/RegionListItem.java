/*
 * Mutable pair of a region's display name and its code, as SpinnerDialog builds it from one
 * database row.
 */
package com.zennevia.palmhi.utils.spinner;

/**
 * One province, city or district. pcode is the item's own code, which is the parent code of the
 * next level.
 */
public class RegionListItem {
	private String name;
	private String pcode;

	public RegionListItem(String name, String pcode) {
		this.name = name;
		this.pcode = pcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
