/*
 * Follows one POI from a keyword search on the map screen to PoiDetailActivity, then checks the
 * detail page's photos and its call, website and share buttons. Search results and photos arrive
 * off the main thread, so the test polls with waitFor. Activities started by one screen are read
 * from its shadow and built by hand with Robolectric.
 */
package kh.android.map;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import kh.android.map.ui.activity.MapActivity;
import kh.android.map.ui.activity.PoiDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PoiDetailTest extends AppTest {
    /** A search result's marker opens the detail card, then PoiDetailActivity with the street picture first, call, website and share. */
    @Test
    public void resultToDetail() throws Exception {
        final Activity map = Robolectric.buildActivity(MapActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        fix(39.9087, 116.3975, 0);
        ViewGroup search = (ViewGroup) map.findViewById(R.id.searchView_main);
        // Reaches the search field by fixed child indices, three levels down, so it depends on the
        // search view's layout.
        EditText query = (EditText) ((ViewGroup) ((ViewGroup) search.getChildAt(0)).getChildAt(0)).getChildAt(0);
        query.setText("故宫");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) map.findViewById(R.id.list_marker_result);
        // Waits until the result list has rows.
        waitFor(() -> list.getChildCount() > 0);
        // Back hides the card the search opened, so the marker tap can be seen reopening it.
        map.onBackPressed();
        assertEquals(View.GONE, map.findViewById(R.id.layout_marker_detail).getVisibility());
        // A tap at the map's centre, where the camera fits the single result's marker
        View mapView = map.findViewById(R.id.mapView_main);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
        assertEquals("故宫博物院", ((TextView) map.findViewById(R.id.text_title_marker_detail)).getText().toString());
        // The card's button starts PoiDetailActivity.
        map.findViewById(R.id.button_marker_detail).performClick();
        ShadowActivity shadow = shadowOf(map);
        // Skips other intents started earlier until the one for PoiDetailActivity.
        Intent detailIntent;
        while (!(detailIntent = shadow.getNextStartedActivity()).getComponent().getClassName().equals(PoiDetailActivity.class.getName())) ;

        Activity detail = Robolectric.buildActivity(PoiDetailActivity.class, detailIntent).setup().get();
        assertEquals("故宫博物院", ((TextView) detail.findViewById(R.id.text_title_poi_info)).getText().toString());
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager_detail_photos);
        // The POI has two photo pages.
        assertEquals(2, pager.getAdapter().getCount());
        // Pictures load in the background; this waits until the first page holds an ImageView.
        waitFor(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildAt(0) instanceof ImageView);
        detail.findViewById(R.id.button_call_detail).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-85007938", call.getDataString());
        detail.findViewById(R.id.button_website_detail).performClick();
        assertEquals("http://www.dpm.org.cn", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.button_share_detail).performClick();
        // Share goes through a chooser, whose inner intent is stored in EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("故宫博物院"));
    }
}
