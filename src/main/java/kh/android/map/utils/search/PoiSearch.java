/*
 * Runs AMap POI searches by keyword within the current city or around a point, and reports to a
 * PoiSearchCallback. Each search builds a fresh query and searcher, clears the shared pois list
 * and registers this object as listener. The stored keyword links a keyword search to its
 * response, where it picks one result.
 */
package kh.android.map.utils.search;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;

import java.util.ArrayList;

import kh.android.map.callbacks.PoiSearchCallback;
import kh.android.map.modul.LatLng;

public class PoiSearch implements com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener {
    PoiSearchCallback callback;
    Context context;

    ArrayList<PoiItem> pois;
    /**
     * Set from outside; when present, its city narrows keyword searches, otherwise the city is
     * left empty.
     */
    public AMapLocation mLocation;
    com.amap.api.services.poisearch.PoiSearch poiSearcher;
    com.amap.api.services.poisearch.PoiSearch.Query query;

    private String keyword = "";

    public PoiSearch(Context context, kh.android.map.callbacks.PoiSearchCallback callback) {
        this.context = context;
        this.callback = callback;
        pois = new ArrayList<>();
    }

    public void searchByKeyword(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
                String city = "";
                if (mLocation != null) {
                    city = mLocation.getCity();
                }
                this.keyword = keyword;
                query = new com.amap.api.services.poisearch.PoiSearch.Query(keyword, "", city);
                poiSearcher = new com.amap.api.services.poisearch.PoiSearch(context, query);
                pois.clear();
                poiSearcher.setOnPoiSearchListener(this);
                poiSearcher.searchPOIAsyn();

    }

    public void searchNearby(LatLng latLng){
        query = new com.amap.api.services.poisearch.PoiSearch.Query("","","");
        poiSearcher = new com.amap.api.services.poisearch.PoiSearch(context,query);
        // Searches a radius of 500 around the point with empty keyword and type filters. keyword
        // is not updated here, so the response is compared against the last keyword search, or ""
        // if none ran.
        poiSearcher.setBound(new com.amap.api.services.poisearch.PoiSearch.SearchBound(new LatLonPoint(latLng.lat,latLng.lon),500));
        poiSearcher.setOnPoiSearchListener(this);
        pois.clear();
        poiSearcher.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (i == 1000 && poiResult != null && poiResult.getQuery() != null) {
                pois = poiResult.getPois();
                // 取第一个标题排序在关键字之后的结果
                PoiItem resultPoi = null;
                for (PoiItem poi : pois) {
                    // Picks the first POI whose title sorts strictly after keyword. Example:
                    // keyword "Bank" with titles "Airport", "Bank", "Bank East" skips the first
                    // two (negative, zero) and picks "Bank East"; with keyword "" any non-empty
                    // title wins. If none qualifies, null is passed to done.
                    if (poi.getTitle().compareTo(keyword)>0){
                        poi.getTitle().compareTo(keyword);
                        resultPoi=poi;
                        break;
                    }
                }
                callback.done(pois,resultPoi);
        } else {
            callback.err(i);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        if (i == 1000 && poiItem != null) {
                pois.add(poiItem);
                callback.done(pois,poiItem);
        } else {
            callback.err(i);
        }
    }
}
