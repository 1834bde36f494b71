// Stand-in for the AMap search SDK's PoiSearch: keyword, nearby and id searches over the data file (ServiceData).
// Results reach the listener on the main thread after the call returns, with code 1000, 2001 for an unknown id, or
// 1902 (IO error) when the data can't be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceData;

import java.util.ArrayList;
import java.util.Collections;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        final String query, ctgr, city;

        /** Titles holding query, types holding ctgr (when given), in the city named or coded by city (when given). */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Matching POIs in data order; with a bound, those within its radius, nearest first. */
    public void searchPOIAsyn() {
        final SearchBound b = bound;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ServiceData.load()) {
                listener.onPoiSearched(null, 1902);
                return;
            }
            ArrayList<PoiItem> found = new ArrayList<>();
            for (PoiItem p : ServiceData.pois()) {
                // The ctgr is matched as one piece of text, so several types joined by '|' match
                // nothing here, unlike AMap, which takes them as alternatives.
                if (p.getTitle().contains(query.query) && p.getTypeDes().contains(query.ctgr)
                        && (query.city.isEmpty() || query.city.equals(p.getCityName()) || query.city.equals(p.getCityCode()))
                        && (b == null || ServiceData.distance(b.center, p.getLatLonPoint()) <= b.radius))
                    found.add(p);
            }
            if (b != null)
                Collections.sort(found, (x, y) -> Float.compare(ServiceData.distance(b.center, x.getLatLonPoint()),
                        ServiceData.distance(b.center, y.getLatLonPoint())));
            // Every match comes back in one result, unlike AMap, which returns one page at a time
            // by the query's page settings.
            listener.onPoiSearched(new PoiResult(query, found), 1000);
        });
    }

    /** The POI with this id, or code 2001 (no such id). */
    public void searchPOIIdAsyn(final String id) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ServiceData.load()) {
                listener.onPoiItemSearched(null, 1902);
                return;
            }
            for (PoiItem p : ServiceData.pois()) {
                if (p.getPoiId().equals(id)) {
                    listener.onPoiItemSearched(p, 1000);
                    return;
                }
            }
            listener.onPoiItemSearched(null, 2001);
        });
    }
}
