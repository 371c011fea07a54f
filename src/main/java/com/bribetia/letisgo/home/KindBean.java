/*
 * Holds the five text fields of one kind entry. The constructor sets all of them together, and
 * each can be read and replaced through a getter and setter, with no checks, so null values are
 * kept as given.
 */
package com.bribetia.letisgo.home;

public class KindBean {

	private String TypeID;
	private String TypeName;
	private String Logo;
	private String LogoTop;
	private String Memo;

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getLogoTop() {
		return LogoTop;
	}

	public void setLogoTop(String logoTop) {
		LogoTop = logoTop;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	/**
	 * The parameter names match the fields, so each assignment needs "this." to reach the field.
	 */
	public KindBean(String TypeID, String TypeName, String Logo,
			String LogoTop, String Memo) {
		super();
		this.TypeID = TypeID;
		this.TypeName = TypeName;
		this.Logo = Logo;
		this.LogoTop = LogoTop;
		this.Memo = Memo;
	}

}
