/*
 * Shows route-planning results between a start and end point in a swipeable bottom sheet over a
 * map. start reverse-geocodes both points into city names, one lookup nested in the other's
 * callback, then builds one request per routing service (AutoNavi, Baidu, Google) and hands them
 * to a background task. The task fetches and decodes each response into allRoutes, and on the main
 * thread the results are copied into routeList, which backs the ViewPager adapter. Selecting a
 * page redraws that route on the activity's shared map and toggles the navigation button, whose
 * click opens navigation for the route on the current page. The views must exist before start
 * runs, because start touches the pager and progress bar.
 */
package kh.android.map.ui.fragments.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.avos.avoscloud.okhttp.Call;
import com.avos.avoscloud.okhttp.OkHttpClient;
import com.avos.avoscloud.okhttp.Request;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.modul.LatLng;
import kh.android.map.modul.Route;
import kh.android.map.modul.enums.RouteMode;
import kh.android.map.modul.enums.RouteService;
import kh.android.map.ui.activity.NavigationActivity;
import kh.android.map.ui.activity.RoutePlanActivity;
import kh.android.map.utils.adapter.RouteInfoListAdapter;
import kh.android.map.utils.cloud.DonateHelper;
import kh.android.map.utils.overlay.MapOverlayHelper;
import kh.android.map.utils.route.RouteBuilder;
import kh.android.map.utils.route.RouteDecoder;
import kh.android.map.utils.showcase.showcase;
import kh.android.map.utils.utils.Utils;

public class RoutePlanFragment extends Fragment {

    private View rootView;
    private Bundle arguments;

    private LatLng startLocation, endLocation;
    /**
     * Filled by start with three request routes in the order AutoNavi, Baidu, Google; the
     * background task iterates over every slot.
     */
    private Route[] routes;

    private ProgressBar progressBar;
    private FloatingActionButton navigationButton;

    private BottomSheetLayout bottomSheet;
    private FloatingActionButton showSheetButton;

    private ViewPager viewPager;
    private RouteInfoPagerAdapter pagerAdapter;

    /**
     * Backing list of the pager adapter; it is only refilled on the main thread in showResults,
     * never by the background thread.
     */
    private ArrayList<Route> routeList;
    /**
     * Collects the decoded routes from all services in one request cycle; start clears it and the
     * background task appends to it.
     */
    private ArrayList<Route> allRoutes = new ArrayList<>();

    private Context context;

    /**
     * Most recent background request, kept so that onDetach can cancel it.
     */
    private RouteRequestTask routeTask;

    /**
     * Replaces only the destination and reruns the whole lookup with the stored start point and
     * arguments; it needs the views and arguments that onCreateView sets up.
     */
    public void updateLocation(LatLng endLocation) {
        this.endLocation = endLocation;
        start(this.startLocation, this.endLocation, this.arguments);
    }

