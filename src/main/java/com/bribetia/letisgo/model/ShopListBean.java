/*
 * One shop row: id, name, logo, province, city and phone, each a string set once in the
 * constructor and returned as it is by its getter. There are no setters, so a changed shop needs a
 * new instance.
 */
package com.bribetia.letisgo.model;

public class ShopListBean {

	private String shopid;
	private String shopname;
	private String logo;
	private String province;
	private String city;
	private String phone;

	public ShopListBean(String shopid, String shopname, String logo, String province, String city, String phone) {
		this.shopid = shopid;
		this.shopname = shopname;
		this.logo = logo;
		this.province = province;
		this.city = city;
		this.phone = phone;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getLogo() {
		return logo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getPhone() {
		return phone;
	}
}
