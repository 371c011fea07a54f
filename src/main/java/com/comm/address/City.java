/*
 * Plain holder for one city record: its id, name and parent id, each kept as a string and filled
 * through setters.
 */
package com.comm.address;

public class City {

	private String cityid;
	private String cityname;
	private String parentid;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
}
