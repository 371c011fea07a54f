/*
 * A size id and name pair, fixed at construction and read through two getters.
 */
package com.bribetia.letisgo.model;

public class SizeBean {

	private String sizeid;
	private String sizename;

	public SizeBean(String sizeid, String sizename) {
		this.sizeid = sizeid;
		this.sizename = sizename;
	}

	public String getSizeid() {
		return sizeid;
	}

	public String getSizename() {
		return sizename;
	}
}
