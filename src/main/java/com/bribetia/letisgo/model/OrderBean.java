/*
 * Holds one order as plain text fields plus the list of its OrderDetailBean lines. It is filled
 * either through one of four argument constructors or through the no-argument constructor and
 * setters. Every value, fees and times included, is a String, so any parsing or arithmetic happens
 * in the callers. The constructors differ only in how many fields they fill, and whatever a chosen
 * constructor skips stays null until a setter supplies it. No method checks or changes a value, so
 * each getter returns exactly what was last stored.
 */
package com.bribetia.letisgo.model;

import java.util.ArrayList;

public class OrderBean
{

	/**
	 * Every order field is kept as text, so a fee such as totalfee can only be compared or summed
	 * after a caller parses it; null here means the field was never set.
	 */
	private String orderid;
	private String orderno;
	private String totalfee;
	private String deliveryfee;
	private String terminal;
	private String orderstatus;
	private String paytype;
	private String linkman;
	private String phone;
	private String address;
	private String deliverytime;
	private String deliveryno;
	private String deliverycompany;
	private String confirmtime;
	private String rebatenumlist;
	private String tui_deliveryno;
	private String tui_deliverycompany;
	private String tui_address;
	private String tui_linkman;
	private String tui_phone;
	private String bat_sh;
	private String bat_th;
	private String bat_thd;
	private String createtime;
	/**
	 * The detail lines of the order; the reference passed in is kept as is, so changes made to
	 * that list elsewhere show up through getList, and the reverse.
	 */
	private ArrayList<OrderDetailBean> list;
	private String shopname;
	private String shopphone;
	/**
	 * Filled only by the 28-argument constructor or by setIsoversendtime; the shorter constructors
	 * leave it null.
	 */
	private String isoversendtime;

	
	
	
	public String getIsoversendtime() {
		return isoversendtime;
	}

