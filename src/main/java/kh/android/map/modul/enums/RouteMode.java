/*
 * Declares the three route modes as constants: car, bus and on foot.
 */
package kh.android.map.modul.enums;

public enum RouteMode {
    ROUTE_MODE_CAR,
    ROUTE_MODE_BUS,
    ROUTE_MODE_FOOT
}
