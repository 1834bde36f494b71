/*
 * Receives a POI search result, a list plus one item to show, or an error code.
 */
package kh.android.map.callbacks;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public interface PoiSearchCallback {
    void done(ArrayList<PoiItem> items, PoiItem showPoiItem);

    void err(int code);
}
