/*
 * Holds one entry of four strings (date, issignin, isdoublescore, score). They are set through
 * either constructor and read or replaced through the getters and setters.
 */
package com.bribetia.letisgo.home;

public class SignBean {

	private String date,issignin,isdoublescore,score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIssignin() {
		return issignin;
	}

	public void setIssignin(String issignin) {
		this.issignin = issignin;
	}

	public String getIsdoublescore() {
		return isdoublescore;
	}

	public void setIsdoublescore(String isdoublescore) {
		this.isdoublescore = isdoublescore;
	}

	public SignBean(String date, String issignin, String isdoublescore, String score) {
		super();
		this.date = date;
		this.issignin = issignin;
		this.isdoublescore = isdoublescore;
		this.score = score;
	}

	/**
	 * Leaves score null until setScore is called, so getScore returns null for entries built this
	 * way.
	 */
	public SignBean(String date, String issignin, String isdoublescore) {
		super();
		this.date = date;
		this.issignin = issignin;
		this.isdoublescore = isdoublescore;
	}
	
}
