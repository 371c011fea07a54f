/*
 * Holds one type entry with its id, name, two image values, a memo and a productid, all as
 * Strings. The three argument constructors fill two, five or six fields, the no-argument one fills
 * none, and setters exist for all six. Fields that a chosen constructor skips stay null.
 */
package com.bribetia.letisgo.model;

public class TypeBean
{
	private String typeid;
	private String typename;
	private String logo;
	private String logotop;
	private String memo;
	private String productid;
	
	
	
	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	/**
	 * Sets only typeid and typename, leaving logo, logotop, memo and productid null.
	 */
	public TypeBean(String typeid, String typename) {
		super();
		this.typeid = typeid;
		this.typename = typename;
	}

	/**
	 * Leaves productid null; only the six-argument form or setProductid sets it.
	 */
	public TypeBean(String typeid, String typename, String logo,
			String logotop, String memo) {
		super();
		this.typeid = typeid;
		this.typename = typename;
		this.logo = logo;
		this.logotop = logotop;
		this.memo = memo;
	}

	public TypeBean() {
		super();
	}

	public String getTypeid()
	{
		return typeid;
	}

	public void setTypeid(String typeid)
	{
		this.typeid = typeid;
	}

	public String getTypename()
	{
		return typename;
	}

	public void setTypename(String typename)
	{
		this.typename = typename;
	}

	public TypeBean(String typeid, String typename, String logo,
			String logotop, String memo, String productid) {
		super();
		this.typeid = typeid;
		this.typename = typename;
		this.logo = logo;
		this.logotop = logotop;
		this.memo = memo;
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

	public String getLogotop()
	{
		return logotop;
	}

	public void setLogotop(String logotop)
	{
		this.logotop = logotop;
	}

	public String getMemo()
	{
		return memo;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}
	
	

}
