/*
 * One score record: id, title, score, creation time and IP, stored as strings at construction.
 * Every field except recid has a getter, and the score needs parsing before arithmetic.
 */
package com.bribetia.letisgo.model;

public class ScoreBean {

	private String recid;
	private String title;
	private String score;
	private String createtime;
	private String IP;

	public ScoreBean(String recid, String title, String score, String createtime, String IP) {
		this.recid = recid;
		this.title = title;
		this.score = score;
		this.createtime = createtime;
		this.IP = IP;
	}

	public String getTitle() {
		return title;
	}

	public String getScore() {
		return score;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIP() {
		return IP;
	}
}
