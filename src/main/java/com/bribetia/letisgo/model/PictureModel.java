/*
 * Pairs a logo value with a productid; the only constructor sets both, setters can replace either,
 * and neither is checked.
 */
package com.bribetia.letisgo.model;

public class PictureModel
{
	private String logo;
	private String productid;

	public PictureModel (String logo, String productid)
	{
		super();
		this.logo = logo;
		this.productid = productid;
	}

	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}

	public String getProductid()
	{
		return productid;
	}

	public void setProductid(String productid)
	{
		this.productid = productid;
	}

}
