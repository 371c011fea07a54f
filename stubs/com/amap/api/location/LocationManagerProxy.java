/*
 * minTime, minDistance and setGpsEnable are ignored, and removeUpdates cancels every pending fix
 * whatever listener is passed, unlike the AMap SDK.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK: hands the listener one fix on the main looper, placed by the system
 * properties letisgo.latitude / letisgo.longitude (default 30.27 / 120.15).
 */
public class LocationManagerProxy {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationUpdates(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation(provider);
                location.setLatitude(Double.parseDouble(System.getProperty("letisgo.latitude", "30.27")));
                location.setLongitude(Double.parseDouble(System.getProperty("letisgo.longitude", "120.15")));
                listener.onLocationChanged(location);
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
