/*
 * Holds one saved delivery address as eleven strings that only the constructor sets and that
 * getters return unchanged. With no setters, an instance never changes after it is built. The area
 * is kept as id and name pairs for province, city and region, beside the street address, contact
 * and phone. isselect is kept as text, not a boolean.
 */
package com.bribetia.letisgo.model;

public class AddressBean {

	private String addressid;
	private String linkman;
	private String phone;
	private String provinceid;
	private String provincename;
	private String cityid;
	private String cityname;
	private String regionid;
	private String regionname;
	private String address;
	private String isselect;

	/**
	 * Takes eleven strings by position, all of the same type, so swapped arguments still compile;
	 * keep each call in field order.
	 */
	public AddressBean(String addressid, String linkman, String phone, String provinceid, String provincename, String cityid, String cityname, String regionid, String regionname, String address, String isselect) {
		this.addressid = addressid;
		this.linkman = linkman;
		this.phone = phone;
		this.provinceid = provinceid;
		this.provincename = provincename;
		this.cityid = cityid;
		this.cityname = cityname;
		this.regionid = regionid;
		this.regionname = regionname;
		this.address = address;
		this.isselect = isselect;
	}

	public String getAddressid() {
		return addressid;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public String getRegionid() {
		return regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public String getAddress() {
		return address;
	}

	public String getIsselect() {
		return isselect;
	}
}
