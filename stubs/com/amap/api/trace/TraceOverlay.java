// Stand-in for the AMap SDK's TraceOverlay: draws a trace as a line and fits the camera to it.
package com.amap.api.trace;

import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class TraceOverlay {
    private final AMap map;
    private final List<LatLng> points;

    public TraceOverlay(AMap map, List<LatLng> points) {
        this.map = map;
        this.points = points;
        map.addPolyline(new PolylineOptions().addAll(points));
    }

    /** Fits the trace's bounding box; no move without points. */
    public void zoopToSpan() {
        if (points.isEmpty()) return;
        double n = -90, s = 90, e = -180, w = 180;
        for (LatLng p : points) {
            n = Math.max(n, p.latitude);
            s = Math.min(s, p.latitude);
            e = Math.max(e, p.longitude);
            w = Math.min(w, p.longitude);
        }
        Pair<Float, LatLng> fit = map.calculateZoomToSpanLevel(0, 0, 0, 0, new LatLng(s, w), new LatLng(n, e));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(fit.second, fit.first));
    }
}
