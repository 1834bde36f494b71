// Stand-in for the AMap search SDK's PoiItem: one POI of the data file (see ServiceData).
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiItem implements Serializable {
    private final String poiId, title, snippet;
    private final LatLonPoint point;
    String typeDes, cityCode, cityName, tel, website;
    final ArrayList<Photo> photos = new ArrayList<>();

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    /** Categories separated by ';', e.g. "餐饮服务;中餐厅". */
    public String getTypeDes() {
        return typeDes;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTel() {
        return tel;
    }

    public String getWebsite() {
        return website;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
