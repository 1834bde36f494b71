package kh.android.map.utils.route;

import android.content.Context;
import android.text.Html;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.modul.Route;
import kh.android.map.modul.Step;
import kh.android.map.modul.enums.RouteMode;
import kh.android.map.modul.enums.RouteService;

public class RouteDecoder {
    String           json;
    JSONObject jsonObject;
    Route route;
    /**
     * JSON field names of a Google point, read when building each step's end location.
     */
    public static final String Google_Lat = "lat";
    public static final String Google_Lon = "lng";
    /**
     * Requires route.getJson() to hold the service reply; malformed JSON fails here with a
     * JSONException, before Decode runs.
     */
    public RouteDecoder(Route route) throws JSONException {
        this.route = route;
        json = route.getJson();
        jsonObject = JSON.parseObject(route.getJson());
    }
    /**
     * Returns null when the chosen parser's status check fails or the service matches no case, so
     * callers must test for null before iterating.
     */
    public Route[] Decode() throws JSONException {
        Route[] r = null;
        switch (route.getService()) {
            case Baidu:
                r = new RouteParser().parseBaidu(route);
                break;
            case AutoNavi:
                r = new RouteParser().parseAutoNavi(route);
                break;
            case Google:
                r = new RouteParser().parseGoogle(route);
                break;
        }
        return r;
    }
    private class RouteParser {
        /**
         * Success is status "OK". Each entry of routes becomes one Route, whose distance and
         * duration are the sums of the numeric value fields of its legs; legs of 1200 and 800, for
         * example, give length "2000".
         */
        public Route[] parseGoogle(Route route) throws JSONException {
            Route r[] = null;
            if(jsonObject.getString("status").equals("OK")) {
                JSONArray routes = jsonObject.getJSONArray("routes");
                r = new Route[routes.size()];
                for (int i = 0; i < routes.size(); i++) {
                    // Rebinds the parameter to a copy of the previous Route, so every result is a
                    // distinct object, and fields not set below carry over from the input.
                    route = route.copy();
                    JSONObject routes_this = routes.getJSONObject(i);
                    route.setCopyRight(routes_this.getString("copyrights"));
                    ArrayList<Step> step_arr = new ArrayList<>();
                    int distance = 0;
                    int duration = 0;
                    JSONArray legs = routes_this.getJSONArray("legs");
                    for (int i_l = 0; i_l < legs.size(); i_l++) {
                        int distance_t = 0;
                        int duration_t = 0;
                        JSONObject leg = legs.getJSONObject(i_l);
                        JSONArray steps = leg.getJSONArray("steps");
                        distance_t = Integer.parseInt(leg.getJSONObject("distance")
                                .getString("value"));
                        duration_t = Integer.parseInt(leg.getJSONObject("duration")
                                .getString("value"));
                        distance = distance + distance_t;
                        duration = duration + duration_t;
                        for (int i_s = 0; i_s < steps.size(); i_s++) {
                            JSONObject step_this = steps.getJSONObject(i_s);
                            Step step = new Step();
                            step.setLong(step_this
                                    .getJSONObject("distance")
                                    .getString("value"));

                            step.setText(Html.fromHtml(step_this.
                                    getString("html_instructions")).toString());
                            // The step's polyline is built from its end point only, as one
                            // "lng,lat;" pair such as "116.4,39.9;", in the string form
                            // LatLngConversion accepts for Google; the step's intermediate points
                            // are not kept.
                            String endLocation = "";
                            endLocation = endLocation + step_this.getJSONObject("end_location")
                                    .getString(Google_Lon);
                            endLocation = endLocation + ",";
                            endLocation = endLocation + step_this.getJSONObject("end_location")
                                    .getString(Google_Lat);
                            endLocation = endLocation + ";";
                            step.setPolyline(LatLngConversion
                                    .decodePolylineString(ApplicationMain.context
                                            , endLocation, RouteService.Google));
                            // Only transit steps carry transit_details; steps of other travel
                            // modes leave the bus step unset.
                            if(step_this.getString("travel_mode").equals("TRANSIT")) {
                                step.setBusStep(BusDecoder.getSteps(step_this.getJSONObject("transit_details")
                                        , route.getService()));
                            }
                            step_arr.add(step);
                        }
                    }
                    route.setTime(String.valueOf(duration));
                    route.setLong(String.valueOf(distance));
                    route.setStepArray(step_arr);
                    r[i] = route;
                }
            }
            return r;
        }
        public Route[] parseBaidu(Route route) throws JSONException {
            Route r[] = null;
            if(jsonObject.getString("status").equals("0")) {
                String copyright = jsonObject.getJSONObject("info").getJSONObject("copyright")
                        .getString("text");
                JSONArray routes = jsonObject.getJSONObject("result").getJSONArray("routes");
                r = new Route[routes.size()];
                for (int i = 0; i < routes.size(); i++) {
                    route = route.copy();
                    JSONObject routes_this = routes.getJSONObject(i);
                    route.setTime(routes_this.getString("duration"));
                    route.setLong(routes_this.getString("distance"));
                    route.setCopyRight(copyright);

                    JSONArray steps = routes_this.getJSONArray("steps");
                    ArrayList<Step> step_arr = new ArrayList<>();
                    for (int i_s = 0; i_s < steps.size(); i_s++) {
                        Step step = new Step();
                        JSONObject step_this = steps.getJSONObject(i_s);
                        step.setLong(step_this.getString("distance"));
                        // Baidu instructions contain HTML markup, so DecodeHtml reduces them to
                        // plain text.
                        step.setText(DecodeHtml(step_this.getString("instructions")));
                        step.setPolyline(LatLngConversion
                                .decodePolylineString(ApplicationMain.context
                                , step_this.getString("path"), RouteService.Baidu));
                        step.setTime(step_this.getString("duration"));
                        step_arr.add(step);
                    }
                    route.setStepArray(step_arr);
                    r[i] = route;
                }
            }
            return r;
        }
        /**
         * Success is status "1". count, the reply's number of alternatives, is clamped to at least
         * zero and, for car and walking modes, to the length of paths, so the loop never indexes
         * past the array.
         */
        public Route[] parseAutoNavi(Route route) throws JSONException {
            Route[] r = null;
            if(jsonObject.getString("status").equals("1")) {
                int count = Integer.parseInt(jsonObject.getString("count"));
                count = Math.max(0, Math.min(count, json.length()));
                JSONObject routeObject =  jsonObject.getJSONObject("route");
                if(route.getMode() == RouteMode.ROUTE_MODE_CAR || route.getMode() == RouteMode.ROUTE_MODE_FOOT) {
                    JSONArray paths = routeObject.getJSONArray("paths");
                    if (paths != null) {
                        count = Math.min(count, paths.size());
                    }
                    r = new Route[count];
                    for (int i = 0; i < count; i++) {
                        // Each step takes the AutoNavi action, assistant action, orientation,
                        // text, distance and duration as strings, and its polyline string is
                        // decoded with the AutoNavi service.
                        route = route.copy();
                        JSONObject path = paths.getJSONObject(i);
                        route.setLong(path.getString("distance"));
                        route.setTime(path.getString("duration"));
                        JSONArray steps = path.getJSONArray("steps");
                        ArrayList<Step> step_arr = new ArrayList<>();
                        for (int i_s = 0; i_s < steps.size(); i_s++) {
                            JSONObject step_this = steps.getJSONObject(i_s);
                            Step step = new Step();
                            step.setAction(step_this.getString("action"));
                            step.setAssistantAction(step_this.getString("assistant_action"));
                            step.setPolyline(LatLngConversion
                                    .decodePolylineString(ApplicationMain.context
                                            , step_this.getString("polyline"), RouteService.AutoNavi));
                            step.setLong(step_this.getString("distance"));
                            step.setOrientation(step_this.getString("orientation"));
                            step.setText(step_this.getString("instruction"));
                            step.setTime(step_this.getString("duration"));
                            step_arr.add(step);
                        }
                        route.setStepArray(step_arr);
                        r[i] = route;
                    }
                } else {
                    r = new Route[count];
                }
            }
            return r;
        }
    }


