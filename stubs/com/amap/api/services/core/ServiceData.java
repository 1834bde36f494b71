// Stand-in for AMap's search servers: the city and POI data that searches, input tips, reverse geocoding,
// location addresses and offline cities read. The data is the JSON file named by the system property
// "amap.data" (a file path), else the sample pois.json beside this class. Its form:
// {"cities": [{"name", "code", "lat", "lon"}], "pois": [{"id", "title", "type" ("餐饮服务;中餐厅"), "lat", "lon",
// "city" (a city code), "address", "tel", "website", "photos": [a path on the server that the "map.host" property names]}]}; tel, website and photos may be left out.
// Read once; a file that can't be read or parsed is tried again on the next use.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.Photo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ServiceData {
    public static class City {
        public String name, code;
        public LatLonPoint centre;
    }

    private static List<City> cities;
    private static List<PoiItem> pois;

    public static List<City> cities() {
        return load() ? cities : new ArrayList<City>();
    }

    public static List<PoiItem> pois() {
        return load() ? pois : new ArrayList<PoiItem>();
    }

    /** The city whose centre is nearest the point, or null when the data has no city. */
    public static City nearestCity(LatLonPoint p) {
        City best = null;
        for (City c : cities())
            if (best == null || distance(p, c.centre) < distance(p, best.centre)) best = c;
        return best;
    }

    public static float distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    /** Reads the data on first use; false when it can't be read (searches then answer 1902, AMap's IO error). */
    public static synchronized boolean load() {
        if (cities != null) return true;
        String path = System.getProperty("amap.data");
        List<City> cs = new ArrayList<>();
        List<PoiItem> ps = new ArrayList<>();
        try (InputStream in = path != null ? new FileInputStream(path) : ServiceData.class.getResourceAsStream("pois.json")) {
            JSONObject data = JSON.parseObject(in, JSONObject.class);
            for (JSONObject o : data.getJSONArray("cities").toJavaList(JSONObject.class)) {
                City c = new City();
                c.name = o.getString("name");
                c.code = o.getString("code");
                c.centre = new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lon"));
                cs.add(c);
            }
            for (JSONObject o : data.getJSONArray("pois").toJavaList(JSONObject.class)) {
                PoiItem p = new PoiItem(o.getString("id"), new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lon")),
                        o.getString("title"), o.getString("address"));
                p.typeDes = o.getString("type");
                p.cityCode = o.getString("city");
                p.cityName = "";
                for (City c : cs)
                    if (c.code.equals(p.cityCode)) p.cityName = c.name;
                p.tel = o.containsKey("tel") ? o.getString("tel") : "";
                p.website = o.containsKey("website") ? o.getString("website") : "";
                JSONArray photos = o.getJSONArray("photos");
                for (int i = 0; photos != null && i < photos.size(); i++) {
                    Photo ph = new Photo();
                    ph.setTitle("");
                    ph.setUrl(System.getProperty("map.host", "") + photos.getString(i));
                    p.photos.add(ph);
                }
                ps.add(p);
            }
        } catch (Exception e) {
            return false;
        }
        pois = ps;
        cities = cs;
        return true;
    }
}
