/*
 * Runs the route layer against each RouteService. RouteBuilder makes the request, the answer read
 * from its URL goes to RouteDecoder, and the resulting Route, Step and LatLng values are checked.
 * The formatters and LatLngConversion are checked alone. The last test drives NavigationService
 * with location broadcasts and reads the steps it announced from the broadcasts it sent.
 */
package kh.android.map.utils.route;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kh.android.map.AppTest;
import kh.android.map.modul.LatLng;
import kh.android.map.modul.Route;
import kh.android.map.modul.Step;
import kh.android.map.modul.enums.RouteMode;
import kh.android.map.modul.enums.RouteService;
import kh.android.map.services.NavigationService;
import kh.android.map.utils.location.LocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RouteRulesTest extends AppTest {
    private static final double LAT = 39.9, LON = 116.38, LAT_END = 39.916345, LON_END = 116.397155;

    /**
     * Reads the whole body from the request URL, decodes it, and returns the first route, or null
     * when Decode returns null. The start latitude is a parameter so that a test can send an
     * invalid one.
     */
    private static Route decode(RouteService service, RouteMode mode, double lat) throws Exception {
        Route route = RouteBuilder.Build(service, mode, lat, LON, LAT_END, LON_END, "北京市", "北京市");
        route.setJson(new String(new URL(route.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8));
        Route[] routes = new RouteDecoder(route).Decode();
        return routes == null ? null : routes[0];
    }

    /** RouteDecoder reads each service's car and foot answer (time, length, steps, points, copyright); null on a failure status. */
    @Test
    public void decodesEachService() throws Exception {
        String[] copyrights = {null, "© Baidu", "地图数据 ©Google"};
        double[][] turns = {{LAT, 116.388578}, {LAT, 116.388578}, {LAT_END, 116.388577}};
        for (RouteService service : RouteService.values()) {
            for (RouteMode mode : new RouteMode[]{RouteMode.ROUTE_MODE_CAR, RouteMode.ROUTE_MODE_FOOT}) {
                Route route = decode(service, mode, LAT);
                // Car and foot differ in time, 296 against 2626, and in the verb of the step text,
                // but not in length.
                assertEquals(mode == RouteMode.ROUTE_MODE_CAR ? "296" : "2626", route.getTime());
                assertEquals("3281", route.getLong());
                assertEquals(copyrights[service.ordinal()], route.getCopyRight());
                assertEquals(3, route.getStepArray().size());
                Step turn = route.getStepArray().get(1);
                assertEquals((mode == RouteMode.ROUTE_MODE_CAR ? "左转，向北行驶" : "左转，向北步行") + "1817米", turn.getText());
                assertEquals("1817", turn.getLong());
                assertEquals(turns[service.ordinal()][0], turn.getPolyline().get(0).lat, 1e-5);
                assertEquals(turns[service.ordinal()][1], turn.getPolyline().get(0).lon, 1e-5);
            }
            // A latitude of 91 lies outside ±90, and the answer to it is a failure that Decode
            // turns into null.
            assertNull(decode(service, RouteMode.ROUTE_MODE_CAR, 91));
        }
    }

    /** An answer with two routes (paths) gives two routes, each with its own steps. */
    @Test
    public void decodesAlternatives() throws Exception {
        for (RouteService service : RouteService.values()) {
            Route route = RouteBuilder.Build(service, RouteMode.ROUTE_MODE_CAR, LAT, LON, LAT_END, LON_END, "北京市", "北京市");
            JSONObject answer = JSON.parseObject(new String(new URL(route.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray routes = service == RouteService.AutoNavi ? answer.getJSONObject("route").getJSONArray("paths")
                    : service == RouteService.Baidu ? answer.getJSONObject("result").getJSONArray("routes") : answer.getJSONArray("routes");
            // The first route is serialised and parsed again to get a deep copy, so removing a
            // step from it leaves the original with three. Google keeps its steps under legs[0],
            // while the others keep them on the route.
            JSONObject second = JSON.parseObject(routes.getJSONObject(0).toJSONString());
            (service == RouteService.Google ? second.getJSONArray("legs").getJSONObject(0) : second).getJSONArray("steps").remove(0);
            routes.add(second);
            answer.put("count", "2");
            route.setJson(answer.toJSONString());
            Route[] decoded = new RouteDecoder(route).Decode();
            assertEquals(service + "", 2, decoded.length);
            assertEquals(service + "", 3, decoded[0].getStepArray().size());
            assertEquals(service + "", 2, decoded[1].getStepArray().size());
        }
    }

    /** RouteBuilder asks each service from the start (origin) to the end (destination), in the service's order of lat and lon. */
    @Test
    public void buildsOriginAndDestination() {
        for (RouteService service : RouteService.values()) {
            for (RouteMode mode : RouteMode.values()) {
                Uri uri = Uri.parse(RouteBuilder.Build(service, mode, 1.5, 2.5, 3.5, 4.5, "a", "b").getUrl());
                boolean lonFirst = service == RouteService.AutoNavi;
                // AutoNavi writes each pair longitude first, so a start of 1.5, 2.5 appears as
                // "2.5,1.5".
                assertEquals(service + " " + mode, lonFirst ? "2.5,1.5" : "1.5,2.5", uri.getQueryParameter("origin"));
                assertEquals(service + " " + mode, lonFirst ? "4.5,3.5" : "3.5,4.5", uri.getQueryParameter("destination"));
            }
        }
    }

    /** LatLngConversion takes the first "lon,lat" pair, cut to 6 decimals; Baidu's BD-09 becomes GCJ-02, the others stay. */
    @Test
    public void convertsPoints() {
        Context c = RuntimeEnvironment.getApplication();
        for (RouteService service : new RouteService[]{RouteService.AutoNavi, RouteService.Google}) {
            // Only the pair before ";" is used, and digits past the sixth decimal are cut rather
            // than rounded. So 116.3885779 becomes 116.388577, where rounding would give
            // 116.388578, and 39.9000009 becomes exactly 39.9.
            List<LatLng> points = LatLngConversion.decodePolylineString(c, "116.3885779,39.9000009;116.4,39.95", service);
            assertEquals(1, points.size());
            assertEquals(39.9, points.get(0).lat, 0);
            assertEquals(116.388577, points.get(0).lon, 0);
        }
        LatLng baidu = LatLngConversion.decodePolylineString(c, "116.404,39.915", RouteService.Baidu).get(0);
        assertEquals(39.9086567, baidu.lat, 1e-7);
        assertEquals(116.3976273, baidu.lon, 1e-7);
    }

    /** distanceFormatter and timeFormatter on each branch. */
    @Test
    public void formats() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("999米", RouteDecoder.distanceFormatter(999, c));
        assertEquals("2公里", RouteDecoder.distanceFormatter(2000, c));
        // 3281 m is 3.281 km shown with one decimal as 3.3, while a whole 2000 m drops the
        // decimal. 3600 s stays as 60 minutes, whereas 3661 s shows hours.
        assertEquals("3.3公里", RouteDecoder.distanceFormatter(3281, c));
        assertEquals("59秒", RouteDecoder.timeFormatter(59, c));
        assertEquals("1分钟", RouteDecoder.timeFormatter(60, c));
        assertEquals("60分钟", RouteDecoder.timeFormatter(3600, c));
        assertEquals("1小时1分钟", RouteDecoder.timeFormatter(3661, c));
    }

    /**
     * NavigationService announces the first step at once, then on each fix the nearest step not yet announced
     * within 30 m of it; none twice.
     */
    @Test
    public void announcesSteps() {
        // At this latitude 0.001° of longitude is about 85 m. So B lies about 85 m east of A, C
        // about 104 m east of A, and B and C are about 19 m apart; D is about 1.1 km north.
        Route route = new Route();
        route.setStepArray(new ArrayList<>(Arrays.asList(step("A", LAT, LON), step("B", LAT, 116.381), step("C", LAT, 116.38122), step("D", 39.91, LON))));
        Robolectric.buildService(NavigationService.class, new Intent().putExtra(NavigationService.EXTRA_ROUTE, route)).create().startCommand(0, 1);
        // mLocationResult is static, so its earlier value is restored in finally for later tests.
        AMapLocation last = LocationManager.mLocationResult;
        try {
            // The first fix sits on C, with B about 19 m away and C 0 m. Both are within 30 m, and
            // only the nearer one, C, is announced, so B is never said. The three fixes at D
            // announce D once.
            for (double[] p : new double[][]{{LAT, 116.38122}, {39.91, LON}, {39.91, LON}, {39.91, LON}}) {
                Location fix = new Location("gps");
                fix.setLatitude(p[0]);
                fix.setLongitude(p[1]);
                LocationManager.mLocationResult = new AMapLocation(fix);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.ACTION_LOCATION_CHANGE));
                idle();
            }
        } finally {
            LocationManager.mLocationResult = last;
        }
        List<String> said = new ArrayList<>();
        // Collects in send order the step text of every state-update broadcast, including the
        // announcement made when the command started.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (NavigationService.ACTION_STATE_UPDATE.equals(i.getAction()))
                said.add(((Step) i.getSerializableExtra(NavigationService.EXTRA_CURRENT_STEP)).getText());
        assertEquals(Arrays.asList("A", "C", "D"), said);
    }

    private static Step step(String text, double lat, double lon) {
        Step step = new Step();
        step.setText(text);
        step.setPolyline(new ArrayList<>(Arrays.asList(new LatLng(lat, lon))));
        return step;
    }
}
