package com.bribetia.letisgo.model;

public class RegionBean {

	private String regionid;
	private String regionname;

	public RegionBean() {
	}

	public RegionBean(String regionid, String regionname) {
		this.regionid = regionid;
		this.regionname = regionname;
	}

	public String getRegionid() {
		return regionid;
	}

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}
}
