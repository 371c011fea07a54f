/*
 * One store entry of a list, with fields from agentid to isrecommend, all strings taken by the
 * constructor in declaration order. Only seven fields have getters: agentid, agentname, logo,
 * address, phone, customers and distance. distance arrives as text, so sorting stores by it needs
 * parsing first.
 */
package com.bribetia.letisgo.model;

public class StoreListBean {

	private String agentid;
	private String agentname;
	private String logo;
	private String address;
	private String phone;
	private String tel;
	private String customers;
	private String perfee;
	private String longitude;
	private String latitude;
	private String distance;
	private String isrecommend;

	/**
	 * Twelve positional strings of one type; a swapped pair such as longitude and latitude would
	 * compile without error.
	 */
	public StoreListBean(String agentid, String agentname, String logo, String address, String phone, String tel, String customers, String perfee, String longitude, String latitude, String distance, String isrecommend) {
		this.agentid = agentid;
		this.agentname = agentname;
		this.logo = logo;
		this.address = address;
		this.phone = phone;
		this.tel = tel;
		this.customers = customers;
		this.perfee = perfee;
		this.longitude = longitude;
		this.latitude = latitude;
		this.distance = distance;
		this.isrecommend = isrecommend;
	}

	public String getAgentid() {
		return agentid;
	}

	public String getAgentname() {
		return agentname;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getCustomers() {
		return customers;
	}

	public String getDistance() {
		return distance;
	}
}
