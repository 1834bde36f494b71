// Stand-in for the AMap SDK's OfflineMapCity: a city of the data file with its offline-map state and progress.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city, code;
    int state = 6, completeCode;

    OfflineMapCity(String city, String code) {
        this.city = city;
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    /** 0 downloading, 2 waiting, 4 downloaded, 6 not downloaded, -1 failed. */
    public int getState() {
        return state;
    }

    /** Percent downloaded. */
    public int getcompleteCode() {
        return completeCode;
    }
}
