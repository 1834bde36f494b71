/*
 * Runs the main map screen: it sets up the toolbar and navigation drawer, adds a map fragment, and
 * wires everything that needs the map inside that fragment's done() callback. That wiring covers
 * location tracking, keyword and nearby place search, search suggestions and marker handling.
 * Location-change broadcasts enable the search bar and explore button and show speed in the
 * subtitle, while user-info broadcasts refill the drawer header from the shared profile. The map,
 * location manager, search helpers and header view stay null until done() runs, and onResume,
 * onPause, the search callbacks and the broadcast receivers all depend on those fields.
 */
package kh.android.map.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.callbacks.InputTipsGetCallback;
import kh.android.map.callbacks.OnMapInitDoneCallback;
import kh.android.map.callbacks.PoiSearchCallback;
import kh.android.map.callbacks.SearchListItemClickCallback;
import kh.android.map.modul.LatLng;
import kh.android.map.ui.fragments.MapFragment;
import kh.android.map.utils.adapter.PoiListAdapter;
import kh.android.map.utils.cloud.UserProfileHelper;
import kh.android.map.utils.location.LocationManager;
import kh.android.map.utils.marker.MarkerUtils;
import kh.android.map.utils.overlay.MapOverlayHelper;
import kh.android.map.utils.prefs.PrefsUtils;
import kh.android.map.utils.route.RouteDecoder;
import kh.android.map.utils.search.InputTipsUtils;
import kh.android.map.utils.search.PoiSearch;
import kh.android.map.utils.showcase.showcase;
import kh.android.map.utils.utils.AlphaTest;
import kh.android.map.utils.utils.Utils;
import kh.android.map.utils.utils.WindowUtils;

