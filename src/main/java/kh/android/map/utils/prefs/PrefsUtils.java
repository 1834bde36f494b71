/*
 * Gathers the app's settings as static getters and setters over the shared preferences object
 * ApplicationMain.prefs. Several keys are literals, and the rest are read from string resources
 * when the class initializes, so ApplicationMain.context must already be set the first time this
 * class is touched. Each getter supplies its own default for a missing key. Most setters write
 * with apply(), which returns before the write reaches disk; setTimelinePassword alone uses
 * commit().
 */
package kh.android.map.utils.prefs;

import com.amap.api.maps.model.LatLng;

import java.util.HashSet;
import java.util.Set;

import kh.android.map.ApplicationMain;
import kh.android.map.R;

public class PrefsUtils {
    public static final String PREFS_RECENT_SEARCH = "recent_search";
    public static final String PREFS_REQUEST_PERMISSION = "permission_request";//已经对Android 6.0动态权限请求请求过了
    public static final String PREFS_TTS_AUDIO = ApplicationMain.context.getString(R.string.key_tts_audio);
    public static final String PREFS_TIMELINE_PASSWORD = "timeline_password";
    public static final String PREFS_AUTO_NIGHT = ApplicationMain.context.getString(R.string.key_auto_night);
    public static final String PREFS_ALLOW_MOCK_LOCATION = ApplicationMain.context.getString(R.string.key_allow_mock_location);
    public static final String PREFS_LOCATION_HIGH_ACCURACY = ApplicationMain.context.getString(R.string.key_high_accuracy);
    public static final String PREFS_NEED_SHOW_INTRO = "need_intro";
    public static final String PREFS_LOCATION_ROTATE = ApplicationMain.context.getString(R.string.key_location_rotate);
    public static final String PREFS_SHOW_USER_ID = ApplicationMain.context.getString(R.string.key_menu_show_user_id);
    public static final String PREFS_SHOW_SPEED = ApplicationMain.context.getString(R.string.key_subtitle_show_speed);
    public static final String PREFS_LAST_LOCATION = "last_location";
    /**
     * Kept private; only getEnableDarker reads it, with true as the default.
     */
    private static final String PREFS_STATUS_DARKER = ApplicationMain.context.getString(R.string.key_status_darker);

    public static void saveLastLocation(LatLng Loc){
        // Longitude is written before latitude, the reverse of LatLng's argument order, and
        // getLastLocation depends on that order when it splits on the comma.
        ApplicationMain.prefs.edit()
                .putString(PREFS_LAST_LOCATION, String.valueOf(Loc.longitude)+","+String.valueOf(Loc.latitude)).apply();
    }
    /**
     * While remember_location is false, this returns the fixed point and ignores what was saved.
     * Otherwise (the default) it reads the saved string and falls back to the same point. Index 0
     * of the string is longitude and index 1 is latitude.
     */
    public static LatLng getLastLocation() {
        String latGcj02 = "116.0119343,39.66127144";
        if (!ApplicationMain.prefs.getBoolean(ApplicationMain.context.getString(R.string.key_remember_location), true)) {
            // LatLng takes latitude first, so element 1 of the split goes in front of element 0.
            return new LatLng(Double.valueOf(latGcj02.split(",")[1]), Double.valueOf(latGcj02.split(",")[0]));
        } else {
            // A saved value without a comma would make the [1] index throw
            // ArrayIndexOutOfBoundsException, and non-numeric text makes Double.valueOf throw
            // NumberFormatException; saveLastLocation always writes both parts.
            latGcj02 = ApplicationMain.prefs.getString(PREFS_LAST_LOCATION, latGcj02);
            String longitudeChr = latGcj02.split(",")[0];

            String latitudeChr = latGcj02.split(",")[1];

            double lon = Double.valueOf(longitudeChr);
            double lat = Double.valueOf(latitudeChr);
            return new LatLng(lat, lon);
        }
    }

    public static void saveRequestedPermission(boolean request) {
        ApplicationMain.prefs.edit().putBoolean(PREFS_REQUEST_PERMISSION, request).apply();
    }

    /**
     * Defaults to false, so a fresh install reports that no permission request has happened yet.
     */
    public static boolean getRequestedPermission() {
        return ApplicationMain.prefs.getBoolean(PREFS_REQUEST_PERMISSION, false);
    }