    /**
     * Drops the HTML markup and resolves entities, returning the visible text.
     */
    public static String DecodeHtml(String text) {
        return Html.fromHtml(text).toString();
    }

    /**
     * Format a given distance.
     * @param distance distance.
     * @param c Context
     * @return distance in the expression.
     */

    public static String distanceFormatter(int distance, Context c) {
        String str;
        // Whole metres below 1000, whole kilometres for exact multiples of 1000, and otherwise
        // kilometres with one decimal. For example, 999 gives "999" plus the metre text and 3000
        // gives "3", while 2500 gives 2 + 0.5 = "2.5". 1960 gives 1 + 1.0 = "2.0", because the
        // fraction is rounded before it is added.
        if (distance < 1000) {
            str = distance + c.getString(R.string.format_text_meter);
        } else if (distance % 1000 == 0) {
            str = distance / 1000 + c.getString(R.string.format_text_km);
        } else {
            // The fraction is formatted to one decimal and parsed back, so the sum is a double and
            // always prints with a decimal point.
            DecimalFormat df = new DecimalFormat("0.0");
            str = (distance / 1000
                    + Double.parseDouble(
                    df.format((double) (distance % 1000) / 1000)))
                    + c.getString(R.string.format_text_km);
        }
        return str;
    }

    /**
     * Format a given time.
     * @param time time.<br>
     *     Unit : Second (s).
     * @param c Context
     * @return time in the expression.
     */
    public static String timeFormatter(int time, Context c) {
        String str;
        // Hours apply only above 3600, so exactly 3600 prints as 60 minutes. 3725 gives 1 hour 2
        // minutes with the leftover seconds dropped, 125 gives 2 minutes, and 45 gives 45 seconds.
        if (time > 3600) {
            str = (time / 3600)
                    + c.getString(R.string.format_text_hour)
                    + (time % 3600 / 60)
                    + c.getString(R.string.format_text_min);
        } else if (time >= 60) {
            str = (time / 60)
                    + c.getString(R.string.format_text_min);
        } else {
            str = time
                    + c.getString(R.string.format_text_second);
        }
        return str;
    }
}
