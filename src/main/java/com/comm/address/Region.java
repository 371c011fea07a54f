/*
 * Plain holder for one region record: id, name and parent id as strings, each read and written
 * only through its own getter and setter.
 */
package com.comm.address;

public class Region {

	private String regionid;
	private String regionname;
	private String parentid;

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

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
}
