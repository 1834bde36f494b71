/*
 * Plans a route from a start point to a destination received in the intent, showing a map fragment
 * and car and foot tabs whose page is a route fragment. onCreate finishes when the extras or the
 * destination are missing; otherwise it adds the map fragment and defers all view setup to the
 * map-ready callback, where views are bound and listeners attached. The start defaults to the last
 * location result and, like the destination, can be replaced through a search dialog. Each change
 * redraws the marker, zoom and tabs.
 */
package kh.android.map.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import kh.android.map.R;
import kh.android.map.callbacks.OnMapInitDoneCallback;
import kh.android.map.callbacks.SingleSearchCallback;
import kh.android.map.modul.enums.RouteMode;
import kh.android.map.ui.dialogs.SingleSearchDialog;
import kh.android.map.ui.fragments.MapFragment;
import kh.android.map.ui.fragments.route.RoutePlanFragment;
import kh.android.map.utils.location.LocationManager;
import kh.android.map.utils.overlay.MapOverlayHelper;
import kh.android.map.utils.utils.Utils;
import kh.android.map.utils.utils.WindowUtils;

public class RoutePlanActivity extends BaseActivity {

    public static final String EXTRA_END = "kh.android.map.route_plan_activity.extra_end";
    /**
     * Static, assigned in the map-ready callback; onTabUnselected checks it for null before
     * clearing.
     */
    public static AMap mMap;
    private Context context;
    private PoiItem endPoi;
    private PoiItem startPoi;
    /**
     * Null until a start is chosen or drawRoute fills it from the last location result; tab
     * selection reads it to build the route start.
     */
    private LatLng startLatLng;
    private MapFragment mapFragment;

    @BindView(R.id.tab_route)
    TabLayout mTab;

    @BindView(R.id.toolbar_route)
    Toolbar mToolbar;

    @BindView(R.id.layout_route_toolbar)
    View mViewToolbar;

