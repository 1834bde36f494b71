/*
 * Drives the map's my-location display and the floating button that switches between plain
 * locating and following. The constructor wires the listeners and calls onClick(null) so the first
 * following mode applies at once. Each press toggles locationMode, while a touch or tap on the map
 * stops following and resets to mode 1. As the map's LocationSource, activate starts a location
 * client whose fixes go to the map, the static mLocationResult, an in-package broadcast and an
 * optional external listener; deactivate destroys the client.
 */
package kh.android.map.utils.location;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.utils.prefs.PrefsUtils;

public class LocationManager implements
        AMap.OnMapClickListener,
        AMap.OnMapTouchListener,
        LocationSource,
        View.OnClickListener {

    /**
     * Starts at 1 so that the constructor's onClick(null) moves straight into a following mode.
     */
    private int locationMode = 1;

    /**
     * True while this object is the map's location source; onTouch clears it and onClick restores
     * it.
     */
    private boolean followingLocation = true;
    private LocationSource.OnLocationChangedListener locationChangedListener;

    private Context context;

    private FloatingActionButton locationButton;

    private AMap map;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;


    /**
     * Latest fix from whichever instance reported last, shared statically; null until the first
     * fix arrives.
     */
    public static AMapLocation mLocationResult;

    private AMapLocationListener externalListener;

    public static final String ACTION_LOCATION_CHANGE = "kh.android.map.action_location_change";
    public static final String EXTRA_LOCATION = "kh.android.map.extra_location";

    /**
     * Cleared by the first location change that arrives while following after a press.
     */
    public boolean isFirstLocation = true;

    public LocationManager(FloatingActionButton fabLocationModeChange, AMap map, Context context, @Nullable AMapLocationListener listener) {
        this.context = context;
        this.locationButton = fabLocationModeChange;
        this.map = map;
        // Restyles the dot on each change only until onClick replaces this listener.
        this.map.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                ChangeLocationStyle();
            }
        });

        externalListener = listener;

        if (fabLocationModeChange != null) {
            fabLocationModeChange.setOnClickListener(this);
        }

        onClick(null);
    }


    public void ChangeLocationStyle() {
        MyLocationStyle style = new MyLocationStyle();

        // The bitmap is decoded and scaled to 150x150 on every call, including each location
        // change while the constructor's listener is in place.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.btfy_improve_location_bluedot_blue);

        bmp = Bitmap.createScaledBitmap(bmp, 150, 150, false);

        style.myLocationIcon(BitmapDescriptorFactory.fromBitmap(bmp));

        style.strokeColor(Color.TRANSPARENT);

        map.setMyLocationStyle(style);

    }

    @Override
    public void onClick(View view) {

        // After a touch detached the source, re-attaching it and re-enabling my-location lets the
        // map call activate again, which starts a new client.
        if (!followingLocation) {
            map.setLocationSource(this);
            map.setMyLocationEnabled(true);
            followingLocation = true;
        }

        cycleLocationMode();

        map.setMyLocationType(locationMode);


        // One-shot listener: the first change while following sets isFirstLocation false and
        // unregisters itself. This also drops the constructor's restyling listener.
        map.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (followingLocation) {
                    isFirstLocation = false;
                    map.setOnMyLocationChangeListener(null);
                }
            }
        });

        ChangeLocationStyle();
    }

    /**
     * Any touch or map tap stops following, drops back to mode 1, so the next press follows again,
     * and stops the client if activate has made one.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Black marks the state of not following; cycleLocationMode sets the blue tint again.
        locationButton.setColorFilter(Color.BLACK);

        followingLocation = false;

        locationMode = 1;
        map.setMyLocationType(1);
        map.setLocationSource(null);
        // stopLocation keeps the client object; only deactivate destroys it and clears the field.
        if (locationClient != null) locationClient.stopLocation();

    }

    // Switches between plain locating (1) and following the location (2, or 3 when the map rotates with the heading)
    private void cycleLocationMode() {

        int nextLocationMode;

        // The preference is read on each press, so changing the rotate setting takes effect the
        // next time the button switches into following.
        if (!PrefsUtils.getLocationRotateMap()) {
            nextLocationMode = 2;
        } else {
            nextLocationMode = 3;
        }


        Resources resources = context.getResources();

        // From 1 the mode goes to 2 or 3 with the ic_nearme icon; from any other value it returns
        // to 1 with ic_navigation.
        if (locationMode == 1) {
            locationMode = nextLocationMode;
            locationButton.setImageDrawable(resources.getDrawable(R.drawable.ic_nearme));
        } else {
            locationMode = 1;
            locationButton.setImageDrawable(resources.getDrawable(R.drawable.ic_navigation));
        }

        locationButton.setColorFilter(Color.rgb(66, 133, 244));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap counts as a touch; passing null is fine because onTouch never reads its argument.
        onTouch(null);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

        locationChangedListener = onLocationChangedListener;
        locationOption = new AMapLocationClientOption();

        // Defaults to high accuracy every 1000 ms; with that preference off, both are replaced by
        // battery saving every 10000 ms.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setInterval(1000);

        if (!PrefsUtils.getHighAccuracy()) {
            locationOption.setInterval(10000);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }

        locationClient = new AMapLocationClient(context.getApplicationContext());

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The order is: store the fix, hand it to the map, broadcast it to this app's
                // package only under EXTRA_LOCATION, then call the optional external listener.
                mLocationResult = aMapLocation;
                locationChangedListener.onLocationChanged(aMapLocation);

                ApplicationMain.context.sendBroadcast(new Intent(ACTION_LOCATION_CHANGE)
                        .setPackage(context.getPackageName())
                        .putExtra(EXTRA_LOCATION, mLocationResult));

                if (externalListener != null) {
                    externalListener.onLocationChanged(aMapLocation);
                }

            }
        });

        locationClient.setLocationOption(locationOption);

        locationClient.startLocation();
    }

    @Override
    public void deactivate() {

        // Nulling the client lets onTouch's null check skip a client that is already destroyed.
        locationChangedListener = null;

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        locationClient = null;
    }


}
