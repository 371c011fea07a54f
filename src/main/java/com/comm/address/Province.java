/*
 * Plain holder for one province record, its id and name as strings, filled either by the
 * two-argument constructor or by the empty constructor followed by the setters.
 */
package com.comm.address;

public class Province {

	private String provinceid;
	private String provincename;

	public Province() {
	}

	public Province(String provinceid, String provincename) {
		this.provinceid = provinceid;
		this.provincename = provincename;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
}
