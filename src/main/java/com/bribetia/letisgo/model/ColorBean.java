/*
 * A color id and name pair, set once in the constructor and returned unchanged by its getters.
 */
package com.bribetia.letisgo.model;

public class ColorBean {

	private String colorid;
	private String colorname;

	public ColorBean(String colorid, String colorname) {
		this.colorid = colorid;
		this.colorname = colorname;
	}

	public String getColorid() {
		return colorid;
	}

	public String getColorname() {
		return colorname;
	}
}
