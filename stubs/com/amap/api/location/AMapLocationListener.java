package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for the AMap location SDK: the listener a fix is handed to. */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
