/*
 * Holds one product listing as seven strings: id, name, logo, sale fee, market fee, sale count and
 * a self-product flag. Three constructors set seven, six or no fields, and every field has a
 * getter and setter. No value is parsed, so fees and counts remain text for callers to convert.
 */
package com.bribetia.letisgo.model;

public class NewProBean {

	private String productid;
	private String productname;
	private String logo;
	private String salefee;
	private String marketfee;
	private String salecount;
	/**
	 * Package-private, so same-package code can reach it directly, unlike the private fields above
	 * it.
	 */
	String isselfpro;

	public String getIsselfpro() {
		return isselfpro;
	}

	public void setIsselfpro(String isselfpro) {
		this.isselfpro = isselfpro;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSalefee() {
		return salefee;
	}

	public void setSalefee(String salefee) {
		this.salefee = salefee;
	}

	public String getMarketfee() {
		return marketfee;
	}

	public void setMarketfee(String marketfee) {
		this.marketfee = marketfee;
	}

	public String getSalecount() {
		return salecount;
	}

	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}

	/**
	 * Sale fee precedes market fee here, the reverse of CorcernBean, so callers moving data
	 * between the two must swap positions. The self-product flag stays null.
	 */
	public NewProBean(String productid, String productname, String logo,
			String salefee, String marketfee, String salecount) {
		super();
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.salefee = salefee;
		this.marketfee = marketfee;
		this.salecount = salecount;
	}

	/**
	 * Leaves all seven fields null until set.
	 */
	public NewProBean() {

	}

	/**
	 * Same order as the six-argument constructor, with the self-product flag added last.
	 */
	public NewProBean(String productid, String productname, String logo,
			String salefee, String marketfee, String salecount, String isselfpro) {
		super();
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.salefee = salefee;
		this.marketfee = marketfee;
		this.salecount = salecount;
		this.isselfpro = isselfpro;
	}

}