    /**
     * Found by id after binding rather than through annotations, so they are also null until the
     * map is ready.
     */
    Button startButton;
    Button endButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if (intent.getExtras() == null) {
            finish();
        } else {
            endPoi = (PoiItem) intent.getExtras().get(EXTRA_END);
            if (endPoi == null) {
                finish();
            } else {
                setContentView(R.layout.activity_route_plan);

                // The map starts centred on the destination, and everything in done runs only once
                // the map fragment reports ready.
                mapFragment = MapFragment.init(new LatLng(endPoi.getLatLonPoint().getLatitude(), endPoi.getLatLonPoint().getLongitude()), new OnMapInitDoneCallback() {
                    @Override
                    public void done() {
                        mMap = mapFragment.getMap();
                        // Location updates come from MapActivity's static location manager.
                        mMap.setLocationSource(MapActivity.mLocationManager);
                        mMap.setMyLocationEnabled(true);
                        mMap.setMapType(4);
                        WindowUtils.TRANSLUCENT(true, false, context);
                        // Binding happens only here, so mTab, mToolbar and mViewToolbar stay null
                        // until the map is ready, which onBackPressed checks.
                        ButterKnife.bind(RoutePlanActivity.this);

                        endButton = (Button) findViewById(R.id.button_route_end);
                        startButton = (Button) findViewById(R.id.button_route_start);

                        setSupportActionBar(mToolbar);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        YoYo.with(Techniques.SlideInDown).duration(300).playOn(mViewToolbar);

                        endButton.setText(endPoi.getTitle());

                        // Selecting a tab converts start and end to the app's own LatLng type and
                        // replaces the page frame with a route fragment, car for position 0 and
                        // foot for position 1; any other position only plays the slide-in
                        // animation.
                        mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                kh.android.map.modul.LatLng startLatLng = new kh.android.map.modul.LatLng();
                                startLatLng.lat = RoutePlanActivity.this.startLatLng.latitude;
                                startLatLng.lon = RoutePlanActivity.this.startLatLng.longitude;

                                kh.android.map.modul.LatLng endLatLng = new kh.android.map.modul.LatLng();
                                endLatLng.lat = endPoi.getLatLonPoint().getLatitude();
                                endLatLng.lon = endPoi.getLatLonPoint().getLongitude();

                                YoYo.with(Techniques.SlideInUp).duration(700).playOn(findViewById(R.id.frame_route_plan_page));

                                switch (tab.getPosition()) {
                                    case 0: {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_route_plan_page, RoutePlanFragment.newInstance(startLatLng, endLatLng, RouteMode.ROUTE_MODE_CAR)).commit();
                                        break;
                                    }
                                    case 1: {
                                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_route_plan_page, RoutePlanFragment.newInstance(startLatLng, endLatLng, RouteMode.ROUTE_MODE_FOOT)).commit();
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                                if (mMap != null) {
                                    mMap.clear(true);
                                }
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });

                        endButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new SingleSearchDialog(context, endPoi, new SingleSearchCallback() {
                                    @Override
                                    public void done(int code, PoiItem poi) {
                                        // Only code -1 counts as a choice; any other code leaves
                                        // the destination unchanged.
                                        if (code == -1) {
                                            endPoi = poi;
                                            endButton.setText(endPoi.getTitle());
                                            drawRoute();
                                        }
                                    }
                                }).show();
                            }
                        });

                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new SingleSearchDialog(context, startPoi, new SingleSearchCallback() {
                                    @Override
                                    public void done(int code, PoiItem poi) {
                                        if (code == -1) {
                                            // A chosen start replaces the location-based one, so
                                            // drawRoute no longer reads the location result.
                                            startLatLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
                                            startPoi = poi;
                                            startButton.setText(startPoi.getTitle());
                                            drawRoute();
                                        }
                                    }
                                }).show();
                            }
                        });

                        // Initial draw; with no chosen start and no location result yet it returns
                        // early, leaving no marker and no tabs.
                        drawRoute();
                    }

                    // Uses the chosen start or the last location result, returning without drawing
                    // if neither exists. It then clears the map, marks the destination, zooms to
                    // span start and destination, and rebuilds the tabs.
                    private void drawRoute() {
                        if (startLatLng == null) {
                            if (LocationManager.mLocationResult == null) {
                                return;
                            }
                            startLatLng = new LatLng(LocationManager.mLocationResult.getLatitude(), LocationManager.mLocationResult.getLongitude());
                        }
                        mMap.clear(true);
                        mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(endPoi.getLatLonPoint().getLatitude(), endPoi.getLatLonPoint().getLongitude())));

                        MapOverlayHelper mapOverlayHelper = new MapOverlayHelper(mMap);
                        mapOverlayHelper.zoomSpan(startLatLng, new LatLng(endPoi.getLatLonPoint().getLatitude(), endPoi.getLatLonPoint().getLongitude()));

                        // Removing all tabs first keeps exactly two after each redraw, so their
                        // positions match cases 0 and 1 of the tab listener.
                        mTab.removeAllTabs();
                        Utils.addTab(mTab, R.drawable.ic_directions_car_white_24dp, R.string.action_route_by_car);
                        Utils.addTab(mTab, R.drawable.ic_directions_run_white_24dp, R.string.action_route_on_foot);
                    }
                });

                // Adding the fragment is what eventually triggers the map-ready callback above.
                getSupportFragmentManager().beginTransaction().add(R.id.frame_route_plan_map, mapFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Before the map is ready no view is bound, so there is nothing to slide out.
        if (mViewToolbar == null) {
            finish();
            return;
        }
        // The toolbar slides up over 300 ms and the activity finishes when that ends, while the
        // route page slides down over 350 ms at the same time.
        YoYo.with(Techniques.SlideOutUp).duration(300).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(mViewToolbar);

        YoYo.with(Techniques.SlideOutDown).duration(350).playOn(findViewById(R.id.frame_route_plan_page));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow behaves like back, reusing its exit animation.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                break;
        }
        // Other items are left unhandled so default handling can still apply.
        return false;
    }
}
