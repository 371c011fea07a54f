/*
 * Holds one comment as four strings: the user, the content, the level and the time. Fields are
 * filled through the four-argument constructor or through the setters after the empty constructor.
 * Nothing is parsed, so a level or time stays in whatever text form the caller supplies.
 */
package com.bribetia.letisgo.model;

public class CommentBean {
	private String commentuser;
	private String commentcontent;
	private String commentlevel;
	private String commenttime;

	public String getCommentuser() {
		return commentuser;
	}

	public void setCommentuser(String commentuser) {
		this.commentuser = commentuser;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	public String getCommentlevel() {
		return commentlevel;
	}

	public void setCommentlevel(String commentlevel) {
		this.commentlevel = commentlevel;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	/**
	 * Arguments follow the order user, content, level, time.
	 */
	public CommentBean(String commentuser, String commentcontent,
			String commentlevel, String commenttime) {
		super();
		this.commentuser = commentuser;
		this.commentcontent = commentcontent;
		this.commentlevel = commentlevel;
		this.commenttime = commenttime;
	}

	/**
	 * Every field starts null, so each getter returns null until its setter runs.
	 */
	public CommentBean() {
	}
}
