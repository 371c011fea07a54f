package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap location SDK: one fix (latitude and longitude from android.location.Location). */
public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