public class MapActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    // region FIND
    Context context;
    MaterialSearchView searchView;
    ActionBarDrawerToggle drawerToggle;
    PoiSearch poiSearch;
    MapOverlayHelper overlayHelper;
    MarkerUtils markerUtils;
    InputTipsUtils inputTipsUtils;
    Toolbar toolbar;
    WindowUtils windowUtils;
    /**
     * Static, so it is shared across instances and reassigned every time done() runs in any
     * instance.
     */
    public static FloatingActionButton mFabLocation;
    DrawerLayout drawerLayout;
    FloatingActionButton exploreButton;
    /**
     * Latest fix from the location listener; null until the first callback, and the explore button
     * checks it before searching.
     */
    AMapLocation lastLocation;
    /**
     * Holds the results the list adapter shows and that listItemClickCallback indexes into;
     * poiSearchCallback.done replaces the whole reference with each new result list.
     */
    ArrayList<PoiItem> poiItems;
    PoiListAdapter poiListAdapter;
    /**
     * Static like mFabLocation; it is created in done() and is needed by onResume, which calls
     * ChangeLocationStyle on it.
     */
    public static LocationManager mLocationManager;
    ProgressBar progressBar;

    View navHeader;
    AMap map;
    MapView mapView;
    // endregion
    FrameLayout frameMain;
    MapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Starting the intro does not finish this activity, so the map screen keeps building
        // underneath and is shown when the intro returns.
        if (PrefsUtils.getNeedShowIntro()) {
            Intent intent = new Intent(context, IntroActivity.class);
            startActivity(intent);
        }
        WindowUtils.TRANSLUCENT(true, false, context);
        setContentView(R.layout.activity_map);
        // region TOOLBAR
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The activity's title, which AppCompat puts on the toolbar after onCreate.
        setTitle(R.string.text_wait_location);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu));
        // syncState runs after the custom indicator is set, so the toolbar button matches the
        // drawer's current open or closed state.
        drawerToggle.syncState();
        // endregion
        final NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(MapActivity.this);
        windowUtils = new WindowUtils();
        // The fragment gets the last saved location, and the callback does all the setup that
        // needs a live map; nothing below the fragment commit can rely on map being set yet.
        mapFragment = MapFragment.init(PrefsUtils.getLastLocation(), new OnMapInitDoneCallback() {
            @Override
            public void done() {
                map = mapFragment.getMap();
                mapView = mapFragment.getMapView();

                mFabLocation = (FloatingActionButton) findViewById(R.id.fab_map_location);
                searchView = (MaterialSearchView) findViewById(R.id.searchView_main);
                // 先设置这个问题等定位好后才会设置为true
                searchView.setEnabled(false);
                // The listener copies every new fix into lastLocation and poiSearch.mLocation;
                // poiSearch is created a few lines below, so this relies on no fix arriving before
                // that assignment.
                mLocationManager = new LocationManager(mFabLocation, map, context, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        lastLocation = aMapLocation;
                        poiSearch.mLocation = lastLocation;
                    }
                });
                map.setOnMapTouchListener(mLocationManager);
                map.setMyLocationType(2);
                poiSearch = new PoiSearch(context, poiSearchCallback);
                overlayHelper = new MapOverlayHelper(map);
                markerUtils = new MarkerUtils(context, map);
                map.setOnMarkerClickListener(markerUtils);
                map.setOnMapTouchListener(mLocationManager);
                map.setLocationSource(mLocationManager);
                map.setMyLocationEnabled(true);
                inputTipsUtils = new InputTipsUtils(context, new InputTipsGetCallback() {
                    @Override
                    public void get(List<Tip> tipList) {
                        // Suggestions are applied only while the search bar is open, so results
                        // for a query that arrive after the user closes it are dropped; for
                        // example, three tips become a three-entry name array.
                        if (searchView.isSearchOpen()) {
                            String[] strings = new String[tipList.size()];
                            for (int i = 0; i < tipList.size(); i++) {
                                strings[i] = tipList.get(i).getName();
                            }
                            searchView.setSuggestions(strings);
                        }
                    }

                    @Override
                    public void err(int code) {
                        if (searchView.isSearchOpen()) {
                            // A failed tips request shows as a single suggestion containing the
                            // error code.
                            searchView.setSuggestions(new String[]{getString(R.string.err_get_tip, String.valueOf(code))});
                        }
                    }
                });
                exploreButton = (FloatingActionButton) findViewById(R.id.fab_map_explore);
                // Disabled until locationReceiver gets its first location broadcast and enables
                // it.
                exploreButton.setEnabled(false);
                exploreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nearby search uses the last fix; with no fix yet, it only shows the wait
                        // message instead.
                        if (lastLocation != null) {
                            LatLng latLng = new LatLng();
                            latLng.lat = lastLocation.getLatitude();
                            latLng.lon = lastLocation.getLongitude();
                            poiSearch.searchNearby(latLng);
                            Snackbar.make(mapView, R.string.action_in_search_nearby, Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(mapView, R.string.text_wait_location, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
                // Starts with an empty list and adapter, which markerUtils receives below; both
                // are replaced on each search result.
                poiItems = new ArrayList<>();
                poiListAdapter = new PoiListAdapter(context, poiItems, listItemClickCallback);
                searchView.setOnQueryTextListener(queryTextListener);
                searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                    @Override
                    public void onSearchViewShown() {
                        markerUtils.closeDetail();
                    }

                    @Override
                    public void onSearchViewClosed() {
                    }
                });
                searchView.setEllipsize(true);
                searchView.setSubmitOnClick(true);
                Drawable suggestionIcon = MapActivity.this.getResources().getDrawable(R.drawable.ic_suggestion);
                // Under PorterDuff MULTIPLY the result alpha is source alpha times destination
                // alpha, so a transparent filter colour makes the suggestion icon fully
                // transparent.
                suggestionIcon.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                searchView.setSuggestionIcon(suggestionIcon);
                markerUtils.updateListAdapter(poiListAdapter);
                progressBar = (ProgressBar) findViewById(R.id.progressBar_map_toolbar);
                // UI finding end
                // region OTHER
                navHeader = navView.getHeaderView(0);
                navHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, UserActivity.class));
                    }
                });
                ApplicationMain.profile = UserProfileHelper.getProfile(true);
                // Launch actions are handled only after setup; EXPLORE runs the explore click,
                // which with no fix yet just shows the wait message, and SAVE_LOCATION opens the
                // user screen through the header click.
                Intent intent = MapActivity.this.getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null) {
                        switch (action) {
                            case "kh.android.EXPLORE":
                                exploreButton.callOnClick();
                                break;
                            case "kh.android.SAVE_LOCATION":
                                navHeader.callOnClick();
                                break;
                        }
                    }
                }
                // Restores the saved traffic and satellite choices that onNavigationItemSelected
                // stores.
                map.setTrafficEnabled(PrefsUtils.getTrafficEnable());
                if (PrefsUtils.getSatelliteEnable()) {
                    map.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                showcase.show(MapActivity.this, exploreButton, getString(R.string.showcase_explore), "showcase_explore");
                // endregion
            }
        });
        frameMain = (FrameLayout) findViewById(R.id.frame_main);
        // The fragment transaction commits asynchronously, so done() runs after onCreate returns,
        // not during this call.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_main, mapFragment).commit();
        // Registered for the activity's whole lifetime and unregistered in onDestroy.
        registerReceiver(userInfoReceiver, new IntentFilter(ACTION_UPDATE_USER_INFO));
        new AlphaTest(context).show();
        if (PrefsUtils.getWelcomeTextShow()) {
            // The dialog cannot be cancelled, and only OK clears the preference, so it appears on
            // each launch until it is acknowledged.
            new AlertDialog.Builder(context).setMessage(R.string.welcome_text)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PrefsUtils.setWelcomeTextShow(false);
                        }
                    }).show();
        }
    }

    private MaterialSearchView.OnQueryTextListener queryTextListener = new MaterialSearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Starts the keyword search, clears the old markers and result list, and shows the
            // progress bar until poiSearchCallback hides it on success or error.
            poiSearch.searchByKeyword(query);
            // 关闭POI详情
            markerUtils.closeDetail();
            markerUtils.clear();
            PrefsUtils.addRecentSearchItem(query);
            poiItems.clear();
            poiListAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Every text change requests new tips; the answer comes back through the
            // InputTipsGetCallback set up in done().
            inputTipsUtils.getTipsAsync(s);
            return true;
        }
    };
    private PoiSearchCallback poiSearchCallback = new PoiSearchCallback() {
        @Override
        public void done(ArrayList<PoiItem> items, PoiItem showPoiItem) {
            // Builds a new adapter around the new list instead of changing the old one, so
            // markerUtils must be handed the new adapter. The markers are then rebuilt from items,
            // and the view turns to showPoiItem.
            progressBar.setVisibility(View.GONE);
            poiItems = items;
            poiListAdapter = new PoiListAdapter(context, poiItems, listItemClickCallback);
            markerUtils.updateListAdapter(poiListAdapter);
            overlayHelper.drawPois(items);
            markerUtils.closeDetail();
            markerUtils.clear();
            for (PoiItem item : items) {
                markerUtils.addToList(item);
            }
            markerUtils.turn(showPoiItem);
        }

        @Override
        public void err(int code) {
            progressBar.setVisibility(View.GONE);
            // Hides the progress bar and reports the error code in a snackbar anchored to the
            // location button.
            Snackbar.make(mFabLocation, getString(R.string.err_search, String.valueOf(code)), Snackbar.LENGTH_LONG).show();
        }
    };
    private SearchListItemClickCallback listItemClickCallback = new SearchListItemClickCallback() {
        @Override
        public void call(int position) {
            // position indexes poiItems. It is only valid for the list currently set on the
            // adapter.
            markerUtils.turn(poiItems.get(position));
        }
    };
    /**
     * True for 2000 ms after a back press that would otherwise exit; a second press in that window
     * finishes the activity.
     */
    private boolean doubleBackPending = false;

    @Override
    public void onBackPressed() {
        // Back closes layers in order: drawer, place detail, search bar, and only then the exit
        // check.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (markerUtils.isDetailOpen()) {
            markerUtils.closeDetail();
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (doubleBackPending) {
            super.onBackPressed();
        } else {
            doubleBackPending = true;
            Toast.makeText(MapActivity.this, R.string.text_double_click_to_exit, Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms; for example, a press at 0 s shows the toast, a press
            // at 1.5 s exits, but a press at 2.5 s shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackPending = false;
                }
            }, 2000);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_about) {
            Intent intent = new Intent(context, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_offline) {
            Intent intent = new Intent(context, OfflineMapDownloadActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_traffic) {
            // Toggles from the saved preference rather than from the map, then saves the map's
            // actual state; for example, a saved false turns traffic on and stores true.
            map.setTrafficEnabled(!PrefsUtils.getTrafficEnable());
            PrefsUtils.setTrafficEnable(map.isTrafficEnabled());
        } else if (id == R.id.nav_satellite) {
            // This toggle is decided by the current map type, and the preference mirrors whichever
            // type is set.
            if (map.getMapType() != AMap.MAP_TYPE_SATELLITE) {
                map.setMapType(AMap.MAP_TYPE_SATELLITE);
                PrefsUtils.setSatelliteEnable(true);
            } else {
                map.setMapType(AMap.MAP_TYPE_NORMAL);
                PrefsUtils.setSatelliteEnable(false);
            }
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(context, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {
            Utils.startUrl(context, "mailto:developer@mail.example");
        }
        // The drawer closes for every item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    // 搜索图标
    private MenuItem searchMenuItem;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so locationReceiver can attach the search view to the toolbar's search action; it
        // stays null until the menu is inflated.
        searchMenuItem = menu.findItem(R.id.action_search);
        return true;
    }

    @Override
    public void onDestroy() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
        if (userInfoReceiver != null) {
            unregisterReceiver(userInfoReceiver);
        }
        // map is null if done() never ran, hence the check.
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location broadcasts only update the toolbar after this registration, which repeats on
        // every resume.
        registerReceiver(locationReceiver, new IntentFilter("kh.android.map.action_location_change"));
        map.setMyLocationEnabled(true);
        mLocationManager.ChangeLocationStyle();
        map.setOnMarkerClickListener(markerUtils);
        // Broadcasts to this activity's own userInfoReceiver, so the drawer header is refreshed
        // from the profile on every resume.
        sendBroadcast(new Intent(ACTION_UPDATE_USER_INFO));
        if (PrefsUtils.getEnableDarker()) {
            findViewById(R.id.view_status_darker).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.view_status_darker).setVisibility(View.GONE);
        }
        android.location.LocationManager locationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; if it is off, the snackbar action opens the system
        // location settings, and a device without that screen just ignores the tap.
        if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.layout_main_buttons), R.string.err_gps_shutdown, Snackbar.LENGTH_SHORT);
            // 设置跳转到GPS设置界面Action
            snackbar.setAction(R.string.action_settings, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void onPause() {
        // Detaches the marker listener and my-location layer while paused; onResume attaches both
        // again.
        map.setOnMarkerClickListener(null);
        map.setMyLocationEnabled(false);
        super.onPause();
    }

    /**
     * Public and static so code outside this class can send the header-refresh broadcast.
     */
    public static final String ACTION_UPDATE_USER_INFO = "kh.android.map.action_update_user_info";
    /**
     * Makes the first location broadcast open the search bar once.
     */
    private boolean firstLaunch = true;
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isLocationChanged = "kh.android.map.action_location_change".equals(intent.getAction());
            try {
                if (isLocationChanged) {
                    if (PrefsUtils.getShowSpeed()) {
                        // The speed is truncated to an int before formatting, e.g. 3.7 becomes 3,
                        // and it is read from the static LocationManager.mLocationResult, not from
                        // the intent.
                        toolbar.setSubtitle(getString(R.string.format_speed, RouteDecoder.distanceFormatter((int) LocationManager.mLocationResult.getSpeed(), MapActivity.this.context)));
                    } else {
                        toolbar.setSubtitle("");
                    }
                    // Replaces the waiting title set in onCreate once a location arrives.
                    toolbar.setTitle(R.string.app_name);

                    searchView.setEnabled(true);

                    exploreButton.setEnabled(true);
                    if (searchMenuItem != null) {
                        searchView.setMenuItem(searchMenuItem);
                    }
                    // Opens the search bar only on the first fix of this activity instance and
                    // removes focus from it.
                    if (firstLaunch) {
                        searchView.showSearch(false);
                        searchView.clearFocus();
                        firstLaunch = false;
                    }
                }
            } catch (NullPointerException e) {
            }
        }
    };
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isInfoUpdate = ACTION_UPDATE_USER_INFO.equals(intent.getAction());
            if (isInfoUpdate) {
                // The header views come from navHeader, which done() assigns.
                TextView title = (TextView) navHeader.findViewById(R.id.text1_nav_header);
                TextView id = (TextView) navHeader.findViewById(R.id.text2_nav_header);
                ImageView icon = (ImageView) navHeader.findViewById(R.id.imageView_nav_header);
                ImageView back = (ImageView) navHeader.findViewById(R.id.imageView_background_nav_header);
                // With no profile, the header falls back to not-logged-in texts and the launcher
                // icon and clears the background.
                if (ApplicationMain.profile != null) {
                    // An empty or null URL skips loading, so the previously shown image stays;
                    // loaded images are cached on disk.
                    if (!(ApplicationMain.profile.getIconUrl() == null) && !ApplicationMain.profile.getIconUrl().equals("")) {
                        ImageLoader.getInstance().displayImage(ApplicationMain.profile.getIconUrl(), icon, new DisplayImageOptions.Builder().cacheOnDisk(true).build());
                    }
                    title.setText(ApplicationMain.profile.getDisplayName());
                    // The user ID shows only when the preference allows it; otherwise the line is
                    // blanked.
                    if (PrefsUtils.getShowUserId()) {
                        id.setText(ApplicationMain.profile.getId());
                    } else {
                        id.setText("");
                    }
                    if (!(ApplicationMain.profile.getBackgroundUrl() == null) && !ApplicationMain.profile.getBackgroundUrl().equals("")) {
                        ImageLoader.getInstance().displayImage(ApplicationMain.profile.getBackgroundUrl(), back, new DisplayImageOptions.Builder().cacheOnDisk(true).build());
                    }
                } else {
                    title.setText(R.string.text_not_login);
                    id.setText(R.string.text_not_login_def);
                    back.setImageBitmap(null);
                    icon.setImageResource(R.mipmap.ic_launcher);
                }
            }
        }
    };
}
