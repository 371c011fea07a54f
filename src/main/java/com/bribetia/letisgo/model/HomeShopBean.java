/*
 * A shop's id, name and logo, set once by the constructor; the fields keep capitalised names, and
 * getters return them unchanged.
 */
package com.bribetia.letisgo.model;

public class HomeShopBean {

	private String ShopID;
	private String ShopName;
	private String Logo;

	public HomeShopBean(String ShopID, String ShopName, String Logo) {
		this.ShopID = ShopID;
		this.ShopName = ShopName;
		this.Logo = Logo;
	}

	public String getShopID() {
		return ShopID;
	}

	public String getShopName() {
		return ShopName;
	}

	public String getLogo() {
		return Logo;
	}
}
