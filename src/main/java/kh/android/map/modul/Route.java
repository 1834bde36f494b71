/*
 * A serializable bean for one planned route, carried between the route request, its decoder and
 * the screens. Every field has a setter, but the four endpoint coordinates have no getters here.
 * copy() lets one filled-in request be fanned out into several Route objects.
 */
package kh.android.map.modul;

import java.io.Serializable;
import java.util.ArrayList;

import kh.android.map.modul.enums.RouteMode;
import kh.android.map.modul.enums.RouteService;

/**
 * One planned route: the request (service, mode, url), the raw answer (json) and what the decoder
 * read from it. Time is in seconds and long in metres, both kept as text.
 */
public class Route implements Serializable, Cloneable {
    private RouteService service;
    private String serviceDisplayName;
    private RouteMode mode;
    private String url;
    private String json;
    /**
     * time and mLong are strings, so callers must parse them before doing any arithmetic.
     */
    private String time;
    private String mLong;
    private String copyRight;
    private ArrayList<Step> stepArray;
    /**
     * The endpoints are stored as text and can only be set, not read back, through this class.
     */
    private String startLat, startLon, endLat, endLon;

    /** A copy of this request, one for each route that its answer holds. */
    public Route copy() {
        // Object.clone copies field values only, so the copy shares stepArray with the original
        // until setStepArray gives the copy its own list.
        try {
            return (Route) clone();
        } catch (CloneNotSupportedException e) {
            // Route implements Cloneable, so this branch cannot be reached; the AssertionError
            // marks it as impossible.
            throw new AssertionError(e);
        }
    }

    public RouteService getService() {
        return service;
    }

    public void setService(RouteService service) {
        this.service = service;
    }

    public String getServiceDisplayName() {
        return serviceDisplayName;
    }

    public void setServiceDisplayName(String serviceDisplayName) {
        this.serviceDisplayName = serviceDisplayName;
    }

    public RouteMode getMode() {
        return mode;
    }

    public void setMode(RouteMode mode) {
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Named getLong to match setLong; it returns text, not a long number.
     */
    public String getLong() {
        return mLong;
    }

    public void setLong(String mLong) {
        this.mLong = mLong;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public ArrayList<Step> getStepArray() {
        return stepArray;
    }

    public void setStepArray(ArrayList<Step> stepArray) {
        this.stepArray = stepArray;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public void setStartLon(String startLon) {
        this.startLon = startLon;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public void setEndLon(String endLon) {
        this.endLon = endLon;
    }
}
