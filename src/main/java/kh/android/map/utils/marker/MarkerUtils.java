package kh.android.map.utils.marker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

import kh.android.map.R;
import kh.android.map.ui.activity.PoiDetailActivity;
import kh.android.map.utils.adapter.PoiListAdapter;

/**
 * Keeps the search result markers of the map screen, and the result list and detail card it adds
 * on top of the map in R.id.frame_main.
 */
public class MarkerUtils implements AMap.OnMarkerClickListener {
    private Context context;
    private AMap map;
    private ArrayList<Marker> markers = new ArrayList<>();
    private ListView listView;
    private View detailView;
    private PoiItem detailPoi;

    public MarkerUtils(Context context, AMap map) {
        this.context = context;
        this.map = map;
        FrameLayout frame = (FrameLayout) ((Activity) context).findViewById(R.id.frame_main);
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_marker_detail, frame, false);
        frame.addView(layout);
        listView = (ListView) layout.findViewById(R.id.list_marker_result);
        detailView = layout.findViewById(R.id.layout_marker_detail);
        layout.findViewById(R.id.button_marker_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PoiDetailActivity.class);
                intent.putExtra(PoiDetailActivity.EXTRA_POI, detailPoi);
                context.startActivity(intent);
            }
        });
    }

    // The result list shows only while its adapter has rows, so an empty list leaves the map free.
    private DataSetObserver listObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            listView.setVisibility(listView.getAdapter().getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    public void updateListAdapter(PoiListAdapter adapter) {
        adapter.registerDataSetObserver(listObserver);
        listView.setAdapter(adapter);
        listObserver.onChanged();
    }

    /**
     * Adds a marker that carries the POI, so a tap on it can turn to that POI.
     */
    public void addToList(PoiItem poi) {
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))
                .title(poi.getTitle()));
        marker.setObject(poi);
        markers.add(marker);
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Moves the camera to the POI and opens its detail card. A null POI does nothing.
     */
    public void turn(PoiItem poi) {
        if (poi == null) {
            return;
        }
        detailPoi = poi;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()), 17));
        ((TextView) detailView.findViewById(R.id.text_title_marker_detail)).setText(poi.getTitle());
        ((TextView) detailView.findViewById(R.id.text_address_marker_detail)).setText(poi.getSnippet());
        ((TextView) detailView.findViewById(R.id.text_type_marker_detail)).setText(poi.getTypeDes());
        detailView.setVisibility(View.VISIBLE);
    }

    public void closeDetail() {
        detailView.setVisibility(View.GONE);
    }

    public boolean isDetailOpen() {
        return detailView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        turn((PoiItem) marker.getObject());
        return true;
    }
}
