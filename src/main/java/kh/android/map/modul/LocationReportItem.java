/*
 * Turns one cloud record into a timeline item that holds a point, a place text and a time.
 */
package kh.android.map.modul;

import com.avos.avoscloud.AVObject;

import java.util.Date;

import kh.android.map.utils.location.LocationReportHelper;

/**
 * One timeline record: the point, the place text and the time it was reported. The record has the
 * keys LocationReportHelper writes (lat, lon, location) and a time.
 */
public class LocationReportItem {
    public LatLng mLatLng;
    public String mLocation;
    public Date mTime;

    /**
     * Builds a fresh item on each call; the record is only read, never changed.
     */
    public static LocationReportItem createFromAVObject(AVObject object) {
        LocationReportItem item = new LocationReportItem();
        item.mLatLng = new LatLng(object.getDouble(LocationReportHelper.JSON_LAT), object.getDouble(LocationReportHelper.JSON_LON));
        item.mLocation = object.getString(LocationReportHelper.JSON_LOCATION_TEXT);
        item.mTime = object.getDate(LocationReportHelper.JSON_TIME);
        return item;
    }
}
