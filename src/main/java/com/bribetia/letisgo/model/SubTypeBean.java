/*
 * One subtype of a category, with id, name, logo and memo strings fixed at construction.
 * RightListAdapter shows its logo, name and memo in each row of the subtype list.
 */
package com.bribetia.letisgo.model;

public class SubTypeBean {

	private String subtypeid;
	private String subtypename;
	private String logo;
	private String memo;

	public SubTypeBean(String subtypeid, String subtypename, String logo, String memo) {
		this.subtypeid = subtypeid;
		this.subtypename = subtypename;
		this.logo = logo;
		this.memo = memo;
	}

	public String getSubtypeid() {
		return subtypeid;
	}

	public String getSubtypename() {
		return subtypename;
	}

	public String getLogo() {
		return logo;
	}

	public String getMemo() {
		return memo;
	}
}
