/*
 * Holds a type id, name and order string from the constructor; only the id has a getter.
 */
package com.bribetia.letisgo.model;

public class BrandOneBean {

	private String TypeID;
	private String TypeName;
	private String Ord;

	public BrandOneBean(String TypeID, String TypeName, String Ord) {
		this.TypeID = TypeID;
		this.TypeName = TypeName;
		this.Ord = Ord;
	}

	public String getTypeID() {
		return TypeID;
	}
}
