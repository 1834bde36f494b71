// Stand-in for the AMap location SDK's AMapLocationClient (a device): takes fixes from Android's GPS provider at the
// option's interval and hands each to the listener as an AMapLocation, its city the data file's city nearest the
// fix (ServiceData) when the option needs the address.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceData;

public class AMapLocationClient {
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener gps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix keeps the GPS provider's WGS-84 coordinates here, while the SDK hands back
            // GCJ-02 coordinates for fixes in mainland China.
            AMapLocation fix = new AMapLocation(location);
            if (option.needAddress) {
                ServiceData.City c = ServiceData.nearestCity(new LatLonPoint(location.getLatitude(), location.getLongitude()));
                if (c != null) fix.city = c.name;
            }
            if (listener != null) listener.onLocationChanged(fix);
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, gps, Looper.getMainLooper());
    }

    public void stopLocation() {
        manager.removeUpdates(gps);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
