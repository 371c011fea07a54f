/*
 * Holds one news message: title, fee, content, creation time, id, read flag, type and extra info,
 * all strings fixed at construction. Each field has a getter returning it as given, so the read
 * flag IsRead stays text, and callers compare it as a string rather than as a boolean.
 */
package com.bribetia.letisgo.model;

public class NewsBean {

	private String Title;
	private String Fee;
	private String Content;
	private String CreateTime;
	private String news_id;
	private String IsRead;
	private String Type;
	private String Info;

	public NewsBean(String Title, String Fee, String Content, String CreateTime, String news_id, String IsRead, String Type, String Info) {
		this.Title = Title;
		this.Fee = Fee;
		this.Content = Content;
		this.CreateTime = CreateTime;
		this.news_id = news_id;
		this.IsRead = IsRead;
		this.Type = Type;
		this.Info = Info;
	}

	public String getTitle() {
		return Title;
	}

	public String getFee() {
		return Fee;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getNews_id() {
		return news_id;
	}

	public String getIsRead() {
		return IsRead;
	}

	public String getType() {
		return Type;
	}

	public String getInfo() {
		return Info;
	}
}
