/*
 * Represents one entry of a shopping cart: the product, its chosen colour and size ids, price and
 * quantity, plus optional selection, memo and order detail id fields. It implements Serializable,
 * so an instance can be written out and read back with standard Java serialization, and all of its
 * fields are Strings, which serialize directly.
 */
package com.bribetia.letisgo.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances serialized before the change are then rejected when
 * read back.
 */
public class ShoppingCartBean implements Serializable
{
	private String cartid;
	private String productid;
	private String productname;
	private String logo;
	private String colorid;
	private String sizeid;
	private String sale_fee;
	/**
	 * count and sale_fee are text, so an amount for this entry needs both parsed by the caller.
	 */
	private String count;
	private String isselect;
	private String memo;
	private String orderdetailid;
	
	
	
	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getIsselect() {
		return isselect;
	}

	public void setIsselect(String isselect) {
		this.isselect = isselect;
	}

	public String getCartid()
	{
		return cartid;
	}

	public void setCartid(String cartid)
	{
		this.cartid = cartid;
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

	public String getColorid()
	{
		return colorid;
	}

	public void setColorid(String colorid)
	{
		this.colorid = colorid;
	}

	public String getSizeid()
	{
		return sizeid;
	}

	public void setSizeid(String sizeid)
	{
		this.sizeid = sizeid;
	}

	public String getSale_fee()
	{
		return sale_fee;
	}

	public void setSale_fee(String sale_fee)
	{
		this.sale_fee = sale_fee;
	}

	public String getCount()
	{
		return count;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	/**
	 * Leaves isselect, memo and orderdetailid null.
	 */
	public ShoppingCartBean (String cartid, String productid, String productname, String logo, String colorid,
			String sizeid, String sale_fee, String count)
	{
		super();
		this.cartid = cartid;
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.colorid = colorid;
		this.sizeid = sizeid;
		this.sale_fee = sale_fee;
		this.count = count;
	}

	public ShoppingCartBean ()
	{
		super();
	}

	/**
	 * Fills all eleven fields; the last argument, detailid, is stored in orderdetailid.
	 */
	public ShoppingCartBean(String cartid, String productid,
			String productname, String logo, String colorid, String sizeid,
			String sale_fee, String count, String isselect, String memo,
			String detailid) {
		super();
		this.cartid = cartid;
		this.productid = productid;
		this.productname = productname;
		this.logo = logo;
		this.colorid = colorid;
		this.sizeid = sizeid;
		this.sale_fee = sale_fee;
		this.count = count;
		this.isselect = isselect;
		this.memo = memo;
		this.orderdetailid = detailid;
	}
	
	
	
	
	
}
