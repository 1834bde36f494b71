// Stand-in for the AMap map SDK's AMap (a renderer): keeps the state the app sets and reads back (camera, map type,
// traffic, markers, polylines, UI settings, listeners, the my-location source and fix); MapView draws it.
package com.amap.api.maps;

import android.location.Location;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_NIGHT = 3;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    // The SDK's default camera: Tian'anmen at zoom 10
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private int mapType = MAP_TYPE_NORMAL, myLocationType = 1;
    private boolean traffic, myLocationEnabled, located;
    Location myLocation;
    MyLocationStyle myLocationStyle;
    private LocationSource source, active;
    private LocationSource.OnLocationChangedListener activeListener;
    private OnCameraChangeListener cameraListener;
    OnMapTouchListener touchListener;
    OnMarkerClickListener markerListener;
    private OnMyLocationChangeListener myLocationListener;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Zoom levels run from 3 to 20. */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.target, Float.isNaN(update.zoom) ? camera.zoom : Math.max(3, Math.min(20, update.zoom)), true);
    }

    /** Moves at once; the callback, when given, hears the end. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    void setCamera(LatLng target, float zoom, boolean finished) {
        camera = new CameraPosition(target, zoom);
        view.postInvalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            if (finished) cameraListener.onCameraChangeFinish(camera);
        }
    }

    /** The zoom (3 to 20) at which both points fit the view less the padding, and their midpoint. */
    public Pair<Float, LatLng> calculateZoomToSpanLevel(int left, int right, int top, int bottom, LatLng a, LatLng b) {
        double[] p = world(a, 0), q = world(b, 0);
        double zx = Math.log((width() - left - right) / Math.abs(p[0] - q[0])) / Math.log(2);
        double zy = Math.log((height() - top - bottom) / Math.abs(p[1] - q[1])) / Math.log(2);
        return new Pair<>((float) Math.max(3, Math.min(20, Math.min(zx, zy))), fromWorld((p[0] + q[0]) / 2, (p[1] + q[1]) / 2, 0));
    }

    public void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        // The flag is only stored here, and MapView draws no traffic layer, unlike the SDK, which
        // overlays live traffic when this is on.
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        // This returns every marker, on screen or not, unlike the SDK, which lists only the
        // markers inside the visible map area.
        return new ArrayList<>(markers);
    }

    /**
     * This returns nothing here, unlike the SDK, whose addPolyline returns the Polyline it adds; a
     * line here stays until clear.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.postInvalidate();
    }

    /** Removes markers, polylines and the my-location point. */
    public void clear() {
        clear(false);
    }

    public void clear(boolean keepMyLocation) {
        markers.clear();
        polylines.clear();
        if (!keepMyLocation) myLocation = null;
        view.postInvalidate();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.postInvalidate();
    }

    /** 1 moves the camera to the first fix only, 2 and 3 follow every fix. */
    public void setMyLocationType(int type) {
        // Type 3 only follows like type 2 here and never rotates the map, unlike the SDK's type 3,
        // which also turns the map to the heading.
        myLocationType = type;
    }

    /**
     * A new source deactivates the active one; null only detaches it (deactivate is not called then, as the
     * app stops its own client right after).
     */
    public void setLocationSource(LocationSource source) {
        if (active != null && source != active) {
            if (source != null) active.deactivate();
            active = null;
        }
        this.source = source;
        activate();
    }

    /**
     * Enabling shows the my-location point and activates the source if it is not active yet; disabling hides the
     * point and stops moving the camera with fixes, and leaves the active source active.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
        activate();
    }

    private void activate() {
        if (!myLocationEnabled || source == null || active != null) return;
        active = source;
        located = false;
        activeListener = new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes from an earlier activation are dropped
                if (activeListener != this || active == null) return;
                myLocation = location;
                if (myLocationEnabled && (myLocationType != 1 || !located)) {
                    setCamera(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, true);
                    located = true;
                }
                view.postInvalidate();
                if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
            }
        };
        active.activate(activeListener);
    }

    boolean showsMyLocation() {
        return myLocationEnabled && myLocation != null;
    }

    // Web Mercator pixel of a point at a zoom level, with 256-pixel tiles
    static double[] world(LatLng p, float zoom) {
        double size = 256 * Math.pow(2, zoom), s = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
    }

    /** Screen position of a point around the camera. */
    float[] toScreen(LatLng p) {
        double[] c = world(camera.target, camera.zoom), w = world(p, camera.zoom);
        return new float[]{(float) (w[0] - c[0]) + width() / 2f, (float) (w[1] - c[1]) + height() / 2f};
    }

    /** Moves the camera by a drag of dx, dy pixels. */
    void panBy(float dx, float dy, boolean finished) {
        double[] c = world(camera.target, camera.zoom);
        setCamera(fromWorld(c[0] + dx, c[1] + dy, camera.zoom), camera.zoom, finished);
    }

    // An unmeasured view (before layout) takes the screen's size
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }
}
