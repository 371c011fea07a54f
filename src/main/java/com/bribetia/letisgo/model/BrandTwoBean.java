/*
 * Holds one brand entry as five strings: id, name, ordering value, logo and open flag. Each field
 * has a getter and setter, and none is converted or validated, so the ordering value is compared,
 * if at all, as text by its users.
 */
package com.bribetia.letisgo.model;

public class BrandTwoBean {

	private String BrandID;
	private String BrandName;
	private String Ord;
	private String Logo;
	private String IsOpen;

	/**
	 * Arguments are taken in the same order as the fields are declared.
	 */
	public BrandTwoBean(String brandID, String brandName,

	String ord, String logo, String isOpen) {

		BrandID = brandID;
		BrandName = brandName;

		Ord = ord;
		Logo = logo;
		IsOpen = isOpen;
	}

	public String getBrandID() {
		return BrandID;
	}

	public void setBrandID(String brandID) {
		BrandID = brandID;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getOrd() {
		return Ord;
	}

	public void setOrd(String ord) {
		Ord = ord;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public String getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(String isOpen) {
		IsOpen = isOpen;
	}

	/**
	 * Leaves every field null until the setters are called.
	 */
	public BrandTwoBean() {
	}

}
