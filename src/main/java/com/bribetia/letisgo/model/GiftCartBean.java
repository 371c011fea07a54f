/*
 * Holds one card record as six strings: card number, card password, fee, remaining fee, buy time
 * and give flag. Three constructors fill six, four or none of the fields, and every field has a
 * getter and setter. No value is parsed, so fees stay text.
 */
package com.bribetia.letisgo.model;

public class GiftCartBean {

	private String cardno;
	private String cardpwd;
	private String fee;
	private String remainfee;
	private String buytime;
	/**
	 * Package-private rather than private, so other classes in this package can read or write it
	 * without the accessors.
	 */
	String isgive;

	/**
	 * Arguments follow the field declaration order ending with buy time and give flag.
	 */
	public GiftCartBean(String cardno, String cardpwd, String fee,
			String remainfee, String buytime, String isgive) {
		super();
		this.cardno = cardno;
		this.cardpwd = cardpwd;
		this.fee = fee;
		this.remainfee = remainfee;
		this.buytime = buytime;
		this.isgive = isgive;
	}

	public String getIsgive() {
		return isgive;
	}

	public void setIsgive(String isgive) {
		this.isgive = isgive;
	}

	public String getBuytime() {
		return buytime;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCardpwd() {
		return cardpwd;
	}

	public void setCardpwd(String cardpwd) {
		this.cardpwd = cardpwd;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRemainfee() {
		return remainfee;
	}

	public void setRemainfee(String remainfee) {
		this.remainfee = remainfee;
	}

	/**
	 * Fills only the first four fields; buy time and give flag stay null, so their getters return
	 * null until set.
	 */
	public GiftCartBean(String cardno, String cardpwd, String fee,
			String remainfee) {

		this.cardno = cardno;
		this.cardpwd = cardpwd;
		this.fee = fee;
		this.remainfee = remainfee;
	}

	/**
	 * All six fields stay null until set.
	 */
	public GiftCartBean() {
	}

}
