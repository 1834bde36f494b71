// Stand-in for the AMap search SDK's GeocodeResult: the app only receives it as a listener argument, never filled here.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
