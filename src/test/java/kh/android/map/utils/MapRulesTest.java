/*
 * Checks three rules under Robolectric, with ApplicationMain.prefs as real SharedPreferences. They
 * are the remembered location in PrefsUtils, the recent-search set, and how PoiDesHelper turns a
 * POI type string into a Des.
 */
package kh.android.map.utils;

import android.graphics.Color;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import kh.android.map.ApplicationMain;
import kh.android.map.R;
import kh.android.map.modul.Des;
import kh.android.map.utils.prefs.PrefsUtils;
import kh.android.map.utils.search.PoiDesHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    /** The last location is the fixed point until a point is saved, the saved one while remember_location is on, else the fixed one. */
    @Test
    public void lastLocation() {
        assertPoint(39.66127144, 116.0119343, PrefsUtils.getLastLocation());
        PrefsUtils.saveLastLocation(new LatLng(31.23, 121.47));
        assertPoint(31.23, 121.47, PrefsUtils.getLastLocation());
        // With remember_location off, the getter ignores the saved 31.23, 121.47 and falls back.
        ApplicationMain.prefs.edit().putBoolean("remember_location", false).apply();
        assertPoint(39.66127144, 116.0119343, PrefsUtils.getLastLocation());
    }

    /** Recent searches keep every query once, and a changed copy does not change them. */
    @Test
    public void recentSearches() {
        PrefsUtils.addRecentSearchItem("天安门");
        PrefsUtils.addRecentSearchItem("故宫");
        PrefsUtils.addRecentSearchItem("天安门");
        // Clearing the returned set and then reading again shows that each getRecentSearch call
        // hands back a separate set.
        PrefsUtils.getRecentSearch().clear();
        assertEquals(new HashSet<>(Arrays.asList("天安门", "故宫")), PrefsUtils.getRecentSearch());
    }

    /** The first category picks icon and colour, the text stays whole; an unknown category gets the fallback icon and no colour. */
    @Test
    public void poiDescription() {
        assertDes(R.drawable.ic_restaurant_black_24dp, Color.rgb(104, 159, 56), "餐饮服务;中餐厅;特色/地方风味餐厅");
        assertDes(R.drawable.ic_build_black_24dp, Color.rgb(221, 79, 67), "汽车维修");
        // 中餐厅 is known only as a second category in the first case. In first place it gets the
        // fallback icon and colour 0.
        assertDes(R.drawable.ic_nearme, 0, "中餐厅;餐饮服务");
    }

    /**
     * Only the icon and colour depend on the category, and text must come back as the full input,
     * separators included.
     */
    private static void assertDes(int icon, int color, String type) {
        Des des = PoiDesHelper.build(type);
        assertEquals(icon, des.icon);
        assertEquals(color, des.color);
        assertEquals(type, des.text);
    }

    /**
     * Compares within 1e-9 degrees, so floating-point noise passes but any real change fails.
     */
    private static void assertPoint(double lat, double lon, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lon, point.longitude, 1e-9);
    }
}
