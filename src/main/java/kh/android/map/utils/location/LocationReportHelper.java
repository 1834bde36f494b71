/*
 * Serializes a latitude, longitude and location text into a JSON object string with fastjson,
 * using the public JSON_* names as keys.
 */
package kh.android.map.utils.location;

import com.alibaba.fastjson.JSONObject;

public class LocationReportHelper {

    public static String JSON_LAT = "lat";
    public static String JSON_LON = "lon";
    public static String JSON_LOCATION_TEXT = "location";
    public static String JSON_TIME = "time";

    /**
     * The keys are read at call time, so the output follows any change to these non-final fields.
     */
    public static String getLocationJson(double lat, double lon, String location) {
        JSONObject object = new JSONObject();
        object.put(JSON_LAT, lat);
        object.put(JSON_LON, lon);
        object.put(JSON_LOCATION_TEXT, location);
        return object.toJSONString();
    }

}
