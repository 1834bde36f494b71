/*
 * Draws search results, routes and traced tracks onto the AMap instance passed in at construction.
 * drawPois replaces everything on the map with a POI overlay, drawRoute adds route polylines and
 * markers on top of what is already there, and zoomSpan animates the camera to fit two points. As
 * a TraceListener it also gets trace callbacks, and onTraceProcessing wraps each batch of points
 * in a TraceOverlay and zooms to it.
 */
package kh.android.map.utils.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceOverlay;

import java.util.ArrayList;
import java.util.List;

import kh.android.map.modul.Route;
import kh.android.map.modul.Step;

public class MapOverlayHelper implements TraceListener{
    public static final int doubleValue = 6;
    AMap aMap;

    public MapOverlayHelper(AMap aMap) {
        this.aMap = aMap;
    }

    public void drawPois(ArrayList<PoiItem> pois) {
        aMap.setMyLocationEnabled(false);
        // The map is wiped first, so earlier markers, polylines and overlays are gone before the
        // POI markers are added and the camera fits them.
        aMap.clear();
        PoiOverlay poiOverlay = new PoiOverlay(aMap, pois);
        poiOverlay.addToMap();
        poiOverlay.zoomToSpan();
    }

    public void drawRoute(Context context, Route route) {
        ArrayList<com.amap.api.maps.model.LatLng> list;
        // list is not reset between steps, so each step's polyline is drawn through every point
        // kept so far, and the markers after the loop go on every kept point of the whole route.
        list = new ArrayList<>();
        for (Step step : route.getStepArray()){
            for (int i = 0; i < step.getPolyline().size(); i++) {
                // Integer division makes i/2*2 equal i only for even i, so every second point is
                // kept: a five-point step keeps indices 0, 2 and 4.
                if(i/2*2==i){
                    list.add(step.getPolyline().get(i).get());
                }
            }
            PolylineOptions polylineOptions = new PolylineOptions().addAll(list).width(10).color(Color.BLUE)
                    .setUseTexture(true).setDottedLine(true);
            aMap.addPolyline(polylineOptions);
        }
        for (com.amap.api.maps.model.LatLng latLng : list) {
            aMap.addMarker(new MarkerOptions().position(latLng));
        }
    }

    public void zoomSpan(com.amap.api.maps.model.LatLng latStart, com.amap.api.maps.model.LatLng latEnd) {
        final Pair<Float, com.amap.api.maps.model.LatLng> pair = aMap.calculateZoomToSpanLevel(18,
                18, 18,18, latStart, latEnd);
        // calculateZoomToSpanLevel returns the zoom in first and the center in second, and the
        // camera moves there over 1000 ms with no callback.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pair.second, pair.first), 1000, null);
        Log.i("Zoom To Span : ", String.valueOf(pair.first));
    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        Log.e("MapOverlay_Trace",lineID +  errorInfo);
    }

    @Override
    public void onTraceProcessing(int i, int i1, List<com.amap.api.maps.model.LatLng> list) {
        TraceOverlay traceOverlay = new TraceOverlay(aMap, list);
        traceOverlay.zoopToSpan();
    }

    @Override
    public void onFinished(int i, List<com.amap.api.maps.model.LatLng> list, int i1, int i2) {

    }
}
