/*
 * Covers route planning and navigation, starting from a POI's detail page. openPlan launches the
 * map, fixes the position and opens PoiDetailActivity for the museum POI. Its button starts
 * RoutePlanActivity, whose controller and activity stay in fields for the test. The plan shows one
 * pager page per route service. page() finds a page by the service name its detail text ends with,
 * and assertMarkers looks for each expected point among the map's markers. Donor state is switched
 * through ApplicationMain's static fields and reset in finally blocks, so later tests run as a
 * non-donor.
 */
package kh.android.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

import kh.android.map.modul.UserProfile;
import kh.android.map.services.NavigationService;
import kh.android.map.ui.activity.MapActivity;
import kh.android.map.ui.activity.NavigationActivity;
import kh.android.map.ui.activity.PoiDetailActivity;
import kh.android.map.ui.activity.RoutePlanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteTest extends AppTest {
    /**
     * Kept so tests can pause and resume the plan to make it load its routes again.
     */
    private ActivityController<RoutePlanActivity> controller;
    private RoutePlanActivity plan;

    /** Route button → car and foot routes of three services, donor gating, start and end from the search dialog, back before the map is ready. */
    @Test
    public void planRoute() throws Exception {
        openPlan();
        ViewPager pager = pager();
        View amap = page(pager, "高德"), baidu = page(pager, "百度");
        // The first service's car route takes 4 minutes over 3.3 km.
        assertEquals("4分钟 · 3.3公里", text(amap, R.id.text_title_route_info));
        assertEquals("3 步 · 百度", text(baidu, R.id.text_detail_route_info));
        assertEquals("© Baidu", text(baidu, R.id.text_route_detail_copyright));
        assertEquals(3, ((ListView) amap.findViewById(R.id.list_route_detail)).getAdapter().getCount());
        // The second service's page has no step list adapter.
        assertNull(((ListView) baidu.findViewById(R.id.list_route_detail)).getAdapter());
        // A marker at the fix, plus two more points.
        assertMarkers(39.9, 116.38, 39.9, 116.388578, 39.916345, 116.388578);
        // Paging to the second service clears the markers, hides navigation and shows the donate
        // dialog to a non-donor.
        pager.setCurrentItem(1);
        idle();
        assertEquals(0, RoutePlanActivity.mMap.getMapScreenMarkers().size());
        assertEquals(View.INVISIBLE, plan.findViewById(R.id.fab_fragment_route_drive_navigation).getVisibility());
        assertEquals(plan.getString(R.string.text_donate), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        try {
            // As a donor with a profile, the third page shows its routes, a single marker and the
            // navigation button.
            ApplicationMain.donate = true;
            ApplicationMain.profile = new UserProfile();
            pager.setCurrentItem(2);
            idle();
            assertEquals("地图数据 ©Google", text(page(pager, "Google"), R.id.text_route_detail_copyright));
            assertMarkers(39.916345, 116.388578);
            assertEquals(View.VISIBLE, plan.findViewById(R.id.fab_fragment_route_drive_navigation).getVisibility());
        } finally {
            // Reset, so later tests run as a non-donor.
            ApplicationMain.donate = false;
            ApplicationMain.profile = null;
        }
        ((TabLayout) plan.findViewById(R.id.tab_route)).getTabAt(1).select();
        waitFor(() -> page(pager(), "高德") != null);
        assertEquals("43分钟 · 3.3公里", text(page(pager(), "高德"), R.id.text_title_route_info));
        // A new start chosen by search leaves a marker at that POI.
        pick(R.id.button_route_start, "天安门");
        assertMarkers(39.908722, 116.397499);
        pick(R.id.button_route_end, "王府井");
        // The end button shows the chosen result's title, which differs from the keyword.
        assertEquals("王府井百货", ((Button) plan.findViewById(R.id.button_route_end)).getText().toString());
        assertMarkers(39.908722, 116.397499, 39.914223, 116.410889);
        // A second plan that is only created: back before its map is ready still finishes it.
        RoutePlanActivity early = Robolectric.buildActivity(RoutePlanActivity.class, plan.getIntent()).create().get();
        early.onBackPressed();
        assertTrue(early.isFinishing());
    }

    /** A route page's navigation button → the first step shown, iconed and spoken, a later one only within 30 m of it; exit, and the route pages come back once. */
    @Test
    public void navigate() throws Exception {
        openPlan();
        plan.findViewById(R.id.fab_fragment_route_drive_navigation).performClick();
        Activity nav = Robolectric.buildActivity(NavigationActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        // The service the navigation screen started is built and given a start command by hand.
        Robolectric.buildService(NavigationService.class, shadowOf(nav).getNextStartedService()).create().startCommand(0, 1);
        // The first step is shown, given its icon and spoken at once.
        assertStep(nav, "向东行驶732米", R.mipmap.ic_collapse);
        // About 340 m east of the start (0.004° of longitude at latitude 39.9), too far from the
        // next point, so the step stays the same.
        fix(39.9, 116.384, 10);
        assertStep(nav, "向东行驶732米", R.mipmap.ic_collapse);
        // Moves the clock past the update interval, so the next fix is delivered.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // About 11 m (0.000095° of latitude) short of the point at 39.916345, within 30 m, so the
        // next step is shown and spoken.
        fix(39.91625, 116.388578, 10);
        assertStep(nav, "右转，向东行驶732米，到达目的地", R.mipmap.ic_forward);
        nav.findViewById(R.id.button_navigation_exit).performClick();
        assertTrue(nav.isFinishing());
        // After exit, resuming the plan loads the routes again, with three pages once more.
        controller.pause().resume();
        waitFor(() -> plan.findViewById(R.id.progressBar_route).getVisibility() == View.GONE);
        assertEquals(3, pager().getAdapter().getCount());
    }

    /** A start or end with no city gives the route error instead of routes. */
    @Test
    public void routeErrorWithoutCity() throws Exception {
        openPlan();
        try {
            // A data file that does not exist leaves no city; resuming replans and shows the route
            // error.
            MapScreenTest.useData("missing.json");
            controller.pause().resume();
            idle();
            assertEquals(plan.getString(R.string.format_err_route_no_service),
                    ((TextView) plan.findViewById(R.id.snackbar_text)).getText().toString());
        } finally {
            // Cleared again even when the assertion fails.
            MapScreenTest.useData(null);
        }
    }

    private static void assertStep(Activity nav, final String text, int icon) throws Exception {
        // Speech arrives in the background, so this polls for the spoken text before checking the
        // title and the icon's resource id.
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && text.equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
        assertEquals(text, ((TextView) nav.findViewById(R.id.text_navigation_title)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) nav.findViewById(R.id.image_navigation_icon)).getDrawable()).getCreatedFromResId());
    }

    /** Chooses the first result for the keyword in the search dialog behind the button, and waits for the new car routes. */
    private void pick(int button, String keyword) throws Exception {
        plan.findViewById(button).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_single_search)).setText(keyword);
        dialog.findViewById(R.id.button_single_search).performClick();
        final ListView list = (ListView) dialog.findViewById(R.id.list_single_search);
        // The search results arrive in the background.
        waitFor(() -> list.getAdapter() != null);
        // Clicks the first row's own view, which picks that result.
        list.getAdapter().getView(0, null, list).performClick();
        // Waits for the car page of the first service to return.
        waitFor(() -> page(pager(), "高德") != null);
    }

    /**
     * Points are latitude and longitude pairs. Each pair must match some marker within 1e-6°,
     * about 0.1 m. Extra markers do not fail the check.
     */
    private static void assertMarkers(double... points) {
        for (int i = 0; i < points.length; i += 2) {
            boolean found = false;
            for (Marker m : RoutePlanActivity.mMap.getMapScreenMarkers())
                found |= Math.abs(m.getPosition().latitude - points[i]) < 1e-6 && Math.abs(m.getPosition().longitude - points[i + 1]) < 1e-6;
            assertTrue(points[i] + "," + points[i + 1], found);
        }
    }

    private void openPlan() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("kh.android.map");
        Robolectric.buildActivity(MapActivity.class, launch).setup();
        fix(39.9, 116.38, 0);
        PoiItem end = null;
        // Keeps the last POI in the loaded data with this title.
        for (PoiItem p : ServiceData.pois()) if (p.getTitle().equals("故宫博物院")) end = p;
        Activity detail = Robolectric.buildActivity(PoiDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PoiDetailActivity.class)
                .putExtra(PoiDetailActivity.EXTRA_POI, end)).setup().get();
        detail.findViewById(R.id.fab).performClick();
        // Runs one second of the main looper, so the click's work has started the plan.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller = Robolectric.buildActivity(RoutePlanActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        plan = controller.get();
        // Waits until all three service pages are loaded.
        waitFor(() -> pager().getAdapter() != null && pager().getAdapter().getCount() == 3);
    }

    private ViewPager pager() {
        return (ViewPager) plan.findViewById(R.id.viewPager_fragment_route_drive);
    }

    private static View page(ViewGroup pager, String service) {
        // Searches only pages that are currently child views of the pager, and returns null when
        // no such page belongs to the service.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.text_detail_route_info).endsWith(service)) return pager.getChildAt(i);
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
