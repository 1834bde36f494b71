// Stand-in for the AMap location SDK's AMapLocation: a device fix with its reverse-geocoded city.
package com.amap.api.location;

import android.location.Location;

/**
 * ...
 */
public class AMapLocation extends Location {
    String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** The city name when the option asks for the address, else "". */
    public String getCity() {
        return city;
    }
}