	public void setIsoversendtime(String isoversendtime) {
		this.isoversendtime = isoversendtime;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopphone() {
		return shopphone;
	}

	public void setShopphone(String shopphone) {
		this.shopphone = shopphone;
	}

	public String getBat_sh()
	{
		return bat_sh;
	}

	public void setBat_sh(String bat_sh)
	{
		this.bat_sh = bat_sh;
	}

	public String getBat_th()
	{
		return bat_th;
	}

	public void setBat_th(String bat_th)
	{
		this.bat_th = bat_th;
	}

	public String getBat_thd()
	{
		return bat_thd;
	}

	public void setBat_thd(String bat_thd)
	{
		this.bat_thd = bat_thd;
	}

	/**
	 * Fills all 28 fields, and is the only constructor that sets bat_sh, bat_th, bat_thd,
	 * shopname, shopphone and isoversendtime. Arguments bind by position, so two neighbouring
	 * String parameters swapped at a call site still compile but land in the wrong fields.
	 */
	public OrderBean (String orderid, String orderno, String totalfee, String deliveryfee, String terminal,
			String orderstatus, String paytype, String linkman, String phone, String address, String deliverytime,
			String deliveryno, String deliverycompany, String confirmtime, String rebatenumlist, String tui_deliveryno,
			String tui_deliverycompany, String tui_address, String tui_linkman, String tui_phone, String bat_sh,
			String bat_th, String bat_thd, String createtime, ArrayList<OrderDetailBean> list,String shopname,String shopnphone,String isoversendtime)
	{
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.totalfee = totalfee;
		this.deliveryfee = deliveryfee;
		this.terminal = terminal;
		this.orderstatus = orderstatus;
		this.paytype = paytype;
		this.linkman = linkman;
		this.phone = phone;
		this.address = address;
		this.deliverytime = deliverytime;
		this.deliveryno = deliveryno;
		this.deliverycompany = deliverycompany;
		this.confirmtime = confirmtime;
		this.rebatenumlist = rebatenumlist;
		this.tui_deliveryno = tui_deliveryno;
		this.tui_deliverycompany = tui_deliverycompany;
		this.tui_address = tui_address;
		this.tui_linkman = tui_linkman;
		this.tui_phone = tui_phone;
		this.bat_sh = bat_sh;
		this.bat_th = bat_th;
		this.bat_thd = bat_thd;
		this.createtime = createtime;
		this.list = list;
		this.shopname=shopname;
		// The parameter spelled shopnphone is the value that ends up in shopphone.
		this.shopphone=shopnphone;
		this.isoversendtime=isoversendtime;
	}

	/**
	 * Fills 22 of the 28 fields; bat_sh, bat_th, bat_thd, shopname, shopphone and isoversendtime
	 * stay null.
	 */
	public OrderBean (String orderid, String orderno, String totalfee, String deliveryfee, String terminal,
			String orderstatus, String paytype, String linkman, String phone, String address, String deliverytime,
			String deliveryno, String deliverycompany, String confirmtime, String rebatenumlist, String tui_deliveryno,
			String tui_deliverycompany, String tui_address, String tui_linkman, String tui_phone, String createtime,
			ArrayList<OrderDetailBean> list)
	{
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.totalfee = totalfee;
		this.deliveryfee = deliveryfee;
		this.terminal = terminal;
		this.orderstatus = orderstatus;
		this.paytype = paytype;
		this.linkman = linkman;
		this.phone = phone;
		this.address = address;
		this.deliverytime = deliverytime;
		this.deliveryno = deliveryno;
		this.deliverycompany = deliverycompany;
		this.confirmtime = confirmtime;
		this.rebatenumlist = rebatenumlist;
		this.tui_deliveryno = tui_deliveryno;
		this.tui_deliverycompany = tui_deliverycompany;
		this.tui_address = tui_address;
		this.tui_linkman = tui_linkman;
		this.tui_phone = tui_phone;
		this.createtime = createtime;
		this.list = list;
	}

	public String getTui_deliveryno()
	{
		return tui_deliveryno;
	}

	public void setTui_deliveryno(String tui_deliveryno)
	{
		this.tui_deliveryno = tui_deliveryno;
	}

	public String getTui_deliverycompany()
	{
		return tui_deliverycompany;
	}

	public void setTui_deliverycompany(String tui_deliverycompany)
	{
		this.tui_deliverycompany = tui_deliverycompany;
	}

	public String getTui_address()
	{
		return tui_address;
	}

	public void setTui_address(String tui_address)
	{
		this.tui_address = tui_address;
	}

	public String getTui_linkman()
	{
		return tui_linkman;
	}

	public void setTui_linkman(String tui_linkman)
	{
		this.tui_linkman = tui_linkman;
	}

	public String getTui_phone()
	{
		return tui_phone;
	}

	public void setTui_phone(String tui_phone)
	{
		this.tui_phone = tui_phone;
	}

	/**
	 * Like the 22-argument form but also without tui_deliveryno, tui_deliverycompany, tui_address,
	 * tui_linkman and tui_phone, so 17 fields are set and 11 stay null.
	 */
	public OrderBean (String orderid, String orderno, String totalfee, String deliveryfee, String terminal,
			String orderstatus, String paytype, String linkman, String phone, String address, String deliverytime,
			String deliveryno, String deliverycompany, String confirmtime, String rebatenumlist, String createtime,
			ArrayList<OrderDetailBean> list)
	{
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.totalfee = totalfee;
		this.deliveryfee = deliveryfee;
		this.terminal = terminal;
		this.orderstatus = orderstatus;
		this.paytype = paytype;
		this.linkman = linkman;
		this.phone = phone;
		this.address = address;
		this.deliverytime = deliverytime;
		this.deliveryno = deliveryno;
		this.deliverycompany = deliverycompany;
		this.confirmtime = confirmtime;
		this.rebatenumlist = rebatenumlist;
		this.createtime = createtime;
		this.list = list;
	}

	public String getConfirmtime()
	{
		return confirmtime;
	}

	public void setConfirmtime(String confirmtime)
	{
		this.confirmtime = confirmtime;
	}

	public String getRebatenumlist()
	{
		return rebatenumlist;
	}

	public void setRebatenumlist(String rebatenumlist)
	{
		this.rebatenumlist = rebatenumlist;
	}

	/**
	 * Leaves every field null, list included, so code that iterates getList must first call
	 * setList or check for null.
	 */
	public OrderBean ()
	{
		super();
	}

	public String getOrderid()
	{
		return orderid;
	}

	public void setOrderid(String orderid)
	{
		this.orderid = orderid;
	}

	public String getOrderno()
	{
		return orderno;
	}

	public void setOrderno(String orderno)
	{
		this.orderno = orderno;
	}

	public String getTotalfee()
	{
		return totalfee;
	}

	public void setTotalfee(String totalfee)
	{
		this.totalfee = totalfee;
	}

	public String getDeliveryfee()
	{
		return deliveryfee;
	}

	public void setDeliveryfee(String deliveryfee)
	{
		this.deliveryfee = deliveryfee;
	}

	public String getTerminal()
	{
		return terminal;
	}

	public void setTerminal(String terminal)
	{
		this.terminal = terminal;
	}

	public String getOrderstatus()
	{
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus)
	{
		this.orderstatus = orderstatus;
	}

	public String getPaytype()
	{
		return paytype;
	}

	public void setPaytype(String paytype)
	{
		this.paytype = paytype;
	}

	public String getLinkman()
	{
		return linkman;
	}

	public void setLinkman(String linkman)
	{
		this.linkman = linkman;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getDeliverytime()
	{
		return deliverytime;
	}

	public void setDeliverytime(String deliverytime)
	{
		this.deliverytime = deliverytime;
	}

	public String getDeliveryno()
	{
		return deliveryno;
	}

	public void setDeliveryno(String deliveryno)
	{
		this.deliveryno = deliveryno;
	}

	public String getDeliverycompany()
	{
		return deliverycompany;
	}

	public void setDeliverycompany(String deliverycompany)
	{
		this.deliverycompany = deliverycompany;
	}

	public String getCreatetime()
	{
		return createtime;
	}

	public void setCreatetime(String createtime)
	{
		this.createtime = createtime;
	}

	/**
	 * Returns the stored list itself rather than a copy, and returns null if no constructor or
	 * setter supplied one.
	 */
	public ArrayList<OrderDetailBean> getList()
	{
		return list;
	}

	public void setList(ArrayList<OrderDetailBean> list)
	{
		this.list = list;
	}

	/**
	 * The shortest argument form: beyond what the 17-argument form skips, it also leaves
	 * confirmtime and rebatenumlist null, so 15 fields are set and 13 remain null.
	 */
	public OrderBean (String orderid, String orderno, String totalfee, String deliveryfee, String terminal,
			String orderstatus, String paytype, String linkman, String phone, String address, String deliverytime,
			String deliveryno, String deliverycompany, String createtime, ArrayList<OrderDetailBean> list)
	{
		super();
		this.orderid = orderid;
		this.orderno = orderno;
		this.totalfee = totalfee;
		this.deliveryfee = deliveryfee;
		this.terminal = terminal;
		this.orderstatus = orderstatus;
		this.paytype = paytype;
		this.linkman = linkman;
		this.phone = phone;
		this.address = address;
		this.deliverytime = deliverytime;
		this.deliveryno = deliveryno;
		this.deliverycompany = deliverycompany;
		this.createtime = createtime;
		this.list = list;
	}

}
