/*
 * A city id and name pair, set once by the constructor and read through two getters.
 */
package com.bribetia.letisgo.model;

public class CityBean {

	private String cityId;
	private String cityName;

	public CityBean(String cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