    public static Set<String> getRecentSearch() {
        // A copy, because the set the preferences hand out must not be changed.
        return new HashSet<>(ApplicationMain.prefs.getStringSet(PREFS_RECENT_SEARCH, new HashSet<String>()));
    }

    public static void saveRecentSearch(Set<String> recentSearch) {
        ApplicationMain.prefs.edit().putStringSet(PREFS_RECENT_SEARCH, recentSearch).apply();
    }

    public static void addRecentSearchItem(String keyword) {
        // The whole set is read, added to and written back: the keyword lands in a fresh copy, a
        // keyword already present leaves the set unchanged, and saveRecentSearch replaces the
        // stored set with it.
        Set<String> recentSearch = getRecentSearch();
        recentSearch.add(keyword);
        saveRecentSearch(recentSearch);
    }

    public static boolean getNeedShowIntro() {
        return ApplicationMain.prefs.getBoolean(PREFS_NEED_SHOW_INTRO, true);
    }

    public static void setNeedShowIntro(boolean needShowIntro) {
        ApplicationMain.prefs.edit().putBoolean(PREFS_NEED_SHOW_INTRO, needShowIntro).apply();
    }

    public static String getTTSAudio() {
        // Falls back to this literal when no value is stored under the TTS audio key.
        return ApplicationMain.prefs.getString(PREFS_TTS_AUDIO, "xiaoyan");
    }

    public static boolean getAutoNight() {
        return ApplicationMain.prefs.getBoolean(PREFS_AUTO_NIGHT, true);
    }

    public static boolean getAllowMockLocation() {
        return ApplicationMain.prefs.getBoolean(PREFS_ALLOW_MOCK_LOCATION, false);
    }

    public static boolean getHighAccuracy() {
        return ApplicationMain.prefs.getBoolean(PREFS_LOCATION_HIGH_ACCURACY, true);
    }

    public static boolean getLocationRotateMap() {
        return ApplicationMain.prefs.getBoolean(PREFS_LOCATION_ROTATE, false);
    }

    public static boolean getShowUserId() {
        return ApplicationMain.prefs.getBoolean(PREFS_SHOW_USER_ID, true);
    }

    public static boolean getShowSpeed() {
        return ApplicationMain.prefs.getBoolean(PREFS_SHOW_SPEED, true);
    }

    public static String getTimelinePassword() {
        // null means no password has been stored.
        return ApplicationMain.prefs.getString(PREFS_TIMELINE_PASSWORD, null);
    }

    public static boolean setTimelinePassword(String password) {
        // commit() writes synchronously and returns whether the write succeeded, and that result
        // is passed back to the caller.
        return ApplicationMain.prefs.edit().putString(PREFS_TIMELINE_PASSWORD, password).commit();
    }

    public static boolean getTrafficEnable() {
        // Traffic and satellite use plain literal keys shared by their getter and setter; traffic
        // defaults to on and satellite to off.
        return ApplicationMain.prefs.getBoolean("traffic", true);
    }

    public static void setTrafficEnable(boolean traffic) {
        ApplicationMain.prefs.edit().putBoolean("traffic", traffic).apply();
    }

    public static boolean getSatelliteEnable() {
        return ApplicationMain.prefs.getBoolean("satellite", false);
    }

    public static void setSatelliteEnable(boolean satellite) {
        ApplicationMain.prefs.edit().putBoolean("satellite", satellite).apply();
    }

    public static boolean getWelcomeTextShow() {
        return ApplicationMain.prefs.getBoolean("welcome_text_show", true);
    }

    @SuppressWarnings("unused")
    public static void setWelcomeTextShow(boolean show) {
        ApplicationMain.prefs.edit().putBoolean("welcome_text_show", show).apply();
    }

    public static boolean getEnableDarker() {
        return ApplicationMain.prefs.getBoolean(PREFS_STATUS_DARKER, true);
    }

    public static boolean getUpdate() {
        // Defaults to true until setUpdate(false) is stored.
        return ApplicationMain.prefs.getBoolean("update", true);
    }

    public static void setUpdate(boolean update) {
        ApplicationMain.prefs.edit().putBoolean("update", update).apply();
    }
}
