// Stand-in for the AMap SDK's PoiOverlay: a marker per PoiItem, and a camera move that fits them all.
package com.amap.api.maps.overlay;

import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
    private final AMap map;
    private final List<PoiItem> pois;

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois)
            map.addMarker(new MarkerOptions().position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))
                    .title(poi.getTitle()));
    }

    /** Fits the POIs' bounding box; no move without POIs. */
    public void zoomToSpan() {
        if (pois.isEmpty()) return;
        double n = -90, s = 90, e = -180, w = 180;
        for (PoiItem poi : pois) {
            n = Math.max(n, poi.getLatLonPoint().getLatitude());
            s = Math.min(s, poi.getLatLonPoint().getLatitude());
            e = Math.max(e, poi.getLatLonPoint().getLongitude());
            w = Math.min(w, poi.getLatLonPoint().getLongitude());
        }
        Pair<Float, LatLng> fit = map.calculateZoomToSpanLevel(0, 0, 0, 0, new LatLng(s, w), new LatLng(n, e));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(fit.second, fit.first));
    }
}
