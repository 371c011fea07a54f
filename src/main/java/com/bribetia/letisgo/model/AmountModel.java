/*
 * Holds one record of four strings: a cash id, an amount, a create time and a check flag. Values
 * are set through the constructor or the setters and are never parsed or checked, so amounts and
 * times stay as the text the caller gave.
 */
package com.bribetia.letisgo.model;

public class AmountModel {
	private String CashID;
	private String Amount;
	private String CreateTime;
	private String IsCheck;

	public String getCashID() {
		return CashID;
	}

	public void setCashID(String cashID) {
		CashID = cashID;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
	}

	/**
	 * With no no-argument constructor, every instance needs all four values up front, in the order
	 * id, amount, time, flag.
	 */
	public AmountModel(String cashID, String amount, String createTime,
			String isCheck) {
		CashID = cashID;
		Amount = amount;
		CreateTime = createTime;
		IsCheck = isCheck;
	}

}
