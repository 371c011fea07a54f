/*
 * A province id and name pair with the same shape as CityBean, set only by the constructor.
 */
package com.bribetia.letisgo.model;

public class ProvinceBean {

	private String provinceId;
	private String provinceName;

	public ProvinceBean(String provinceId, String provinceName) {
		this.provinceId = provinceId;
		this.provinceName = provinceName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
