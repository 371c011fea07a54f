/*
 * A store type id, name and order string; only the id and name have getters.
 */
package com.bribetia.letisgo.model;

public class StoreTypeBean {

	private String typeid;
	private String typeName;
	private String ord;

	public StoreTypeBean(String typeid, String typeName, String ord) {
		this.typeid = typeid;
		this.typeName = typeName;
		this.ord = ord;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTypeName() {
		return typeName;
	}
}
