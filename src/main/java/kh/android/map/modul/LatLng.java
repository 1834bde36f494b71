/*
 * Converts in both directions between a serializable point and the AutoNavi map LatLng.
 */
package kh.android.map.modul;

import java.io.Serializable;

/**
 * A serializable point (latitude, longitude) that can be passed in intents and bundles.
 */
public class LatLng implements Serializable {
    public double lat;
    public double lon;

    /**
     * Leaves both coordinates at 0.0 until the public fields are set.
     */
    public LatLng() {
    }

    public LatLng(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public LatLng(com.amap.api.maps.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    /**
     * Builds a new map LatLng on every call, so changing the result does not touch this object.
     */
    public com.amap.api.maps.model.LatLng get() {
        return new com.amap.api.maps.model.LatLng(lat, lon);
    }
}
