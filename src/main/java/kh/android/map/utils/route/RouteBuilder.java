/*
 * Turns a chosen routing service, travel mode and a start and destination coordinate pair into a
 * Route that carries a display name and a ready request URL for that service's directions web API.
 * Build is the only entry point. It fills the Route's service, name and mode, then dispatches on
 * service and mode to one of three private helper groups, CarUrls, WalkUrls and BusUrls, each
 * holding one static builder per service. All builders start from the shared endpoint and key
 * constants and differ only in the query parameters they append. The Route is returned without any
 * request being sent; fetching and decoding the reply happen outside this class.
 */
package kh.android.map.utils.route;

import android.net.Uri;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.modul.Route;
import kh.android.map.modul.enums.RouteMode;
import kh.android.map.modul.enums.RouteService;

/**
 * Holds no state of its own; every member is static and reads only the constants below and
 * ApplicationMain.
 */
public class RouteBuilder {

    /**
     * Every endpoint reads the same system property "map.host", so setting it swaps the host of
     * all five endpoints at once, Baidu and Google included, while each keeps its own path.
     * Without the property each endpoint uses its own service host. The values are computed once
     * when the class is initialized, so the property must be set before RouteBuilder is first
     * used.
     */
    public static final String URI_AMAP_ENDPOINT_BUS  = System.getProperty("map.host", "http://restapi.amap.com") + "/v3/direction/transit/integrated?";
    public static final String URI_AMAP_ENDPOINT_CAR  = System.getProperty("map.host", "http://restapi.amap.com") + "/v3/direction/driving?";
    public static final String URI_AMAP_ENDPOINT_WALK = System.getProperty("map.host", "http://restapi.amap.com") + "/v3/direction/walking?";
    public static final String URI_BAIDU_ENDPOINT     = System.getProperty("map.host", "http://api.map.baidu.com") + "/direction/v1?";
    public static final String URI_GOOGLE_ENDPOINT    = System.getProperty("map.host", "https://maps.googleapis.com") + "/maps/api/directions/json?";

    public static final String URI_GOOGLE_KEY         = "YOUR_GOOGLE_API_KEY";
    /**
     * The keys are copied from ApplicationMain when this class is initialized, so the URL builders
     * never see a later change to those ApplicationMain fields.
     */
    public static final String URI_AMAP_KEY           = ApplicationMain.key_route_amap;
    public static final String URI_BAIDU_KEY = ApplicationMain.key_route_baidu;

    /**
     * Returns null when either routeService or routeMode is null; otherwise it returns a Route
     * with service, display name and mode set. city goes to Baidu as origin_region and to AutoNavi
     * transit as its city parameter, and city_n goes only to Baidu as destination_region; Google
     * ignores both. Both points are passed here as latitude then longitude, and each builder
     * reorders them as its service expects.
     */
    public static Route Build(RouteService routeService, RouteMode routeMode
            , double r_start_lat, double r_start_lon, double r_dest_lat, double r_dest_lon
            , String city
            , String city_n) {
        Route r = null;
        if(routeService != null && routeMode != null) {
            r = new Route();
            r.setService(routeService);
            // Starts empty so that a service without a case below still gets a non-null display
            // name. The names come from string resources through ApplicationMain.context, which
            // must be set before Build runs.
            String service_name = "";
            switch (routeService) {
                case AutoNavi:
                    service_name = ApplicationMain.context.getString(R.string.service_autonavi);
                    break;
                case Baidu:
                    service_name = ApplicationMain.context.getString(R.string.service_baidu);
                    break;
                case Google:
                    service_name = ApplicationMain.context.getString(R.string.service_google);
                    break;
            }
            r.setServiceDisplayName(service_name);
            r.setMode(routeMode);
            // The second dispatch, on service and then on mode, picks exactly one builder; a mode
            // that matches no case leaves the Route without a URL.
            switch (routeService) {
                case Google:
                    switch (routeMode) {
                        case ROUTE_MODE_CAR:
                            r.setUrl(CarUrls.buildGoogle(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon));
                            break;
                        case ROUTE_MODE_BUS:
                            r.setUrl(BusUrls.buildGoogle(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon));
                            break;
                        case ROUTE_MODE_FOOT:
                            r.setUrl(WalkUrls.buildGoogle(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon));
                            break;
                    }
                    break;
                case Baidu:
                    switch (routeMode) {
                        case ROUTE_MODE_CAR:
                            r.setUrl(CarUrls.buildBaidu(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon, city, city_n));
                            break;
                        case ROUTE_MODE_BUS:
                            r.setUrl(BusUrls.buildBaidu(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon, city, city_n));
                            break;
                        case ROUTE_MODE_FOOT:
                            r.setUrl(WalkUrls.buildBaidu(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon, city, city_n));
                            break;
                    }
                    break;
                case AutoNavi:
                    switch (routeMode) {
                        case ROUTE_MODE_CAR:
                            r.setUrl(CarUrls.buildAmap(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon));
                            break;
                        case ROUTE_MODE_BUS:
                            r.setUrl(BusUrls.buildAmap(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon, city));
                            break;
                        case ROUTE_MODE_FOOT:
                            r.setUrl(WalkUrls.buildAmap(r_start_lat, r_start_lon, r_dest_lat, r_dest_lon));
                            break;
                    }
                    break;
            }
        }
        return r;
    }

