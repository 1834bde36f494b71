/*
 * Turns one transit step of a routing service's JSON response into a BusStep. getSteps picks the
 * parser from the RouteService value. The Google parser copies the stop names and coordinates,
 * arrival and departure times, headway, stop count and the line's agencies, name, colour and
 * vehicle into the model objects, and maps the vehicle type string through toVehicleType. A
 * service with no case in the switch leaves the result null.
 */
package kh.android.map.utils.route;

import android.graphics.Color;
import android.support.v4.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import kh.android.map.modul.BusStep;
import kh.android.map.modul.BusStep.BusLine;
import kh.android.map.modul.BusStep.BusLine.Vehicle;
import kh.android.map.modul.BusStep.VehicleType;
import kh.android.map.modul.LatLng;
import kh.android.map.modul.enums.RouteService;

public class BusDecoder {
    public static BusStep getSteps(JSONObject response, RouteService service) {
        BusStep step = null;
        // Switching on a null service throws NullPointerException, because an enum switch calls
        // ordinal() on it.
        switch (service) {
            case Google:
                step = parseGoogleStep(response);
                break;
            case AutoNavi:
                step = parseAutoNaviSteps(response);
                break;
        }
        return step;
    }

    private static BusStep parseAutoNaviSteps(JSONObject raw) {
        JSONArray transits = raw.getJSONArray("transits");
        for (int i = 0; i < transits.size(); i++) {
            JSONObject transit = transits.getJSONObject(i);
            JSONObject step = transit.getJSONObject("segments");
            try {
                step.getJSONObject("walking");
            } catch (JSONException ignored) {
            }
            try {
                step.getJSONObject("bus");
            } catch (JSONException ignored) {
            }
            try {
                step.getJSONObject("railway");
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    private static BusStep parseGoogleStep(JSONObject step) {
        BusStep busStep = new BusStep();
        // fastjson's getJSONObject returns null for a missing key, so a response without
        // arrival_stop or its location fails with NullPointerException on the following line.
        JSONObject arrivalStop = step.getJSONObject("arrival_stop");
        JSONObject location = arrivalStop.getJSONObject("location");
        busStep.setArrivalLocation(new Pair<>
                (arrivalStop.getString("name"), new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
        JSONObject arrivalTime = step.getJSONObject("arrival_time");
        // Each time is kept as a pair of its display text and its integer value.
        busStep.setArrivalTime(new Pair<>
                (arrivalTime.getString("text"), arrivalTime.getInteger("value")));
        JSONObject departureStop = step.getJSONObject("departure_stop");
        JSONObject departureLocation = departureStop.getJSONObject("location");
        busStep.setDepartureLocation(new Pair<>
                (departureStop.getString("name"), new LatLng(departureLocation.getDouble("lat"), departureLocation.getDouble("lng"))));
        JSONObject departureTimeJson = step.getJSONObject("departure_time");
        busStep.setDepartureTime(new Pair<>
                (departureTimeJson.getString("text"), departureTimeJson.getInteger("value")));
        busStep.setHeadway(step.getInteger("headway"));
        // num_stops is stored as the step count.
        busStep.setStepNum(step.getInteger("num_stops"));

        JSONObject lineJson = step.getJSONObject("line");
        BusLine line = new BusLine();
        JSONArray agencies = lineJson.getJSONArray("agencies");
        line.setAgency(new ArrayList<BusLine.TransitAgency>());
        // Each agency in the array becomes a TransitAgency with its url and name, in array order;
        // an empty array leaves an empty list.
        for (int i = 0; i < agencies.size(); i++) {
            JSONObject agency = agencies.getJSONObject(i);
            BusLine.TransitAgency transitAgency = new BusLine.TransitAgency();
            transitAgency.setUrl(agency.getString("url"));
            transitAgency.setName(agency.getString("name"));
            line.getAgency().add(transitAgency);
        }
        line.setName(lineJson.getString("short_name"));
        // Color.parseColor takes forms such as "#FF0000" and yields 0xFFFF0000 with full alpha; an
        // unrecognised string throws IllegalArgumentException.
        line.setColor(Color.parseColor(lineJson.getString("color")));
        Vehicle vehicle = new Vehicle();
        JSONObject vehicleJson = lineJson.getJSONObject("vehicle");
        // The raw type string decides the enum, while the name read on the next line is kept only
        // as text.
        vehicle.setVehicle(toVehicleType(vehicleJson.getString("type"), RouteService.Google));
        vehicle.setName(vehicleJson.getString("name"));
        line.setVehicle(vehicle);
        busStep.setLine(line);
        return busStep;
    }

    /**
     * Maps a raw vehicle type to VehicleType. For Google, matching is exact and case-sensitive:
     * "BUS" gives VEHICLE_TYPE_BUS, but "bus" or an unlisted value such as "SUBWAY" falls to the
     * default and gives VEHICLE_TYPE_OTHER. Any other service returns null, and under Google a
     * null rawType throws NullPointerException in the string switch.
     */
    private static VehicleType toVehicleType(String rawType, RouteService serviceType) {
        switch (serviceType) {
            case Google:
                switch (rawType) {
                    case "RAIL":
                        return VehicleType.VEHICLE_TYPE_RAIL;

                    case "METRO_RAIL":
                        return VehicleType.VEHICLE_TYPE_METRO_RAIL;

                    case "TRAM":
                        return VehicleType.VEHICLE_TYPE_TRAM;

                    case "MONORAIL":
                        return VehicleType.VEHICLE_TYPE_MONORAIL;

                    case "HEAVY_RAIL":
                        return VehicleType.VEHICLE_TYPE_HEAVY_RAIL;

                    case "COMMUTER_TRAIN":
                        return VehicleType.VEHICLE_TYPE_COMMUTER_TRAIN;

                    case "HIGH_SPEED_TRAIN":
                        return VehicleType.VEHICLE_TYPE_HIGH_SPEED_TRAIN;

                    case "BUS":
                        return VehicleType.VEHICLE_TYPE_BUS;

                    case "INTERCITY_BUS":
                        return VehicleType.VEHICLE_TYPE_INTERCITY_BUS;

                    case "TROLLEYBUS":
                        return VehicleType.VEHICLE_TYPE_TROLLEYBUS;

                    case "SHARE_TAXI":
                        return VehicleType.VEHICLE_TYPE_SHARE_TAXI;

                    case "FERRY":
                        return VehicleType.VEHICLE_TYPE_FERRY;

                    case "CABLE_CAR":
                        return VehicleType.VEHICLE_TYPE_CABLE_CAR;

                    case "GONDOLA_LIFT":
                        return VehicleType.VEHICLE_TYPE_GONDOLA_LIFT;

                    case "FUNICULAR":
                        return VehicleType.VEHICLE_TYPE_FUNICULAR;

                    case "OTHER":
                    default:
                        return VehicleType.VEHICLE_TYPE_OTHER;
                }
        }
        return null;
    }
}
