// Stand-in for the AMap map SDK's MyLocationStyle: how the map draws the my-location point.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** No accuracy circle is drawn here. */
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}