    /**
     * Builds driving URLs. Unlike the walking and transit requests, the Google request here
     * carries no mode parameter.
     */
    private static class CarUrls {
        public static String buildGoogle(double lat_s, double lon_s
                , double lat_d, double lon_d) {
            // The endpoint already ends in '?', and appending through buildUpon lets Uri add the
            // separators and encode each value. For example, start 39.9,116.4 and destination
            // 40.0,116.5 give origin "39.9,116.4" and destination "40.0,116.5", latitude first.
            Uri uri = Uri.parse(URI_GOOGLE_ENDPOINT);
            uri = uri.buildUpon().appendQueryParameter("alternatives", "true")
                    .appendQueryParameter("key", URI_GOOGLE_KEY)
                    .appendQueryParameter("destination", String.valueOf(lat_d) + "," + String.valueOf(lon_d))
                    .appendQueryParameter("origin", String.valueOf(lat_s) + "," + String.valueOf(lon_s))
                    .appendQueryParameter("language", "zh-cn")
                    .build();
            String url = uri.toString();
            return url;
        }
        public static String buildBaidu(double lat_s, double lon_s
                , double lat_d, double lon_d, String city, String city_n) {
            // Coordinates are sent latitude first and declared as gcj02 through coord_type. Output
            // is requested as JSON, the form RouteDecoder parses.
            Uri uri = Uri.parse(URI_BAIDU_ENDPOINT);
            uri = uri.buildUpon().appendQueryParameter("mode","driving")
                    .appendQueryParameter("output", "json")
                    .appendQueryParameter("ak", URI_BAIDU_KEY)
                    .appendQueryParameter("coord_type","gcj02")
                    .appendQueryParameter("destination", String.valueOf(lat_d) + "," + String.valueOf(lon_d))
                    .appendQueryParameter("origin", String.valueOf(lat_s) + "," + String.valueOf(lon_s))
                    .appendQueryParameter("origin_region", city)
                    .appendQueryParameter("destination_region", city_n)
                    .build();
            String url = uri.toString();
            return url;
        }
        public static String buildAmap(double lat_s, double lon_s
                , double lat_d, double lon_d) {
            // AutoNavi takes longitude first, so each pair is swapped: start 39.9,116.4 becomes
            // origin "116.4,39.9". strategy is sent as the fixed value 5.
            Uri uri = Uri.parse(URI_AMAP_ENDPOINT_CAR);
            uri = uri.buildUpon().appendQueryParameter("key", URI_AMAP_KEY)
                    .appendQueryParameter("destination", String.valueOf(lon_d) + "," + String.valueOf(lat_d))
                    .appendQueryParameter("origin", String.valueOf(lon_s) + "," + String.valueOf(lat_s))
                    .appendQueryParameter("strategy", "5")
                    .build();
            String url = uri.toString();
            return url;
        }
    }

