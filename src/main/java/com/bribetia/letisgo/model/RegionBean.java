package com.bribetia.letisgo.model;

import com.comm.address.Region;

/** A region row of the store pickers: the region's id and name. */
public class RegionBean extends Region {

	public RegionBean() {
	}

	public RegionBean(String regionid, String regionname) {
		setRegionid(regionid);
		setRegionname(regionname);
	}
}
