/*
 * Carries one product as shown in a listing: id, name, image, two prices, and sales and comment
 * figures, all as Strings. The nine-argument constructor fills every field, the five-argument one
 * only the first five, and the no-argument one none, leaving the rest to setters.
 */
package com.bribetia.letisgo.model;

public class ProductListBean
{
	private String productid;
	private String productname;
	private String logo;
	/**
	 * market_fee and sale_fee are separate texts; any difference between them has to be worked out
	 * by callers after parsing.
	 */
	private String market_fee;
	private String sale_fee;
	private String salecount;
	private String commentrate;
	private String commentcount;
	/**
	 * Unlike the other fields this one has no private modifier, so classes in the same package can
	 * read or write it directly without going through setIsselfpro.
	 */
	String isselfpro;
	
	
	
	public ProductListBean(String productid, String productname, String logo,
			String market_fee, String sale_fee, String salecount,
			String commentrate, String commentcount, String isselfpro) {
		super();
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.market_fee = market_fee;
		this.sale_fee = sale_fee;
		this.salecount = salecount;
		this.commentrate = commentrate;
		this.commentcount = commentcount;
		this.isselfpro = isselfpro;
	}

	public String getIsselfpro() {
		return isselfpro;
	}

	public void setIsselfpro(String isselfpro) {
		this.isselfpro = isselfpro;
	}

	public ProductListBean()
	{
		super();
	}

	public String getProductid()
	{
		return productid;
	}

	public void setProductid(String productid)
	{
		this.productid = productid;
	}

	public String getProductname()
	{
		return productname;
	}

	public void setProductname(String productname)
	{
		this.productname = productname;
	}

	public String getLogo()
	{
		return logo;
	}

	public void setLogo(String logo)
	{
		this.logo = logo;
	}

	public String getMarket_fee()
	{
		return market_fee;
	}

	public void setMarket_fee(String market_fee)
	{
		this.market_fee = market_fee;
	}

	public String getSale_fee()
	{
		return sale_fee;
	}

	public void setSale_fee(String sale_fee)
	{
		this.sale_fee = sale_fee;
	}

	public String getSalecount()
	{
		return salecount;
	}

	public void setSalecount(String salecount)
	{
		this.salecount = salecount;
	}

	public String getCommentrate()
	{
		return commentrate;
	}

	public void setCommentrate(String commentrate)
	{
		this.commentrate = commentrate;
	}

	public String getCommentcount()
	{
		return commentcount;
	}

	public void setCommentcount(String commentcount)
	{
		this.commentcount = commentcount;
	}

	/**
	 * Leaves salecount, commentrate, commentcount and isselfpro null, so code reading them must
	 * handle null.
	 */
	public ProductListBean (String productid, String productname, String logo, String market_fee, String sale_fee)
	{
		super();
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.market_fee = market_fee;
		this.sale_fee = sale_fee;
	}

}
