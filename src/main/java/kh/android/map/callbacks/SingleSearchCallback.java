/*
 * Receives the outcome of a one-POI search dialog: a code and maybe a POI.
 */
package kh.android.map.callbacks;

import com.amap.api.services.core.PoiItem;

public interface SingleSearchCallback {
    /**
     * code -1 means a POI was chosen; any other code leaves poi unused.
     */
    void done(int code, PoiItem poi);
}
