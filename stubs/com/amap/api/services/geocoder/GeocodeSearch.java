// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding answers the data file's city (ServiceData)
// nearest the point, on the main thread after the call returns: code 1000, 1900 when the data has no city, 1902
// when it can't be read.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ServiceData;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Reverse geocoding here is only the nearest city centre in the local data, and the
            // query's radius plays no part in it.
            ServiceData.City c = ServiceData.nearestCity(query.point);
            if (c == null) listener.onRegeocodeSearched(null, ServiceData.load() ? 1900 : 1902);
            else listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(c.name)), 1000);
        });
    }
}
