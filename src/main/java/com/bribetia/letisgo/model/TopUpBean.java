/*
 * One top-up record with id, fee, order number, title and creation time as strings. Only the fee,
 * title and time have getters.
 */
package com.bribetia.letisgo.model;

public class TopUpBean {

	private String remitid;
	private String fee;
	private String orderno;
	private String title;
	private String createtime;

	public TopUpBean(String remitid, String fee, String orderno, String title, String createtime) {
		this.remitid = remitid;
		this.fee = fee;
		this.orderno = orderno;
		this.title = title;
		this.createtime = createtime;
	}

	public String getFee() {
		return fee;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatetime() {
		return createtime;
	}
}
