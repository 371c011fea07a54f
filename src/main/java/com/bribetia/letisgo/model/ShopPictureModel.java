/*
 * Holds one picture entry: an adid, a logo value, an adname and the productid it points to, all as
 * Strings. There is no no-argument constructor, so every instance is built from all four values at
 * once, though any of them may be passed as null and later replaced through setters.
 */
package com.bribetia.letisgo.model;

public class ShopPictureModel {
	private String adid;
	private String logo;
	private String adname;
	private String productid;
	public ShopPictureModel(String adid, String logo, String adname,
			String productid) {
		super();
		this.adid = adid;
		this.logo = logo;
		this.adname = adname;
		this.productid = productid;
	}
	
	public String getAdid() {
		return adid;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getAdname() {
		return adname;
	}
	public void setAdname(String adname) {
		this.adname = adname;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
}
