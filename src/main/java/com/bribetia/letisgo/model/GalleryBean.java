/*
 * Holds an image entry; the one-argument constructor sets only logo and leaves adid and adname
 * null.
 */
package com.bribetia.letisgo.model;

public class GalleryBean {

	private String adid;
	private String adname;
	private String logo;

	public GalleryBean(String adid, String adname, String logo) {
		this.adid = adid;
		this.adname = adname;
		this.logo = logo;
	}

	public GalleryBean(String logo) {
		this.logo = logo;
	}

	public String getLogo() {
		return logo;
	}
}
