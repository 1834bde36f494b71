/*
 * Reads a polyline string of semicolon-separated "longitude,latitude" pairs into the app's LatLng
 * list. Each value is truncated to six decimals, and Baidu or Google coordinates are converted
 * into AMap's system through CoordinateConverter; other services keep the parsed values.
 */
package kh.android.map.utils.route;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;

import java.math.BigDecimal;
import java.util.ArrayList;

import kh.android.map.modul.LatLng;
import kh.android.map.modul.enums.RouteService;

public class LatLngConversion {
    public static ArrayList<LatLng> decodePolylineString(Context context, String line, RouteService service) {
        String[] polylineStrings = line.split(";");
        ArrayList<LatLng> points = new ArrayList<>();
        // Only the first point of the string is decoded
        for (int y = 0; y < 1; y++) {
            // An empty line still splits into one empty element, and with no comma in it the [1]
            // index throws.
            String polylineString = polylineStrings[y];
            String longitudeText = polylineString.split(",")[0];
            String latitudeText = polylineString.split(",")[1];
            // ROUND_DOWN truncates toward zero: "116.1234567" becomes 116.123456 and "-1.2345678"
            // becomes -1.234567.
            double latitude = new BigDecimal(latitudeText).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
            double longitude = new BigDecimal(longitudeText).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
            LatLng latLng = new LatLng(latitude, longitude);
            if (service == RouteService.Baidu) {
                latLng = new LatLng
                        (convertCoordinate(latLng.get(), CoordinateConverter.CoordType.BAIDU, context));
            }
            if (service == RouteService.Google) {
                latLng = new LatLng
                        (convertCoordinate(latLng.get(), CoordinateConverter.CoordType.GOOGLE, context));
            }
            points.add(latLng);
        }
        return points;
    }

    private static com.amap.api.maps.model.LatLng convertCoordinate(
            com.amap.api.maps.model.LatLng latLng, CoordinateConverter.CoordType type, Context context) {
        // A fresh converter is made on each call, and the source type and point must be set before
        // convert() is called.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(type);
        converter.coord(latLng);
        return converter.convert();
    }
}