    /**
     * The bundle keys here must match the ones read back in onCreateView and in start.
     */
    public static RoutePlanFragment newInstance(LatLng startLocation, LatLng endLocation, RouteMode mode) {
        RoutePlanFragment fragment = new RoutePlanFragment();
        Bundle args = new Bundle();
        args.putSerializable("kh.android.map.route_plan_fragment.extra_start_location", startLocation);
        args.putSerializable("kh.android.map.route_plan_fragment.extra_end_location", endLocation);
        args.putSerializable("kh.android.map.route_plan_fragment.extra_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the map layout and the sheet, but does not request routes; onResume starts the lookup
     * once an end location is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(RoutePlanFragment.class.getName(), "onCreateView");
        context = getActivity();
        this.rootView = inflater.inflate(R.layout.layout_route_drive, container, false);
        // Inflated without a parent because the bottom sheet attaches this view itself in
        // showWithSheetView.
        final View sheetView = inflater.inflate(R.layout.layout_route_drive_sheet, null);
        viewPager = (ViewPager) sheetView.findViewById(R.id.viewPager_fragment_route_drive);
        routeList = new ArrayList<>();
        navigationButton = (FloatingActionButton) sheetView.findViewById(R.id.fab_fragment_route_drive_navigation);
        // Opens navigation with the route on the current page; any exception, such as an empty
        // routeList with no page to pick, is printed and ignored.
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(context, NavigationActivity.class).putExtra("kh.android.map.navigation_activity.extra_route", routeList.get(viewPager.getCurrentItem())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Stays hidden until a route has been drawn on the map in showResults or onPageSelected.
        navigationButton.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) sheetView.findViewById(R.id.progressBar_route);
        showSheetButton = (FloatingActionButton) rootView.findViewById(R.id.fab_fragment_route_show_sheet);
        bottomSheet = (BottomSheetLayout) rootView.findViewById(R.id.bottom_sheet_route);
        // The sheet is shown at once so the progress bar inside it is visible while routes load.
        bottomSheet.showWithSheetView(sheetView);
        showcase.show(getActivity(), sheetView, getString(R.string.showcase_slide_route), "showcase_slide_route");
        bottomSheet.setPeekOnDismiss(false);
        bottomSheet.setShouldDimContentView(false);
        // Reopening the sheet hides the floating button with a zoom-out and calls
        // addSheetListeners again.
        showSheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSheetButton.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.ZoomOut).duration(300).playOn(showSheetButton);
                bottomSheet.showWithSheetView(sheetView);
                addSheetListeners();
            }
        });
        addSheetListeners();
        arguments = getArguments();
        startLocation = (LatLng) arguments.getSerializable("kh.android.map.route_plan_fragment.extra_start_location");
        endLocation = (LatLng) arguments.getSerializable("kh.android.map.route_plan_fragment.extra_end_location");
        if (startLocation == null || arguments.getSerializable("kh.android.map.route_plan_fragment.extra_mode") == null) {
            return this.rootView;
        }
        return this.rootView;
    }

    /**
     * When the sheet is dismissed, the floating show button reappears with a zoom-in. When the
     * sheet expands, the navigation button gets a white background with a primary-colour icon, and
     * when it peeks the colours are swapped. Nothing is registered if the fragment is detached.
     */
    private void addSheetListeners() {
        if (!this.isDetached()) {
            bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {
                @Override
                public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                    showSheetButton.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.ZoomIn).duration(250).playOn(showSheetButton);
                }
            });
            bottomSheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
                @Override
                public void onSheetStateChanged(BottomSheetLayout.State state) {
                    // Checked again inside the callback because it can fire later, after the
                    // fragment has been detached.
                    if (!RoutePlanFragment.this.isDetached()) {
                        int colorPrimary = getResources().getColor(R.color.colorMaterialBlue);
                        if (state == BottomSheetLayout.State.EXPANDED) {
                            navigationButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                            navigationButton.setColorFilter(colorPrimary);
                        } else if (state == BottomSheetLayout.State.PEEKED) {
                            navigationButton.setColorFilter(Color.WHITE);
                            navigationButton.setBackgroundTintList(ColorStateList.valueOf(colorPrimary));
                        }
                        YoYo.with(Techniques.FadeIn).duration(300).playOn(navigationButton);
                    }
                }
            });
        }
    }

    /**
     * Reruns the full lookup every time the fragment resumes with a destination set, so all routes
     * are fetched again after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.endLocation != null) {
            this.start(this.startLocation, this.endLocation, this.arguments);
        }
    }

    /**
     * Resets the routes array and allRoutes and installs a fresh adapter before any lookup starts.
     * The new adapter still reads routeList, which start leaves as it is, so earlier results stay
     * visible until showResults replaces them.
     */
    public void start(final LatLng startLocation, final LatLng endLocation, final Bundle args) {
        this.routes = new Route[3];
        allRoutes.clear();
        pagerAdapter = new RouteInfoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        Log.i(RoutePlanFragment.class.getName(), "Init...");
        progressBar.setVisibility(View.VISIBLE);
        // Only result code 1000 moves on to the next step; any other code ends the chain with the
        // generic error message.
        Utils.parseLatLngToCity(startLocation, this.context, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                Log.i(RoutePlanFragment.class.getName(), "RegeocodeSearch@1#" + i);
                if (i == 1000) {
                    final String startCity = regeocodeResult.getRegeocodeAddress().getCity();
                    // The end city is looked up only inside the start city's callback, so both
                    // names are known when the requests are built.
                    Utils.parseLatLngToCity(endLocation, context, new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            Log.i(RoutePlanFragment.class.getName(), "RegeocodeSearch@2#" + i);
                            if (i == 1000) {
                                final String endCity = regeocodeResult.getRegeocodeAddress().getCity();
                                // All three requests share the mode from the args parameter and
                                // store the raw coordinates as strings.
                                routes[0] = RouteBuilder.Build(RouteService.AutoNavi, (RouteMode) args.getSerializable("kh.android.map.route_plan_fragment.extra_mode"), startLocation.lat, startLocation.lon, endLocation.lat, endLocation.lon, startCity, endCity);
                                routes[0].setStartLat(String.valueOf(startLocation.lat));
                                routes[0].setStartLon(String.valueOf(startLocation.lon));
                                routes[0].setEndLat(String.valueOf(endLocation.lat));
                                routes[0].setEndLon(String.valueOf(endLocation.lon));
                                routes[1] = RouteBuilder.Build(RouteService.Baidu, (RouteMode) args.getSerializable("kh.android.map.route_plan_fragment.extra_mode"), startLocation.lat, startLocation.lon, endLocation.lat, endLocation.lon, startCity, endCity);
                                routes[1].setStartLat(String.valueOf(startLocation.lat));
                                routes[1].setStartLon(String.valueOf(startLocation.lon));
                                routes[1].setEndLat(String.valueOf(endLocation.lat));
                                routes[1].setEndLon(String.valueOf(endLocation.lon));
                                routes[2] = RouteBuilder.Build(RouteService.Google, (RouteMode) args.getSerializable("kh.android.map.route_plan_fragment.extra_mode"), startLocation.lat, startLocation.lon, endLocation.lat, endLocation.lon, startCity, endCity);
                                routes[2].setStartLat(String.valueOf(startLocation.lat));
                                routes[2].setStartLon(String.valueOf(startLocation.lon));
                                routes[2].setEndLat(String.valueOf(endLocation.lat));
                                routes[2].setEndLon(String.valueOf(endLocation.lon));
                                // Started only after all three slots are filled, because
                                // doInBackground walks the whole routes array.
                                routeTask = new RouteRequestTask();
                                routeTask.execute();
                            } else {
                                showRouteError(null);
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            Log.i(RoutePlanFragment.class.getName(), "GeoSearch@2#" + i);
                        }
                    });
                } else {
                    showRouteError(null);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                Log.i(RoutePlanFragment.class.getName(), "GeoSearch@1#" + i);
            }
        });
    }

    /**
     * Dismisses the sheet, hides the progress bar and shows a Snackbar. A null service gives the
     * no-service message; otherwise the per-service format is filled with that service's display
     * name. An IllegalStateException is swallowed because getString throws it when the fragment is
     * no longer attached.
     */
    private void showRouteError(RouteService service) {
        try {
            this.bottomSheet.dismissSheet();
            this.progressBar.setVisibility(View.GONE);
            String message = getString(R.string.format_err_route_no_service);
            if (service != null) {
                switch (service) {
                    case AutoNavi:
                        message = getString(R.string.format_err_route, getString(R.string.service_autonavi));
                        break;
                    case Baidu:
                        message = getString(R.string.format_err_route, getString(R.string.service_baidu));
                        break;
                    case Google:
                        message = getString(R.string.format_err_route, getString(R.string.service_google));
                        break;
                }
            }
            Snackbar.make(viewPager, message, Snackbar.LENGTH_LONG).show();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Cancelling with interrupt also means that onPostExecute is not called, so showResults never
     * touches views after detachment.
     */
    @Override
    public void onDetach() {
        if (this.routeTask != null) {
            this.routeTask.cancel(true);
        }
        super.onDetach();
    }

    /**
     * Pages are built on demand from routeList. isViewFromObject compares by identity because
     * instantiateItem returns the page view itself as its key.
     */
    private class RouteInfoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return routeList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; container.addView below attaches it.
            View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_route_info, null);
            Route route = routeList.get(position);
            final TextView title = (TextView) layout.findViewById(R.id.text_title_route_info);
            TextView summary = (TextView) layout.findViewById(R.id.text_detail_route_info);
            // Time and length are stored as strings and parsed here, so a non-numeric value throws
            // NumberFormatException while the page is built.
            title.setText(getString(R.string.text_route_title, RouteDecoder.timeFormatter(Integer.parseInt(route.getTime()), context), RouteDecoder.distanceFormatter(Integer.parseInt(route.getLong()), context)));
            summary.setText(getString(R.string.text_route_subtitle, String.valueOf(route.getStepArray().size()), route.getServiceDisplayName()));
            TextView copyright = (TextView) layout.findViewById(R.id.text_route_detail_copyright);
            if (route.getCopyRight() != null) {
                copyright.setText(route.getCopyRight());
            }
            final ListView listView = (ListView) layout.findViewById(R.id.list_route_detail);
            // Tapping the page scrolls the step list back to the first step.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setSelection(0);
                }
            });
            // AutoNavi routes always get their step list. Other services get one only when the
            // donate flag is set and a profile exists; otherwise the list stays empty.
            if (routeList.get(position).getService() != RouteService.AutoNavi) {
                if (ApplicationMain.donate && ApplicationMain.profile != null) {
                    listView.setAdapter(new RouteInfoListAdapter(context, route.getStepArray()));
                }
            } else {
                listView.setAdapter(new RouteInfoListAdapter(context, route.getStepArray()));
            }
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // A fling shows a one-time hint that points at the title.
                    if (scrollState == SCROLL_STATE_FLING) {
                        showcase.show((Activity) context, title, getString(R.string.showcase_touch_to_top), "showcase_touch_to_top");
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Runs the three service requests one after another on a background thread, then shows the
     * results on the main thread. The Boolean result tells showResults whether to take the new
     * routes and whether to report an error.
     */
    private class RouteRequestTask extends AsyncTask<Void, Void, Boolean> {

        private Call call;

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = true;
            // Each route is handled in its own try, so a failure in one service does not stop the
            // remaining requests.
            for (Route route : routes) {

                try {
                    Route[] routeArray = null;
                    // A new client is made for each service; only Google gets explicit 10-second
                    // connect, read and write timeouts.
                    OkHttpClient client = new OkHttpClient();
                    if (route.getService() == RouteService.Google) {
                        client.setConnectTimeout(10L, TimeUnit.SECONDS);
                        client.setReadTimeout(10L, TimeUnit.SECONDS);
                        client.setWriteTimeout(10L, TimeUnit.SECONDS);
                    }
                    Request.Builder builder = new Request.Builder();
                    Request request = builder.url(route.getUrl()).build();
                    call = client.newCall(request);
                    // The response body is stored on the route before the decoder is built from
                    // that route.
                    route.setJson(call.execute().body().string());
                    RouteDecoder decoder = new RouteDecoder(route);
                    routeArray = decoder.Decode();
                    if (routeArray != null) {
                        Collections.addAll(allRoutes, routeArray);
                    }
                } catch (Exception e) {
                    Log.e(RoutePlanFragment.class.getName(), "Exception", e);
                    // An IOException from Google, such as a timeout, sets the flag to true; any
                    // other exception from any service sets it to false.
                    if (route.getService() == RouteService.Google && e instanceof IOException) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResults(result);
        }

        /**
         * Replaces routeList with allRoutes only when the flag is true and at least one route was
         * decoded. If the flag is false, the previous pages stay and the error Snackbar is shown.
         */
        protected void showResults(Boolean result) {
            if (result && allRoutes.size() > 0) {
                routeList.clear();
                // Notifying after the clear and after each add keeps the adapter's count in step
                // with routeList.
                pagerAdapter.notifyDataSetChanged();
                for (Route route : allRoutes) {
                    routeList.add(route);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            progressBar.setVisibility(View.GONE);
            if (!result) {
                showRouteError(null);
            }
            // The page listener and first drawing only happen when there is at least one route;
            // any exception while drawing is ignored.
            if (routeList.size() > 0) {
                try {
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Clears the map before drawing the selected route. AutoNavi routes
                            // are always drawn. Other services need the donate flag and a profile;
                            // without them the donate dialog is shown and the navigation button is
                            // hidden.
                            RoutePlanActivity.mMap.clear(true);
                            if (routeList.get(position).getService() != RouteService.AutoNavi) {
                                if (ApplicationMain.donate && ApplicationMain.profile != null) {
                                    new MapOverlayHelper(RoutePlanActivity.mMap).drawRoute(context, routeList.get(position));
                                    navigationButton.setVisibility(View.VISIBLE);
                                } else {
                                    new DonateHelper(context).show();
                                    navigationButton.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                new MapOverlayHelper(RoutePlanActivity.mMap).drawRoute(context, routeList.get(position));
                                navigationButton.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Selecting page 0 may not fire onPageSelected when the pager is already
                    // there, so the first route is drawn explicitly below.
                    viewPager.setCurrentItem(0);

                    // The first route is drawn when it comes from AutoNavi or when the donate flag
                    // is set.
                    if (routeList.get(0).getService() == RouteService.AutoNavi || ApplicationMain.donate) {
                        new MapOverlayHelper(RoutePlanActivity.mMap).drawRoute(context, routeList.get(0));
                        navigationButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
