/*
 * Drives the map screen through its main flows: first launch with intro and permissions, following
 * the location, keyword search and input tips, exploring nearby, map layers and night mode, and
 * the chain of back presses. Before each test, a JSON file with two cities and four POIs is
 * written to a temporary folder. Its path goes into amap.data, and ServiceData.cities is reset so
 * the next lookup reads it. After each test, both are undone and the default time zone is
 * restored. The tests launch MapActivity and feed fixes through the base class, then read results
 * back from the AMap, the toolbar, snackbars and started intents using recursive view searches.
 */
package kh.android.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceData;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import kh.android.map.ui.activity.IntroActivity;
import kh.android.map.ui.activity.MapActivity;
import kh.android.map.ui.fragments.MapFragment;
import kh.android.map.utils.prefs.PrefsUtils;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapScreenTest extends AppTest {
    /**
     * Three POIs carry city code 010 and lie near each other; one carries 021. The searches and
     * the 500 m explore below depend on these coordinates and titles.
     */
    private static final String DATA = "{\"cities\":[{\"name\":\"北京市\",\"code\":\"010\",\"lat\":39.9,\"lon\":116.4},"
            + "{\"name\":\"上海市\",\"code\":\"021\",\"lat\":31.23,\"lon\":121.47}],\"pois\":["
            + "{\"id\":\"B1\",\"title\":\"人民广场\",\"type\":\"风景名胜;广场\",\"lat\":31.2317,\"lon\":121.4726,\"city\":\"021\",\"address\":\"人民大道\"},"
            + "{\"id\":\"A1\",\"title\":\"天安门\",\"type\":\"风景名胜;国家级景点\",\"lat\":39.9087,\"lon\":116.3975,\"city\":\"010\",\"address\":\"东长安街\"},"
            + "{\"id\":\"A2\",\"title\":\"天安门广场\",\"type\":\"风景名胜;广场\",\"lat\":39.9055,\"lon\":116.3976,\"city\":\"010\",\"address\":\"广场\"},"
            + "{\"id\":\"A3\",\"title\":\"故宫博物院\",\"type\":\"风景名胜;世界遗产\",\"lat\":39.9163,\"lon\":116.3972,\"city\":\"010\",\"address\":\"景山前街4号\"}]}";
    /**
     * Captured at class load, before any test calls hour(), so restore() can put the real zone
     * back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private String data;

    @Before
    public void writeData() throws Exception {
        // A new file for each test, inside the rule's folder, which the rule deletes afterwards.
        File file = dir.newFile("pois.json");
        Files.write(file.toPath(), DATA.getBytes(StandardCharsets.UTF_8));
        data = file.getPath();
        useData(data);
    }

    @After
    public void restore() throws Exception {
        // Clears the data path and the cached cities, so a later test or class does not load this
        // test's file.
        useData(null);
        TimeZone.setDefault(ZONE);
    }

    /** The first launch shows the intro, the welcome dialog and the explore hint over the saved point; the next launch none, at the last fix. */
    @Test
    public void opensAtLastLocationWithIntroWelcomeAndHint() {
        // The saved point is longitude then latitude, so the camera is expected at latitude 31.23
        // and longitude 121.47.
        ApplicationMain.prefs.edit().putString("last_location", "121.47,31.23").apply();
        MapActivity a = launch(null).get();
        assertCamera(a, 31.23);
        assertEquals(121.47, map(a).getCameraPosition().target.longitude, 1e-9);
        // A first launch shows exactly one showcase hint.
        assertEquals(1, views(a.getWindow().getDecorView(), MaterialShowcaseView.class).size());
        assertTrue(texts(a.getWindow().getDecorView(), 0).contains("探索周边"));
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.welcome_text), ((TextView) welcome.findViewById(android.R.id.message)).getText().toString());
        // Confirming the welcome dialog starts the intro, which is found through the last started
        // intent.
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intro = started(a);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity i = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        i.findViewById(R.id.button_start_intro).performClick();
        // Of the permissions the intro button requests, the second is coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(i).getLastRequestedPermission().requestedPermissions[1]);
        // Granting only fine location is enough for the intro to finish.
        i.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(i.isFinishing());
        // Drains what the intro started.
        started(i);
        // This fix comes before the second launch, so that launch opens here instead of at the
        // saved point.
        fix(39.9087, 116.3975, 0);
        MapActivity b = launch(null).get();
        // On the second launch nothing is started, the only shown dialog is still the first
        // launch's welcome, and no hint appears.
        assertNull(started(b));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(views(b.getWindow().getDecorView(), MaterialShowcaseView.class).isEmpty());
        assertCamera(b, 39.9087);
    }

    /** The button toggles following, a fix fills the toolbar and enables search and explore, a touch stops following until the next press, GPS off warns. */
    @Test
    public void myLocation() {
        ActivityController<MapActivity> c = launch(null);
        MapActivity a = c.get();
        View button = a.findViewById(R.id.fab_map_location), explore = a.findViewById(R.id.fab_map_explore);
        MaterialSearchView search = (MaterialSearchView) a.findViewById(R.id.searchView_main);
        // Before any fix, explore and search are disabled and the title asks to wait.
        assertFalse(explore.isEnabled() || search.isEnabled());
        assertEquals(a.getString(R.string.text_wait_location), toolbar(a).getTitle());
        fix(39.9087, 116.3975, 12.7f);
        assertEquals("地图", toolbar(a).getTitle());
        // 12.7 m/s shows as 12, so the fraction is cut off, not rounded.
        assertEquals("速度 12米/秒", toolbar(a).getSubtitle());
        assertTrue(explore.isEnabled() && search.isEnabled() && search.isSearchOpen());
        assertCamera(a, 39.9087);
        // Following starts with the first fix, so a later fix moves the camera.
        move(39.91);
        assertCamera(a, 39.91);
        // The first press turns following off, so the camera stays at 39.91 while the fix reports
        // 39.92.
        button.performClick();
        move(39.92);
        assertCamera(a, 39.91);
        // The second press turns following on again.
        button.performClick();
        move(39.93);
        assertCamera(a, 39.93);
        View mapView = a.findViewById(R.id.mapView_main);
        // A touch on the map view stops following, so the fix at 39.94 is ignored.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        move(39.94);
        assertCamera(a, 39.93);
        // Following comes back only with this press.
        button.performClick();
        // Two following moves in a row leave the camera at the last one.
        move(39.95);
        move(39.96);
        assertCamera(a, 39.96);
        // With GPS off, pausing and resuming makes the screen check the provider again and show
        // its warning snackbar.
        shadowOf((LocationManager) a.getSystemService(Activity.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        c.pause().resume();
        idle();
        assertTrue(snacks(a).contains("GPS 未开启"));
        // Drains earlier intents, so the next started() shows only what the snackbar action opens.
        started(a);
        // The snackbar's action button opens the location settings.
        views(a.getWindow().getDecorView(), View.class).stream().filter(v -> v.getId() == R.id.snackbar_action).findFirst().get().performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(a).getAction());
    }

    /** A submitted keyword gives markers, a result list and the detail card, and is kept; the toolbar's word opens the search again, where a failing search shows its code. */
    @Test
    public void keywordSearch() throws Exception {
        MapActivity a = launch(null).get();
        fix(39.9087, 116.3975, 0);
        submit(a, "天安门");
        idle();
        // Only the two POIs whose titles contain the keyword match; the other two do not.
        assertEquals(Arrays.asList("天安门", "天安门广场"), markerTitles(a));
        ListView list = (ListView) a.findViewById(R.id.list_marker_result);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list), 0).contains("天安门广场"));
        // The detail card shows the second of the two results.
        assertEquals("天安门广场", ((TextView) a.findViewById(R.id.text_title_marker_detail)).getText().toString());
        assertTrue(PrefsUtils.getRecentSearch().contains("天安门"));
        // Points at a file that does not exist; useData also drops the cached cities, so the next
        // lookup fails.
        useData(data + ".missing");
        // Tapping the toolbar text that reads 搜索 reopens the search view.
        views(toolbar(a), TextView.class).stream().filter(t -> t.getText().toString().equals("搜索")).findFirst().get().performClick();
        assertTrue(((MaterialSearchView) a.findViewById(R.id.searchView_main)).isSearchOpen());
        submit(a, "故宫");
        // The failing search reports code 1902. It finishes off the main thread, so waitFor polls
        // instead of idling once.
        waitFor(() -> snacks(a).contains("搜索失败:1902"));
        // The toolbar progress bar is hidden again after the failure.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_map_toolbar).getVisibility());
    }

    /** Typing shows the matching names as suggestions, a failing lookup its code; a suggestion tapped is searched. */
    @Test
    public void inputTips() throws Exception {
        MapActivity a = launch(null).get();
        fix(39.9087, 116.3975, 0);
        MaterialSearchView search = (MaterialSearchView) a.findViewById(R.id.searchView_main);
        // Typing without submitting asks for tips.
        views(search, EditText.class).get(0).setText("天安");
        idle();
        ListView list = views(search, ListView.class).get(0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("天安门广场", list.getAdapter().getItem(1));
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the second suggestion closes the search and searches that exact name, which
        // gives one marker.
        list.performItemClick(null, 1, 1);
        idle();
        assertFalse(search.isSearchOpen());
        assertEquals(Arrays.asList("天安门广场"), markerTitles(a));
        assertTrue(PrefsUtils.getRecentSearch().contains("天安门广场"));
        // With the data file missing, the next tips lookup fails.
        useData(data + ".missing");
        toolbar(a).getMenu().performIdentifierAction(R.id.action_search, 0);
        views(search, EditText.class).get(0).setText("故宫");
        idle();
        // The failure text, with code 1902, takes the first row of the suggestion list.
        assertEquals("获取提示失败:1902", list.getAdapter().getItem(0));
    }

    /** Exploring before a fix asks to wait; after it, the POIs within 500 m, nearest first; later fixes still reach the search. */
    @Test
    public void exploreNearby() {
        // Launching with the explore action before any fix shows only the waiting snackbar.
        MapActivity a = launch("kh.android.EXPLORE").get();
        idle();
        assertTrue(snacks(a).contains("正在等待定位…"));
        fix(39.9087, 116.3975, 0);
        a.findViewById(R.id.fab_map_explore).performClick();
        idle();
        assertTrue(snacks(a).contains("正在搜索附近 500 米内的地点"));
        // Seen from the fix, 天安门 is 0 m away and 天安门广场 about 356 m (0.0032° of latitude), nearest
        // first. 故宫博物院 is 0.0076° north, about 845 m, so it lies outside 500 m.
        assertEquals(Arrays.asList("天安门", "天安门广场"), markerTitles(a));
        assertEquals(2, ((ListView) a.findViewById(R.id.list_marker_result)).getAdapter().getCount());
        // Moves the clock past the location client's update interval, so the next fix is
        // delivered.
        settle();
        // A fix at the 021 city's square, where exploring finds only that POI.
        fix(31.2317, 121.4726, 8);
        assertEquals("速度 8米/秒", toolbar(a).getSubtitle());
        a.findViewById(R.id.fab_map_explore).performClick();
        idle();
        assertEquals(Arrays.asList("人民广场"), markerTitles(a));
        toolbar(a).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Two 010 titles also contain 广场, yet only the 021 square comes back, so this search is
        // bound to the latest fix's city.
        submit(a, "广场");
        idle();
        assertEquals(Arrays.asList("人民广场"), markerTitles(a));
    }

    /** Traffic and satellite toggle from the drawer and are kept; auto night darkens the map at night only. */
    @Test
    public void layers() {
        // With auto night off, the map type depends only on the satellite setting.
        ApplicationMain.prefs.edit().putBoolean("auto_night", false).apply();
        MapActivity a = launch(null).get();
        // Traffic is on and the map is normal by default.
        assertTrue(map(a).isTrafficEnabled());
        assertEquals(AMap.MAP_TYPE_NORMAL, map(a).getMapType());
        Menu nav = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // Each drawer item toggles its layer and saves the change.
        nav.performIdentifierAction(R.id.nav_traffic, 0);
        nav.performIdentifierAction(R.id.nav_satellite, 0);
        assertFalse(map(a).isTrafficEnabled());
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(a).getMapType());
        // Night mode is now on but the local hour is noon, so the second launch shows the saved
        // satellite map with traffic off.
        ApplicationMain.prefs.edit().putBoolean("auto_night", true).apply();
        hour(12);
        ActivityController<MapActivity> c = launch(null);
        MapActivity b = c.get();
        assertFalse(map(b).isTrafficEnabled());
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(b).getMapType());
        ((NavigationView) b.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_satellite, 0);
        assertEquals(AMap.MAP_TYPE_NORMAL, map(b).getMapType());
        assertFalse(PrefsUtils.getSatelliteEnable());
        // At a local hour of 1, resuming switches the map to the night type.
        hour(1);
        c.pause().resume();
        assertEquals(AMap.MAP_TYPE_NIGHT, map(b).getMapType());
    }

    /** Feedback opens a mail; back closes the drawer, the detail, the search, then exits on a second press within 2 s. */
    @Test
    public void feedbackAndBack() {
        MapActivity a = launch(null).get();
        fix(39.9087, 116.3975, 0);
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // Drains earlier intents, so started() returns only the feedback intent.
        started(a);
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent mail = started(a);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        submit(a, "天安门");
        idle();
        View detail = a.findViewById(R.id.layout_marker_detail);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Back closes the drawer first; the close slides, so frames() runs the slide before the
        // check.
        a.onBackPressed();
        frames(a);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals(View.VISIBLE, detail.getVisibility());
        // The next back hides the detail card.
        a.onBackPressed();
        assertEquals(View.GONE, detail.getVisibility());
        MaterialSearchView search = (MaterialSearchView) a.findViewById(R.id.searchView_main);
        toolbar(a).getMenu().performIdentifierAction(R.id.action_search, 0);
        // With the search open, back closes it.
        a.onBackPressed();
        assertFalse(search.isSearchOpen());
        // With nothing left to close, the first back only shows the exit toast.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Three seconds pass, beyond the 2 s window, so the next press again counts as a first
        // press.
        settle();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * A null action uses the package's launcher intent. Otherwise the action goes in an intent
     * limited to the package. setup() takes the activity through create to resume, and idle() runs
     * what that posted.
     */
    private static ActivityController<MapActivity> launch(String action) {
        Intent intent = action == null ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("kh.android.map")
                : new Intent(action).setPackage("kh.android.map");
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, intent).setup();
        idle();
        return c;
    }

    /**
     * Sets or clears amap.data, then resets the static ServiceData.cities field through
     * reflection, so the next lookup loads from the new path instead of the cache.
     */
    static void useData(String path) throws Exception {
        if (path == null) System.clearProperty("amap.data");
        else System.setProperty("amap.data", path);
        Field cities = ServiceData.class.getDeclaredField("cities");
        cities.setAccessible(true);
        cities.set(null, null);
    }

    /**
     * Fills the first EditText inside the search view and fires the keyboard's search action on
     * it.
     */
    private static void submit(MapActivity a, String query) {
        EditText edit = views(a.findViewById(R.id.searchView_main), EditText.class).get(0);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A fix at a new latitude, after the client's update interval. */
    private static void move(double lat) {
        settle();
        fix(lat, 116.3975, 0);
    }

    private static void settle() {
        // Runs the main looper 3 s forward, including tasks delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Draws a second of frames, which runs the drawer's slide. */
    private static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // A bitmap the size of the decor view, so the window must already be laid out to a nonzero
        // size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 rounds of 50 ms make one second; each round draws the view tree, which runs the
        // drawer's scroll steps.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    /** Sets the default zone so that the local hour is now h. */
    private static void hour(int h) {
        // Example: at 14:00 UTC with h = 1, (1 − 14 + 24) % 24 = 11, so the zone is UTC+11 and the
        // local hour reads 1. Adding 24 keeps the remainder non-negative.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((h - utc + 24) % 24 * 3600000, "test"));
    }

    private static AMap map(MapActivity a) {
        // The AMap is reached through the MapFragment held in frame_main.
        return ((MapFragment) a.getSupportFragmentManager().findFragmentById(R.id.frame_main)).getMap();
    }

    private static void assertCamera(MapActivity a, double lat) {
        assertEquals(lat, map(a).getCameraPosition().target.latitude, 1e-9);
    }

    private static Toolbar toolbar(Activity a) {
        return (Toolbar) a.findViewById(R.id.toolbar);
    }

    private static List<String> markerTitles(MapActivity a) {
        List<String> titles = new ArrayList<>();
        // Markers with a null object are skipped; the rest are read as PoiItems, in the order the
        // map returns them.
        for (Marker m : map(a).getMapScreenMarkers()) if (m.getObject() != null) titles.add(((PoiItem) m.getObject()).getTitle());
        return titles;
    }

    /** The last activity started from a, draining the others. */
    private static Intent started(Activity a) {
        Intent i, last = null;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) last = i;
        return last;
    }

    private static List<String> snacks(Activity a) {
        return texts(a.getWindow().getDecorView(), R.id.snackbar_text);
    }

    /** Texts of the text views under root with the id (0: any). */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView t : views(root, TextView.class)) if (id == 0 || t.getId() == id) texts.add(t.getText().toString());
        return texts;
    }

    /**
     * Searches depth first, root before its children in index order, so get(0) is the first match
     * in that order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}
