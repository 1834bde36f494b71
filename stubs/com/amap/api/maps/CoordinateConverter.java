// Stand-in for the AMap map SDK's CoordinateConverter: turns other maps' coordinates into AMap's GCJ-02.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {BAIDU, GOOGLE}

    private CoordType type;
    private LatLng point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.type = type;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    /** BAIDU (BD-09) by the published BD-09 to GCJ-02 formula; GOOGLE points are GCJ-02 already. */
    public LatLng convert() {
        if (type != CoordType.BAIDU) return point;
        double xPi = Math.PI * 3000 / 180, x = point.longitude - 0.0065, y = point.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
