/*
 * Describes one line of an order: a product with its name, image, count, price, size, colour and
 * flags, all held as Strings. The two argument constructors differ only in whether BackStatus is
 * given. The no-argument form plus setters fills the object field by field, and nothing here
 * validates or converts any value.
 */
package com.bribetia.letisgo.model;

public class OrderDetailBean
{
	private String orderdetailid;
	private String productid;
	private String productname;
	private String logo;
	/**
	 * bookcount and sale_fee are text, so a line total must be computed by the caller after
	 * parsing both.
	 */
	private String bookcount;
	private String sale_fee;
	private String sizename;
	private String colorname;
	private String iscomment;
	/**
	 * Capitalised unlike the other fields; only the ten-argument constructor or setBackStatus sets
	 * it, otherwise it stays null.
	 */
	private String BackStatus;

	public String getBackStatus() {
		return BackStatus;
	}

	public void setBackStatus(String backStatus) {
		// No this. is needed here because the parameter backStatus differs from the field only in
		// the case of its first letter.
		BackStatus = backStatus;
	}

	public OrderDetailBean(String orderdetailid, String productid,
			String productname, String logo, String bookcount,
			String sale_fee, String sizename, String colorname,
			String iscomment, String backStatus) {
		super();
		this.orderdetailid = orderdetailid;
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.bookcount = bookcount;
		this.sale_fee = sale_fee;
		this.sizename = sizename;
		this.colorname = colorname;
		this.iscomment = iscomment;
		BackStatus = backStatus;
	}

	public String getOrderdetailid()
	{
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid)
	{
		this.orderdetailid = orderdetailid;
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

	public String getBookcount()
	{
		return bookcount;
	}

	public void setBookcount(String bookcount)
	{
		this.bookcount = bookcount;
	}

	public String getSale_fee()
	{
		return sale_fee;
	}

	public void setSale_fee(String sale_fee)
	{
		this.sale_fee = sale_fee;
	}

	public String getSizename()
	{
		return sizename;
	}

	public void setSizename(String sizename)
	{
		this.sizename = sizename;
	}

	public String getColorname()
	{
		return colorname;
	}

	public void setColorname(String colorname)
	{
		this.colorname = colorname;
	}

	public String getIscomment()
	{
		return iscomment;
	}

	public void setIscomment(String iscomment)
	{
		this.iscomment = iscomment;
	}

	/**
	 * Leaves BackStatus null; use the ten-argument constructor or call setBackStatus when that
	 * value is known.
	 */
	public OrderDetailBean (String orderdetailid, String productid, String productname, String logo, String bookcount,
			String sale_fee, String sizename, String colorname,String iscomment)
	{
		super();
		this.orderdetailid = orderdetailid;
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.bookcount = bookcount;
		this.sale_fee = sale_fee;
		this.sizename = sizename;
		this.colorname = colorname;
		this.iscomment=iscomment;
	}

	public OrderDetailBean ()
	{
		super();
	}

}