    /**
     * Builds walking URLs with the same parameter layout per service as CarUrls. The mode becomes
     * walking for Google and Baidu, and AutoNavi uses its walking endpoint.
     */
    private static class WalkUrls {
        public static String buildAmap(double lat_s, double lon_s
                , double lat_d, double lon_d) {
            Uri uri = Uri.parse(URI_AMAP_ENDPOINT_WALK);
            uri = uri.buildUpon().appendQueryParameter("key", URI_AMAP_KEY)
                    .appendQueryParameter("destination", String.valueOf(lon_d) + "," + String.valueOf(lat_d))
                    .appendQueryParameter("origin", String.valueOf(lon_s) + "," + String.valueOf(lat_s))
                    .build();
            String url = uri.toString();
            return url;
        }
        public static String buildGoogle(double lat_s, double lon_s
                , double lat_d, double lon_d) {
            Uri uri = Uri.parse(URI_GOOGLE_ENDPOINT);
            uri = uri.buildUpon().appendQueryParameter("alternatives", "true")
                    .appendQueryParameter("mode", "walking")
                    .appendQueryParameter("key", URI_GOOGLE_KEY)
                    .appendQueryParameter("destination", String.valueOf(lat_d) + "," + String.valueOf(lon_d))
                    .appendQueryParameter("origin", String.valueOf(lat_s) + "," + String.valueOf(lon_s))
                    .appendQueryParameter("language", "zh-cn")
                    .build();
            String url = uri.toString();
            return url;
        }
        public static String buildBaidu(double lat_s, double lon_s
                , double lat_d, double lon_d, String city, String city_n) {
            Uri uri = Uri.parse(URI_BAIDU_ENDPOINT);
            uri = uri.buildUpon().appendQueryParameter("mode","walking")
                    .appendQueryParameter("output", "json")
                    .appendQueryParameter("ak", URI_BAIDU_KEY)
                    .appendQueryParameter("coord_type","gcj02")
                    .appendQueryParameter("destination", String.valueOf(lat_d) + "," + String.valueOf(lon_d))
                    .appendQueryParameter("origin", String.valueOf(lat_s) + "," + String.valueOf(lon_s))
                    .appendQueryParameter("origin_region", city)
                    .appendQueryParameter("destination_region", city_n)
                    .build();
            String url = uri.toString();
            return url;
        }
    }

    private static class BusUrls {
        /**
         * AutoNavi transit adds the city parameter from Build's city argument and sends no
         * destination city. Coordinates are longitude first, as in the other AutoNavi builders.
         */
        public static String buildAmap(double lat_s, double lon_s
                , double lat_d, double lon_d, String city) {
            Uri uri = Uri.parse(URI_AMAP_ENDPOINT_BUS);
            uri = uri.buildUpon().appendQueryParameter("key", URI_AMAP_KEY)
                    .appendQueryParameter("destination", String.valueOf(lon_d) + "," + String.valueOf(lat_d))
                    .appendQueryParameter("origin", String.valueOf(lon_s) + "," + String.valueOf(lat_s))
                    .appendQueryParameter("city", city)
                    .appendQueryParameter("strategy", "5")
                    .build();
            String url = uri.toString();
            return url;
        }
        /**
         * The Google transit request differs from the driving request only by mode=transit.
         */
        public static String buildGoogle(double lat_s, double lon_s
                , double lat_d, double lon_d) {
            Uri uri = Uri.parse(URI_GOOGLE_ENDPOINT);
            uri = uri.buildUpon().appendQueryParameter("alternatives", "true")
                    .appendQueryParameter("mode", "transit")
                    .appendQueryParameter("key", URI_GOOGLE_KEY)
                    .appendQueryParameter("destination", String.valueOf(lat_d) + "," + String.valueOf(lon_d))
                    .appendQueryParameter("origin", String.valueOf(lat_s) + "," + String.valueOf(lon_s))
                    .appendQueryParameter("language", "zh-cn")
                    .build();
            String url = uri.toString();
            return url;
        }
        public static String buildBaidu(double lat_s, double lon_s
                , double lat_d, double lon_d, String city, String city_n) {
            Uri uri = Uri.parse(URI_BAIDU_ENDPOINT);
            uri = uri.buildUpon().appendQueryParameter("mode","driving")
                    .appendQueryParameter("output", "json")
                    .appendQueryParameter("ak", URI_BAIDU_KEY)
                    .appendQueryParameter("coord_type","gcj02")
                    .appendQueryParameter("destination", String.valueOf(lat_d) + "," + String.valueOf(lon_d))
                    .appendQueryParameter("origin", String.valueOf(lat_s) + "," + String.valueOf(lon_s))
                    .appendQueryParameter("origin_region", city)
                    .appendQueryParameter("destination_region", city_n)
                    .build();
            String url = uri.toString();
            return url;
        }
    }
}
