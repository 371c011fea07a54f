/*
 * Holds a product name, score and logo as strings fixed at construction; the score is text, so
 * callers parse it before arithmetic.
 */
package com.bribetia.letisgo.model;

public class GiftBean {

	private String productname;
	private String score;
	private String logo;

	public GiftBean(String productname, String score, String logo) {
		this.productname = productname;
		this.score = score;
		this.logo = logo;
	}

	public String getProductname() {
		return productname;
	}

	public String getScore() {
		return score;
	}

	public String getLogo() {
		return logo;
	}
}
